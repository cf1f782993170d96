/*
 * Builds spinner rows from a list of Configurator objects, each showing the configurator's name.
 * getView inflates a row only when no recycled view is passed in and then fills its text, and
 * getDropDownView reuses that same path. The list is held by reference, so later changes to it
 * show up in later getCount and getView calls.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Configurator;

import java.util.ArrayList;

/**
 * Configurator criteria by name for the preference spinners. One instance may serve several
 * spinners, since it keeps no selection of its own.
 */
public class SpinnerConfiguratorAdapter extends BaseAdapter {
    private ArrayList<Configurator> items;
    private Context context;

    public SpinnerConfiguratorAdapter(ArrayList<Configurator> items, Context context) {
        // The caller's list is kept as is, not copied; an empty list gives a spinner with no rows.
        this.items = items;
        this.context = context;
    }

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
        // Every row reports id 0, so only the position tells rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            // Inflated without a parent, so the layout attributes on the layout's root are not
            // applied; the InflateParams suppression above covers this.
            item = LayoutInflater.from(context).inflate(R.layout.item_spinner_configurator, null);
        }
        Configurator configurator = items.get(position);

        TextView nameView = (TextView) item.findViewById(R.id.item_spinner_configurator_name);
        // The name is set on every call because a recycled row still shows the text of its earlier
        // position.
        nameView.setText(configurator.getName());

        return item;
    }

    /**
     * The drop-down rows look the same as the selected row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
