/*
 * Wraps an ArrayList of strings. The list given to the second constructor is stored as is and
 * returned by getList, not copied.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import java.util.ArrayList;

public class StringsList {
    private ArrayList<String> strings;

    public StringsList() {
        this.strings = new ArrayList<>();
    }

    public StringsList(final ArrayList<String> strings) {
        this.strings = strings;
    }

    public ArrayList<String> getList() {
        return this.strings;
    }

    public void addString(final String string) {
        this.strings.add(string);
    }
}
