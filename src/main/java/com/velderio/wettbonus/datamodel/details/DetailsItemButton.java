package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

/**
 * Link button row tagged BUTTON: the button text and the link it opens.
 */
public class DetailsItemButton extends DetailsBase
{
    private String text;
    private String link;

    public DetailsItemButton(String text, String link)
    {
        super(BonusDetails.BUTTON);

        this.text = text;
        this.link = link;
    }

    public String getText()
    {
        return text;
    }

    public String getLink()
    {
        return link;
    }
}
