/*
 * Holds an image as a Base64 string together with an id and a background colour, and turns it into
 * a Bitmap on request. Only a string and an int are stored, so the class can be serialized. The
 * Bitmap is rebuilt on each getImage call.
 */
package com.velderio.wettbonus.datamodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.Serializable;

public class ImageData implements Serializable {

    private static final long serialVersionUID = 3444970732574018763L;

    private String id;
    private String image64;
    private int backgroundColor;

    /**
     * Leaves image64 null, so getImage returns null until setImage supplies data.
     */
    public ImageData(String id, int backgroundColor) {
        this(id, null, backgroundColor);
    }

    public ImageData(String id, String image64, int backgroundColor) {
        this.id = id;
        this.image64 = image64;
        this.backgroundColor = backgroundColor;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Decodes again on every call, with no caching. Returns null when no data is set or when the
     * decoded bytes are not a readable image. Base64.decode throws IllegalArgumentException on
     * malformed input.
     */
    public Bitmap getImage() {
        Bitmap img = null;
        if(image64 != null) {
            byte[] imageBytes = Base64.decode(image64, Base64.DEFAULT);
            img = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        return img;
    }

    public void setImage(String image64) {
        this.image64 = image64;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }
}
