package com.teldarel.sportscubelibrary.datamodel;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

/**
 * This class represents a stream item.
 */
public class Stream {

    public static final String KIND = "kind";
    public static final String MINUTE = "minute";
    public static final String PERSON = "person";
    public static final String TEAM = "team";
    public static final String COMMENT = "comment";
    public static final String ACTION = "action";

    /**
     * Both bounds are inclusive: 0 and 120 are accepted, -1 and 121 throw.
     */
    private static final int MIN_MINUTE = 0;
    private static final int MAX_MINUTE = 120;

    private Integer minute;
    private Person person;
    private Team team;
    private String comment;
    private Type action;
    private Type kind;

    /**
     * Constructor
     * @param minute Minute
     * @throws SportsCubeApiException
     */
    public Stream(Integer minute) throws SportsCubeApiException {
        // Validation runs in the constructor too, so no Stream holds a minute outside 0 to 120.
        setMinute(minute);
        person = null;
        team = null;
        comment = null;
        action = null;
        kind = null;
    }

    /**
     * Gets minute
     */
    public Integer getMinute() {
        return minute;
    }

    /**
     * Sets minute
     * @param minute Minute
     * @throws SportsCubeApiException
     */
    public void setMinute(Integer minute) throws SportsCubeApiException {
        // A null minute is unboxed here and throws NullPointerException rather than
        // SportsCubeApiException.
        if ((minute < MIN_MINUTE) || (minute > MAX_MINUTE)) {
            throw new SportsCubeApiException("invalid minute", SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }
        this.minute = minute;
    }

    /**
     * Gets person
     */
    public Person getPerson() {
        return person;
    }

    /**
     * Sets person
     * @param person Person
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Gets team
     */
    public Team getTeam() {
        return team;
    }

    /**
     * Sets team
     * @param team Team
     */
    public void setTeam(Team team) {
        this.team = team;
    }

    /**
     * Gets comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets comment
     * @param comment Comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets action
     */
    public Type getAction() {
        return action;
    }

    /**
     * Sets action
     * @param action Action
     */
    public void setAction(Type action) {
        this.action = action;
    }

    /**
     * Gets kind
     */
    public Type getKind() {
        return kind;
    }

    /**
     * Sets kind
     * @param kind Kind
     */
    public void setKind(Type kind) {
        this.kind = kind;
    }
}
