package com.velderio.wettbonus.adapters;

import android.widget.BaseAdapter;

import com.velderio.wettbonus.datamodel.Bonus;

import java.util.ArrayList;

/**
 * Base of the bonus lists. Subclasses set items in their constructor. At most one Bonus is
 * selected at a time, and the selection lives in the Bonus objects themselves (Bonus.isSelected).
 */
public abstract class BonusBaseAdapter extends BaseAdapter {
    protected ArrayList<Bonus> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must go by position.
        return 0;
    }

    /**
     * Returns the position of the selected bonus, or Integer.MIN_VALUE when none is selected.
     */
    public int getSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                return i;
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Selects the bonus at position and clears every other one. Integer.MIN_VALUE, or any position
     * outside the list, clears the selection. The rows are redrawn to show the new state.
     */
    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }

        notifyDataSetChanged();
    }
}
