/*
 * Pairs a home Integer with an away Integer. The constructor stores both through the setters
 * without any checks, so either value may be null and can be replaced later.
 */
package com.teldarel.sportscubelibrary.datamodel;

public class HomeAwayIntegers extends HomeAway
{
    private Integer homeInteger;
    private Integer awayInteger;


    public HomeAwayIntegers(Integer homeInteger, Integer awayInteger)
    {
        this.setHomeInteger(homeInteger);
        this.setAwayInteger(awayInteger);
    }

    public Integer getHomeInteger() {
        return homeInteger;
    }

    public void setHomeInteger(Integer homeInteger) {
        this.homeInteger = homeInteger;
    }

    public Integer getAwayInteger() {
        return awayInteger;
    }

    public void setAwayInteger(Integer awayInteger) {
        this.awayInteger = awayInteger;
    }
}
