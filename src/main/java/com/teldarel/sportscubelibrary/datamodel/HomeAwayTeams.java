package com.teldarel.sportscubelibrary.datamodel;

/**
 * A home and an away Team, stored as given. Either one may be null.
 */
public class HomeAwayTeams extends HomeAway
{
    private Team homeTeam;
    private Team awayTeam;


    public HomeAwayTeams(Team homeTeam, Team awayTeam)
    {
        this.setHomeTeam(homeTeam);
        this.setAwayTeam(awayTeam);
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }
}
