/*
 * Base for detail rows: each subclass passes its fixed BonusDetails tag to this constructor, and
 * getType returns it.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

public class DetailsBase
{
    protected BonusDetails type;

    protected DetailsBase(BonusDetails type)
    {
        this.type = type;
    }

    public BonusDetails getType()
    {
        return type;
    }
}
