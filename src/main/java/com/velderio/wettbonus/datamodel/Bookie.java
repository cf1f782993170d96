package com.velderio.wettbonus.datamodel;

import java.io.Serializable;

/**
 * Bookie of a Bonus. Serialized along with Bonus, so every field, including the ImageData logo,
 * must stay Serializable.
 */
public class Bookie implements Serializable {

    private static final long serialVersionUID = -5126789034712659823L;

    private int id;
    /**
     * Can be null when the API did not give a name; callers then fall back to the id.
     */
    private String name;
    private ImageData image;

    public Bookie(int id, String name, ImageData image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the instance passed to the constructor, so an image fetched into it later is kept
     * for every holder of this Bookie.
     */
    public ImageData getImage() {
        return this.image;
    }
}
