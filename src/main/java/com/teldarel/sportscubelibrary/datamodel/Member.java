package com.teldarel.sportscubelibrary.datamodel;

/**
 * This class represents a member of a squad: a person in a team with a role, and optionally the
 * season, shirt number and the dates the membership starts and ends.
 */
public class Member {

    public static final String PERSON = "person";
    public static final String TEAM = "team";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_KIND = "roleKind";
    public static final String SEASON = "season";
    public static final String SHIRT_NUMBER = "shirtNumber";
    public static final String START = "start";
    public static final String END = "end";

    private Person person;
    private Team team;
    private String roleName;
    private String roleKind;
    private Season season;
    private Integer shirtNumber;
    private SportsCubeDate start;
    private SportsCubeDate end;

    /**
     * Constructor
     * @param person Person
     * @param team Team
     * @param roleName Role name
     * @param roleKind Role kind
     */
    public Member(Person person, Team team, String roleName, String roleKind) {
        this.person = person;
        this.team = team;
        this.roleName = roleName;
        this.roleKind = roleKind;
        season = null;
        shirtNumber = null;
        start = null;
        end = null;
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
     * Gets role name
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets role name
     * @param roleName Role name
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Gets role kind
     */
    public String getRoleKind() {
        return roleKind;
    }

    /**
     * Sets role kind
     * @param roleKind Role kind
     */
    public void setRoleKind(String roleKind) {
        this.roleKind = roleKind;
    }

    /**
     * Gets season, null if not set
     */
    public Season getSeason() {
        return season;
    }

    /**
     * Sets season
     * @param season Season
     */
    public void setSeason(Season season) {
        this.season = season;
    }

    /**
     * Gets shirt number, null if not set
     */
    public Integer getShirtNumber() {
        return shirtNumber;
    }

    /**
     * Sets shirt number
     * @param shirtNumber Shirt number
     */
    public void setShirtNumber(Integer shirtNumber) {
        this.shirtNumber = shirtNumber;
    }

    /**
     * Gets start of the membership, null if not set
     */
    public SportsCubeDate getStart() {
        return start;
    }

    /**
     * Sets start of the membership
     * @param start Start
     */
    public void setStart(SportsCubeDate start) {
        this.start = start;
    }

    /**
     * Gets end of the membership, null if not set
     */
    public SportsCubeDate getEnd() {
        return end;
    }

    /**
     * Sets end of the membership
     * @param end End
     */
    public void setEnd(SportsCubeDate end) {
        this.end = end;
    }
}
