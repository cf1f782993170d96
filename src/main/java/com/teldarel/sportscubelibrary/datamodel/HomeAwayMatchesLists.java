/*
 * Holds one Matches collection for the home side and one for the away side. The constructor passes
 * both through the setters unchecked, so either may be null. Each setter replaces the reference it
 * is given.
 */
package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.datamodel.collections.Matches;

public class HomeAwayMatchesLists extends HomeAway
{
    private Matches homeMatches;
    private Matches awayMatches;


    public HomeAwayMatchesLists(Matches homeMatches, Matches awayMatches)
    {
        this.setHomeMatches(homeMatches);
        this.setAwayMatches(awayMatches);
    }

    public Matches getHomeMatches() {
        return homeMatches;
    }

    public void setHomeMatches(Matches homeMatches) {
        this.homeMatches = homeMatches;
    }

    public Matches getAwayMatches() {
        return awayMatches;
    }

    public void setAwayMatches(Matches awayMatches) {
        this.awayMatches = awayMatches;
    }
}
