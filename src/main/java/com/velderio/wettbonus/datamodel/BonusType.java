package com.velderio.wettbonus.datamodel;

import java.io.Serializable;

/**
 * Bonus type of a Bonus. Serialized along with Bonus and ConfiguratorData, so every field must
 * stay Serializable. Id 0 stands for "all types" (no filter).
 */
public class BonusType implements Serializable {

    private static final long serialVersionUID = 7395312870435106112L;

    private int id;
    private String name;
    /**
     * Lower values sort first in the bonus list; Integer.MAX_VALUE means no priority.
     */
    private int priority;

    public BonusType(int id, String name, int priority) {
        this.id = id;
        this.name = name;
        this.priority = priority;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }
}
