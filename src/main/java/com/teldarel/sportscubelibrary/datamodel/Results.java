package com.teldarel.sportscubelibrary.datamodel;

/**
 * Purpose:
 * Creates a result object.
 */
public class Results
{
    // constants
    public final static String CURRENT = "0";
    public final static String HALFTIME = "1";
    public final static String FULLTIME = "2";
    public final static String OVERTIME = "21";

    private HomeAwayIntegers current;
    private HomeAwayIntegers halftime;
    private HomeAwayIntegers fulltime;
    private HomeAwayIntegers overtime;

    // constructor
    public Results(HomeAwayIntegers current)
    {
        // create results object
        this.setCurrent(current);

        // set empty data
        this.halftime = null;
        // Only current is given at construction. Halftime, fulltime and overtime stay null until
        // set, so callers must check for null.
        this.fulltime = null;
        this.overtime = null;
    }

    // methods
    public HomeAwayIntegers getCurrent()
    {
        // get current match results
        return this.current;
    }

    /**
     * Accepts null; no check is made.
     */
    public void setCurrent(HomeAwayIntegers current)
    {
        // set current match results
        this.current = current;
    }

    public HomeAwayIntegers getHalftime()
    {
        // get halftime match results
        return this.halftime;
    }

    public void setHalftime(HomeAwayIntegers halftime)
    {
        // set halftime match results
        this.halftime = halftime;
    }

    public HomeAwayIntegers getFulltime()
    {
        // get fulltime match results
        return this.fulltime;
    }

    public void setFulltime(HomeAwayIntegers fulltime)
    {
        // set fulltime match results
        this.fulltime = fulltime;
    }

    public HomeAwayIntegers getOvertime()
    {
        // get overtime match results
        return this.overtime;
    }

    public void setOvertime(HomeAwayIntegers overtime)
    {
        // set overtime match results
        this.overtime = overtime;
    }
}
