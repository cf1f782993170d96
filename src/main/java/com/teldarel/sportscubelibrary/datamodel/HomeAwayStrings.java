package com.teldarel.sportscubelibrary.datamodel;

/**
 * A home and an away String, stored as given. Either one may be null.
 */
public class HomeAwayStrings extends HomeAway
{
    private String homeString;
    private String awayString;


    public HomeAwayStrings(String homeString, String awayString)
    {
        this.setHomeString(homeString);
        this.setAwayString(awayString);
    }

    public String getHomeString() {
        return homeString;
    }

    public void setHomeString(String homeString) {
        this.homeString = homeString;
    }

    public String getAwayString() {
        return awayString;
    }

    public void setAwayString(String awayString) {
        this.awayString = awayString;
    }
}
