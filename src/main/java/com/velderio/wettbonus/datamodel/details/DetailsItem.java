/*
 * Text detail row tagged ITEM, holding a title, a body text and two flags that callers read
 * through useCalculator and isLastItem; all four are set once in the constructor.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

public class DetailsItem extends DetailsBase
{
    private String title;
    private String text;
    private boolean useCalculator;
    private boolean lastItem;

    /**
     * Plain text row: both flags default to false.
     */
    public DetailsItem(String title, String text)
    {
        this(title, text, false, false);
    }

    public DetailsItem(String title, String text, boolean useCalculator, boolean lastItem)
    {
        super(BonusDetails.ITEM);

        this.title = title;
        this.text = text;
        this.useCalculator = useCalculator;
        this.lastItem = lastItem;
    }

    public String getTitle()
    {
        return title;
    }

    public String getText()
    {
        return text;
    }

    public boolean useCalculator()
    {
        return useCalculator;
    }

    public boolean isLastItem()
    {
        return lastItem;
    }
}
