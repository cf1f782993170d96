/*
 * Groups Position objects into lists keyed by an integer place held in a SparseArray. addPosition
 * appends to the list for a place and creates that list on first use. getList flattens every list
 * into one, walking keys in ascending order.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.util.SparseArray;

import com.teldarel.sportscubelibrary.datamodel.Position;

import java.util.ArrayList;

public class Positions {
    private SparseArray<ArrayList<Position>> positions;

    public Positions() {
        this.positions = new SparseArray<>();
    }

    public Positions(final SparseArray<ArrayList<Position>> positions) {
        this.positions = positions;
    }

    public SparseArray<ArrayList<Position>> getArray() {
        return this.positions;
    }

    public ArrayList<Position> getList() {
        final ArrayList<Position> listedPositions = new ArrayList<>();
        for (int i = 0; i < this.positions.size(); i ++) {
            final ArrayList<Position> indexedPosition = this.positions.get(this.positions.keyAt(i));
            for (final Position position : indexedPosition) {
                listedPositions.add(position);
            }
        }
        return listedPositions;
    }

    public void addPosition(final int place, final Position position) {
        ArrayList<Position> indexedPositions = this.positions.get(place);
        if (indexedPositions == null) {
            indexedPositions = new ArrayList<>();
        }
        indexedPositions.add(position);
        // The put only matters for a newly created list; an existing list is replaced by itself.
        this.positions.put(place, indexedPositions);
    }
}
