package com.teldarel.sportscubelibrary.datamodel;

/**
 * Plain holder for a requirement, e.g. the rollover requirement of a bonus. The constructor sets
 * only the type; value, from and description stay null until their setters are called.
 */
public class Requirement {
    /**
     * Key names for the fields of a requirement in the JSON.
     */
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String FROM = "from";
    public static final String DESCRIPTION = "description";

    private Type type;
    private String value;
    private Type from;
    private String description;

    /**
     * constructor
     * @param type requirement type
     */
    public Requirement(Type type) {
        setType(type);
        value = null;
        from = null;
        description = null;
    }

    /**
     * @return requirement type
     */
    public Type getType() { return type; }

    /**
     * @param type requirement type
     */
    public void setType(Type type) { this.type = type; }

    /**
     * @return requirement value, null if not set
     */
    public String getValue() { return value; }

    /**
     * @param value requirement value
     */
    public void setValue(String value) { this.value = value; }

    /**
     * @return type the requirement is counted from, null if not set
     */
    public Type getFrom() { return from; }

    /**
     * @param from type the requirement is counted from
     */
    public void setFrom(Type from) { this.from = from; }

    /**
     * @return requirement description, null if not set
     */
    public String getDescription() { return description; }

    /**
     * @param description requirement description
     */
    public void setDescription(String description) { this.description = description; }
}
