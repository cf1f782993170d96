package com.velderio.wettbonus.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velderio.wettbonus.DetailsFragment;
import com.velderio.wettbonus.datamodel.Bonus;

import java.util.ArrayList;

/**
 * Details pages, one DetailsFragment per bonus, in list order, so a page index is the list
 * position of its bonus.
 */
public class DetailsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Bonus> items;

    public DetailsPagerAdapter(ArrayList<Bonus> items, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return new DetailsFragment(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
