/*
 * Detail row tagged ITEM_DOUBLE_LIST holding a title and two string lists, pros and cons.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

import java.util.ArrayList;

public class DetailsItemDoubleList extends DetailsBase
{
    private String title;
    private ArrayList<String> pros;
    private ArrayList<String> cons;

    /**
     * The lists are kept by reference, so later edits by the caller show up through getPros and
     * getCons.
     */
    public DetailsItemDoubleList(String title, ArrayList<String> pros, ArrayList<String> cons)
    {
        super(BonusDetails.ITEM_DOUBLE_LIST);

        this.title = title;
        this.pros = pros;
        this.cons = cons;
    }

    public String getTitle()
    {
        return title;
    }

    public ArrayList<String> getPros()
    {
        return pros;
    }

    public ArrayList<String> getCons()
    {
        return cons;
    }
}
