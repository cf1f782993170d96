package com.teldarel.sportscubelibrary.datamodel;

/**
 * A home and an away Squad, stored as given. Either one may be null.
 */
public class HomeAwaySquads extends HomeAway
{
    private Squad homeSquad;
    private Squad awaySquad;


    public HomeAwaySquads(Squad homeSquad, Squad awaySquad)
    {
        this.setHomeSquad(homeSquad);
        this.setAwaySquad(awaySquad);
    }

    public Squad getHomeSquad() {
        return homeSquad;
    }

    public void setHomeSquad(Squad homeSquad) {
        this.homeSquad = homeSquad;
    }

    public Squad getAwaySquad() {
        return awaySquad;
    }

    public void setAwaySquad(Squad awaySquad) {
        this.awaySquad = awaySquad;
    }
}
