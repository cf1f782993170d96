package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.CalculatorData;
import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 8 and 9: the deposit calculator dialog and its result screen. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
    /** Position of the max-bonus row in the details. */
    private static final int MAX_BONUS_ROW = 3;

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        PropertyManager.setCountryId("de_DE-47", RuntimeEnvironment.getApplication());
        // the calculator is offered only until a bonus expires: keep the sample bonuses valid
        for (String bonus : new String[] {"bonuses/11", "bonuses/13", "bonuses/15", "bonuses/17"})
            DetailsTest.changeBonus(bonus, "validUntil", "2099-12-31T23:59:59Z");
    }

    /** A finger tap on a view: down, then up. */
    private static void touch(View view)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The rows of the shown details page that carry a visible calculator icon. */
    private static List<Integer> calculatorRows(BonusActivity activity)
    {
        List<Integer> found = new ArrayList<>();
        List<View> rows = DetailsTest.rowViews(DetailsTest.page(activity));
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).findViewById(R.id.details_calculator).getVisibility() == View.VISIBLE)
                found.add(i);
        return found;
    }

    /** Opens the details of the bonus at the list position and taps its calculator icon. */
    private static AlertDialog openCalculator(BonusActivity activity, int position) throws Exception
    {
        DetailsTest.tapRow(activity, position);
        touch(DetailsTest.rowViews(DetailsTest.page(activity)).get(MAX_BONUS_ROW).findViewById(R.id.details_calculator));
        Screens.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String enter(AlertDialog dialog, String amount) throws Exception
    {
        EditText input = (EditText) dialog.findViewById(R.id.calculator_entered_amount);
        input.setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        TextView error = (TextView) dialog.findViewById(R.id.calculator_error_message);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** The intent as the receiving activity gets it: written to a parcel and read back. */
    private static Intent delivered(Intent intent)
    {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The result screen for a deposit on the bonus at the list position, started as the dialog does. */
    private static Activity result(BonusActivity list, int position, double amount) throws Exception
    {
        Bonus bonus = (Bonus) list.getAdapter().getItem(position);
        return Screens.launch(new Intent(list, CalculatorResultActivity.class)
                .putExtra(CalculatorResultActivity.CALCULATOR_DATA_INTENT, new CalculatorData(bonus, amount)));
    }

    /** The texts of the result header (bonus, rollover, note, over-limit note). */
    private static String header(Activity result)
    {
        ListView rows = (ListView) result.findViewById(R.id.calculator_list);
        return Screens.texts(rows.getAdapter().getView(0, null, rows));
    }

    @Test
    public void calculatorKeepsBadInputOpenAndOpensTheResultForAValidAmount() throws Exception
    {
        BonusActivity activity = DetailsTest.bonusList();
        AlertDialog dialog = openCalculator(activity, 0);
        assertTrue(dialog.isShowing());
        assertEquals("min. 10,00 EUR", ((EditText) dialog.findViewById(R.id.calculator_entered_amount)).getHint().toString());

        assertEquals("Please enter a valid number.", enter(dialog, ""));
        assertEquals("Please enter a valid number.", enter(dialog, "abc"));
        // the input keeps at most two decimals
        assertEquals("The amount is below the minimum deposit.", enter(dialog, "9.999"));
        assertEquals("9.99", ((EditText) dialog.findViewById(R.id.calculator_entered_amount)).getText().toString());
        // a comma is a decimal point too
        assertEquals("The amount is below the minimum deposit.", enter(dialog, "9,99"));
        assertTrue(dialog.isShowing());
        assertNull(Screens.nextStarted());

        enter(dialog, "50");
        assertFalse(dialog.isShowing());
        Intent started = Screens.nextStarted();
        assertEquals(CalculatorResultActivity.class.getName(), started.getComponent().getClassName());
        CalculatorData data = started.getParcelableExtra(CalculatorResultActivity.CALCULATOR_DATA_INTENT);
        assertEquals(50.0, data.getEnteredAmount(), 0);
        assertEquals("Wettstern", data.getBonus().getBookie().getName());
    }

    @Test
    public void calculatorIconOnlyOnTheMaxBonusRowOfCalculableBonuses() throws Exception
    {
        // bonus 11 (first deposit) expired, bonus 12 (first deposit) without percentage,
        // bonus 17 is a combo bonus: none of them may be calculated
        DetailsTest.changeBonus("bonuses/11", "validUntil", "2020-01-31T23:59:59Z");
        DetailsTest.changeBonus("bonuses/12", "percentage", 0);
        BonusActivity activity = DetailsTest.bonusList();
        List<String> shown = new ArrayList<>();
        DetailsTest.tapRow(activity, 0);
        for (int position = 0; position < activity.getAdapter().getCount(); position++)
        {
            DetailsTest.pager(activity).setCurrentItem(position);
            Screens.settle();
            Bonus bonus = (Bonus) activity.getAdapter().getItem(activity.getAdapter().getSelected());
            shown.add(bonus.getId().replaceAll(".*/", "") + " " + calculatorRows(activity));
        }
        assertEquals("[11 [], 12 [], 18 [3], 13 [3], 14 [3], 15 [3], 17 []]", shown.toString());
    }

    @Test
    public void resultShowsWinningsRolloverFilledNoteRowsAndLink() throws Exception
    {
        BonusActivity activity = DetailsTest.bonusList();
        enter(openCalculator(activity, 0), "50");
        Activity result = Screens.launch(delivered(Screens.nextStarted()));

        assertEquals("Wettstern", result.getActionBar().getTitle());
        // 100% of 50 is 50; rollover deposit x1 + bonus x5 = 300; within the recommended 100
        assertEquals("Your bonus | 50,00 EUR | Amount to wager | 300,00 EUR | You deposit 50,00 EUR and receive 50,00 EUR "
                + "as a bonus. Before winnings can be paid out you have to wager a total of 300,00 EUR.", header(result));
        ListView rows = (ListView) result.findViewById(R.id.calculator_list);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < rows.getAdapter().getCount(); i++)
            texts.add(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        assertEquals("[Bonus type | First deposit bonus, Minimum deposit | 10,00 EUR, Percentage | 100%, "
                + "Maximum bonus | 100,00 EUR, Rating, Get up to 100 EUR bonus now]", texts.toString());

        TextView link = (TextView) result.findViewById(R.id.calculator_link_button);
        assertEquals("Get the exclusive bonus", link.getText().toString());
        link.performClick();
        Intent opened = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.wettstern.example/bonus/11?ref=wettbonus-app", opened.getDataString());
    }

    @Test
    public void overLimitNoteFollowsTheBonusTypeAndWinningsAreCapped() throws Exception
    {
        BonusActivity list = DetailsTest.bonusList();
        // Quotenhaus, first deposit 50% up to 200 EUR: 1000 gives 500, capped to 200
        String firstDeposit = header(result(list, 1, 1000));
        assertTrue(firstDeposit.startsWith("Your bonus | 200,00 EUR | Amount to wager | 2.200,00 EUR |"));
        assertTrue(firstDeposit.endsWith(
                "| The maximum bonus is 200,00 EUR. Deposits above 400,00 EUR do not raise the bonus at Quotenhaus."));
        // BetAlpin, free bet 100% up to 25 EUR
        assertTrue(header(result(list, 3, 30)).endsWith(
                "| The maximum free bet is 25,00 EUR. Deposits above 25,00 EUR do not raise the free bet."));
        // Nordkurve Bet, cashback 50% up to 50 EUR
        assertTrue(header(result(list, 4, 150)).endsWith(
                "| The maximum cashback is 50,00 EUR. Amounts above 100,00 EUR are not refunded."));
        // exactly at the recommended maximum: no over-limit note
        assertFalse(header(result(list, 4, 100)).contains("Amounts above"));
    }

    @Test
    public void resultWithoutRolloverOrNoteShowsUnavailableAndNoNote() throws Exception
    {
        DetailsTest.changeBonus("bonuses/14", "bonusMinimumUsage", 0);
        DetailsTest.changeBonus("bonuses/14", "calculator", null);
        BonusActivity list = DetailsTest.bonusList();
        assertEquals("Your bonus | 25,00 EUR | Amount to wager | n/a", header(result(list, 4, 50)));
    }
}
