package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

import java.util.ArrayList;

/**
 * Titled row tagged ITEM_LIST with one string list, shown one entry per line.
 */
public class DetailsItemList extends DetailsBase
{
    private String title;
    private ArrayList<String> list;

    public DetailsItemList(String title, ArrayList<String> list)
    {
        super(BonusDetails.ITEM_LIST);

        this.title = title;
        this.list = list;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the list passed to the constructor, so edits through it change this item.
     */
    public ArrayList<String> getList()
    {
        return list;
    }
}
