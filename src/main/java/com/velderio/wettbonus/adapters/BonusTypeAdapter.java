package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.BonusType;

import java.util.ArrayList;

/**
 * Bonus types by name, for the filter list and the configurator spinner. The list is shown as
 * given; an "All" entry, if wanted, comes from the caller (PropertyManager.getBonusTypes adds one
 * first).
 */
public class BonusTypeAdapter extends BaseAdapter {
    private ArrayList<BonusType> items;
    private Context context;

    public BonusTypeAdapter(ArrayList<BonusType> items, Context context) {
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
        // Every row reports id 0, so callers must go by position.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            item = LayoutInflater.from(context).inflate(R.layout.item_bonus_type, null);
        }
        BonusType bonusType = items.get(position);

        TextView nameView = (TextView) item.findViewById(R.id.item_bonus_type_name);
        nameView.setText(bonusType.getName());

        return item;
    }

    /**
     * The spinner's drop-down rows look the same as its selected row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
