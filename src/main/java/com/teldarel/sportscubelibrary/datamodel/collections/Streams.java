/*
 * Wraps an ArrayList of Stream objects. getList returns the stored list itself, so changes made
 * through it and through addStream affect the same list.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import com.teldarel.sportscubelibrary.datamodel.Stream;

import java.util.ArrayList;

public class Streams {
    private ArrayList<Stream> streams;

    public Streams() {
        this.streams = new ArrayList<>();
    }

    public Streams(final ArrayList<Stream> streams) {
        this.streams = streams;
    }

    public ArrayList<Stream> getList() {
        return this.streams;
    }

    public void addStream(final Stream stream) {
        this.streams.add(stream);
    }
}
