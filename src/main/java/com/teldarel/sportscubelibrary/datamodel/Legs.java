package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.enums.LegState;

/**
 * Plain holder for the legs of a tie. Nothing is validated, and every field can be replaced
 * through its setter.
 */
public class Legs {
    /**
     * Key names for the fields of a legs entry in the JSON.
     */
    public static final String STATE = "state";
    public static final String FIRST = "firstLegMatch";
    public static final String SECOND = "secondLegMatch";
    public static final String REPLAY = "replayMatch";

    private LegState state;

    private Match firstLegMatch;
    private Match secondLegMatch;
    private Match replayMatch;

    /**
     * constructor
     * @param state leg state
     */
    public Legs(LegState state) {
        setState(state);
        // Match references stay null until their setters are called, so the getters return null
        // for any leg not assigned.
        firstLegMatch = null;
        secondLegMatch = null;
        replayMatch = null;
    }

    /**
     * @return leg state of tie
     */
    public LegState getState() { return state; }

    /**
     * @param state leg state of tie
     */
    public void setState(LegState state) { this.state = state; }

    /**
     * @return reference to first leg match, null if not set
     */
    public Match getFirstLegMatch() { return firstLegMatch; }

    /**
     * @param firstLegMatch reference to first leg match
     */
    public void setFirstLegMatch(Match firstLegMatch) { this.firstLegMatch = firstLegMatch; }

    /**
     * @return reference to second leg match, null if not set
     */
    public Match getSecondLegMatch() { return secondLegMatch; }

    /**
     * @param secondLegMatch reference to second leg match
     */
    public void setSecondLegMatch(Match secondLegMatch) { this.secondLegMatch = secondLegMatch; }

    /**
     * @return reference to replay match, null if not set
     */
    public Match getReplayMatch() { return replayMatch; }

    /**
     * @param replayMatch reference to replay match
     */
    public void setReplayMatch(Match replayMatch) { this.replayMatch = replayMatch; }
}
