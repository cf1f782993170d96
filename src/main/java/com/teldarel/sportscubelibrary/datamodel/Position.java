/*
 * Holds one team's entry in a table: points, game and goal counts, a live flag, and an optional
 * trend, marker and penalty lists. The constructor passes each value through its setter, so the
 * same checks run at construction and on later updates. The first count that is null or below zero
 * throws SportsCubeApiException with CODE_INVALID_VALUE, and no object is returned. Trend, marker
 * and both penalty lists start null and are filled only by their setters afterwards.
 */
package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

import java.util.ArrayList;

/**
 * Purpose:
 * Creates a position object.
 */
public class Position
{
    // constants
    public static final String TEAM = "team";
    public static final String POINTS = "points";
    public static final String GAMES_PLAYED = "gamesPlayed";
    public static final String WINS = "wins";
    public static final String AWAY_WINS = "awayWins";
    public static final String DRAWS = "draws";
    public static final String LOSSES = "losses";
    public static final String GOALS_SHOT = "goalsShot";
    public static final String GOALS_GOT = "goalsGot";
    public static final String GOALS_DIFF = "goalsDiff";
    public static final String IS_LIVE = "isLive";
    public static final String MARKER = "marker";
    public static final String TREND = "trend";
    public static final String MATCH_PENALTIES = "matchPenalties";
    public static final String POINT_PENALTIES = "pointPenalties";
    /**
     * Lower bound shared by the setters for games played, wins, away wins, draws and losses: 0 is
     * accepted and -1 throws.
     */
    private static final int MIN_GAMES = 0;
    /**
     * Lower bound for goals shot and goals got. goalsDiff is not derived from these two and is
     * stored as passed, negative or not.
     */
    private static final int MIN_GOALS = 0;

    private Team team;
    /**
     * Points, goal difference and the live flag are not validated and may be null or negative.
     */
    private Integer points;
    private Integer gamesPlayed;
    private Integer wins;
    private Integer awayWins;
    private Integer draws;
    private Integer losses;
    private Integer goalsShot;
    private Integer goalsGot;
    private Integer goalsDiff;
    private Boolean isLive;
    /**
     * Trend, marker and the penalty lists are not constructor arguments; they stay null until
     * their setters are called.
     */
    private Integer trend;
    private Marker marker;
    /**
     * The list setters store the caller's list reference, so later changes to that list show
     * through the getter.
     */
    private ArrayList<PointPenalty> pointPenalties;
    private ArrayList<MatchPenalty> matchPenalties;

    // constructor
    public Position(Team team, Integer points, Integer gamesPlayed, Integer wins, Integer awayWins,
                    Integer draws, Integer losses, Integer goalsShot, Integer goalsGot,
                    Integer goalsDiff, Boolean isLive) throws SportsCubeApiException
    {
        // create position object
        this.setTeam(team);
        // The setters run in this order, so when several values are invalid the first one checked
        // decides the error: with both gamesPlayed and wins negative, the games-played error is
        // thrown.
        this.setPoints(points);
        this.setGamesPlayed(gamesPlayed);
        this.setWins(wins);
        this.setAwayWins(awayWins);
        this.setDraws(draws);
        this.setLosses(losses);
        this.setGoalsShot(goalsShot);
        this.setGoalsGot(goalsGot);
        this.setGoalsDiff(goalsDiff);
        this.setIsLive(isLive);

        // set empty data
        this.trend = null;
        this.marker = null;
        this.pointPenalties = null;
        this.matchPenalties = null;
    }

    // methods
    public Team getTeam()
    {
        // get team
        return this.team;
    }

    public void setTeam(Team team)
    {
        // set team
        this.team = team;
    }

    public Integer getPoints()
    {
        // get points
        return this.points;
    }

    public void setPoints(Integer points)
    {
        // set points
        this.points = points;
    }

    public Integer getGamesPlayed()
    {
        // get games played
        return this.gamesPlayed;
    }

    /**
     * Null is rejected as well as negative values, so gamesPlayed is never null on a constructed
     * object; for example, 0 is stored and -1 throws.
     */
    public void setGamesPlayed(Integer gamesPlayed) throws SportsCubeApiException
    {
        // check number of games played
        if (gamesPlayed == null || gamesPlayed < MIN_GAMES) {
            throw new SportsCubeApiException("invalid games played",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set games played
        this.gamesPlayed = gamesPlayed;
    }

    public Integer getWins()
    {
        // get wins
        return this.wins;
    }

    /**
     * Same rule as gamesPlayed. Wins, away wins, draws and losses are each checked on their own,
     * with no check that they add up to gamesPlayed.
     */
    public void setWins(Integer wins) throws SportsCubeApiException
    {
        // check number of wins
        if (wins == null || wins < MIN_GAMES) {
            throw new SportsCubeApiException("invalid wins",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set wins
        this.wins = wins;
    }

    public Integer getAwayWins()
    {
        // get away wins
        return this.awayWins;
    }

    public void setAwayWins(Integer awayWins) throws SportsCubeApiException
    {
        // check number of away wins
        if (awayWins == null || awayWins < MIN_GAMES) {
            throw new SportsCubeApiException("invalid away wins",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set away wins
        this.awayWins = awayWins;
    }

    public Integer getDraws()
    {
        // get draws
        return this.draws;
    }

    public void setDraws(Integer draws) throws SportsCubeApiException
    {
        // check number of draws
        if (draws == null || draws < MIN_GAMES) {
            throw new SportsCubeApiException("invalid draws",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set draws
        this.draws = draws;
    }

    public Integer getLosses()
    {
        // get losses
        return this.losses;
    }

    public void setLosses(Integer losses) throws SportsCubeApiException
    {
        // check number of losses
        if (losses == null || losses < MIN_GAMES) {
            throw new SportsCubeApiException("invalid losses",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set losses
        this.losses = losses;
    }

    public Integer getGoalsShot()
    {
        // get goals shot
        return this.goalsShot;
    }

    /**
     * A null or negative goal count throws; 0 is the smallest value stored.
     */
    public void setGoalsShot(Integer goalsShot) throws SportsCubeApiException
    {
        // check number of goals shot
        if (goalsShot == null || goalsShot < MIN_GOALS) {
            throw new SportsCubeApiException("invalid goals shot",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set goals shot
        this.goalsShot = goalsShot;
    }

    public Integer getGoalsGot()
    {
        // get goals got
        return this.goalsGot;
    }

    public void setGoalsGot(Integer goalsGot) throws SportsCubeApiException
    {
        // check number of goals got
        if (goalsGot == null || goalsGot < MIN_GOALS) {
            throw new SportsCubeApiException("invalid goals got",
                    SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        // set goals got
        this.goalsGot = goalsGot;
    }

    public Integer getGoalsDiff()
    {
        // get goals diff
        return this.goalsDiff;
    }

    /**
     * Unlike goalsShot and goalsGot, this takes any value, including null, and is never
     * recalculated from them.
     */
    public void setGoalsDiff(Integer goalsDiff)
    {
        // set goals diff
        this.goalsDiff = goalsDiff;
    }

    public Boolean isLive()
    {
        // get is live
        return this.isLive;
    }

    /**
     * Accepts null as well as true and false.
     */
    public void setIsLive(Boolean isLive)
    {
        // set is live
        this.isLive = isLive;
    }

    public Integer getTrend()
    {
        // get trend
        return this.trend;
    }

    /**
     * Any Integer, including null or a negative value, is stored as given.
     */
    public void setTrend(Integer trend)
    {
        // set trend
        this.trend = trend;
    }

    public Marker getMarker()
    {
        // get marker
        return this.marker;
    }

    public void setMarker(Marker marker)
    {
        // set marker
        this.marker = marker;
    }

    public ArrayList<PointPenalty> getPointPenalties()
    {
        // get point penalties
        return this.pointPenalties;
    }

    /**
     * Stores the reference without copying it; null is accepted and clears the list.
     */
    public void setPointPenalties(ArrayList<PointPenalty> pointPenalties)
    {
        // set point penalties
        this.pointPenalties = pointPenalties;
    }

    public ArrayList<MatchPenalty> getMatchPenalties()
    {
        // get match penalties
        return this.matchPenalties;
    }

    /**
     * Same as setPointPenalties: the reference is stored as given, and null clears the list.
     */
    public void setMatchPenalties(ArrayList<MatchPenalty> matchPenalties)
    {
        // set match penalties
        this.matchPenalties = matchPenalties;
    }
}
