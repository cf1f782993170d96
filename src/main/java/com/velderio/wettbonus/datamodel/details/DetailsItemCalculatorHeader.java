/*
 * Detail row tagged CALCULATOR_HEADER that wraps one CalculatorData result, set at construction
 * and returned as is by getResult.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.datamodel.CalculatorData;
import com.velderio.wettbonus.enums.BonusDetails;

public class DetailsItemCalculatorHeader extends DetailsBase
{
    private CalculatorData result;

    public DetailsItemCalculatorHeader(CalculatorData result)
    {
        super(BonusDetails.CALCULATOR_HEADER);

        this.result = result;
    }

    public CalculatorData getResult()
    {
        return result;
    }
}
