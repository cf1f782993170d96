/*
 * Robolectric tests for the configurator form and its result screen. The form tests choose a bonus
 * type and fill three numbered picks, each a spinner of criteria with a slider and an importance
 * label. They then check which criteria exclude each other, when the start button is shown, and
 * which ConfiguratorData the calculate button sends. The result tests build that data directly
 * with chosen weights and check rank numbers, ties, the top-five limit, the footer, the link and
 * the details view. setUp stores a country and loads the bonus list once before each test.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.ConfiguratorData;
import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 and 11: the configurator form and its result. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguratorTest
{
    /**
     * Set by each form test; item and the helpers built on it read from it, so they work only
     * after it is set.
     */
    private Activity form;

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        PropertyManager.setCountryId("de_DE-47", RuntimeEnvironment.getApplication());
        // the bonus list stores the bonus types the configurator offers
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BonusActivity.class));
    }

    @Test
    public void formSendsTheChosenTypeAndTheSliderWeights() throws Exception
    {
        form = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ConfiguratorActivity.class));
        Spinner types = (Spinner) form.findViewById(R.id.configurator_selection_bonus_type);
        // Spinner rows in the same order as the stored types, so type position 1 chosen below is
        // the first deposit bonus.
        assertEquals("All | First deposit bonus | Free bet | Cashback bonus | Reload bonus | Combo bonus", rows(types));
        // Start stays hidden until at least one pick has a criterion.
        assertEquals(View.GONE, form.findViewById(R.id.configurator_start_container).getVisibility());

        pick(types, 1);
        pick(spinner(1), 1); // Maximum bonus
        // A slider shows only for a pick with a criterion and starts at medium importance.
        assertEquals(View.VISIBLE, slider(1).getVisibility());
        assertEquals("Medium importance", label(1).getText().toString());
        slide(1, 4);
        assertEquals("Highest importance", label(1).getText().toString());
        pick(spinner(2), 5); // Rating
        slide(2, 0);
        assertEquals("Lowest importance", label(2).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.configurator_start_container).getVisibility());

        form.findViewById(R.id.calculate_button).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(ConfiguratorResultActivity.class.getName(), started.getComponent().getClassName());
        ConfiguratorData data = started.getParcelableExtra(ConfiguratorResultActivity.CONFIGURATOR_DATA_INTENT);
        assertEquals("First deposit bonus", data.getBonusType().getName());
        // Slider progress 4 gives weight 1.0 and progress 0 gives weight 0.2; criteria that were
        // not picked must add up to 0.
        assertEquals(1.0, data.getWeightMaxBonus(), 1e-9);
        assertEquals(0.2, data.getWeightRating(), 1e-9);
        assertEquals(0.0, data.getWeightPercentage() + data.getWeightMinAmount() + data.getWeightMinOdd(), 1e-9);
    }

    @Test
    public void aPickIsNeverTakenTwiceAndStartShowsOnlyWhileOneIsSet() throws Exception
    {
        form = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ConfiguratorActivity.class));
        View start = form.findViewById(R.id.configurator_start_container);

        pick(spinner(1), 2); // Percentage
        pick(spinner(2), 2); // Percentage again: the first spinner gives it up
        // Choosing a criterion already used by another pick resets that pick to position 0 and
        // hides its slider.
        assertEquals(0, spinner(1).getSelectedItemPosition());
        assertEquals(View.GONE, slider(1).getVisibility());
        assertEquals(View.VISIBLE, slider(2).getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());

        pick(spinner(3), 2);
        assertEquals(0, spinner(2).getSelectedItemPosition());
        pick(spinner(1), 3); // Minimum deposit: nothing else to give up
        // Choosing a criterion nobody else holds leaves the other picks as they are.
        assertEquals(2, spinner(3).getSelectedItemPosition());

        pick(spinner(1), 0);
        // Start stays visible after pick 1 is cleared, because pick 3 still holds a criterion;
        // clearing the last one hides it.
        assertEquals(View.VISIBLE, start.getVisibility());
        pick(spinner(3), 0);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.GONE, slider(3).getVisibility());
    }

    @Test
    public void resultRanksTheChosenTypeWithTiesAndOpensDetailsAndLink() throws Exception
    {
        // percentage only: 100% at Tor24 and Wettstern (tied, by bookie name), 50% at Quotenhaus
        Activity result = Screens.launch(resultIntent(new BonusType(1, "First deposit bonus", 1), 0, 1, 0, 0, 0));
        ListView list = (ListView) result.findViewById(R.id.bonus_list);
        assertEquals("Your top bonuses", result.getActionBar().getTitle());
        // The footer counts as an adapter item, so it is taken away to count the cards.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("1. | First deposit bonus | 100% up to 50 EUR", card(list, 0));
        assertEquals("1. | First deposit bonus | 100% up to 100 EUR", card(list, 1));
        assertEquals("3. | First deposit bonus | 50% up to 200 EUR", card(list, 2));
        assertEquals("* The ranking is calculated from your preferences and gives no guarantee.",
                ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

        // A card's link opens the bonus address in a VIEW intent.
        list.getAdapter().getView(2, null, list).findViewById(R.id.configurator_item_link).performClick();
        Intent link = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://m.quotenhaus.example/bonus/12?ref=wettbonus-app", link.getDataString());

        // A card's details button swaps the list for the details pager, opened at the same
        // position, with the bookie as title.
        list.getAdapter().getView(1, null, list).findViewById(R.id.configurator_item_details).performClick();
        Screens.settle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.bonus_details).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, ((ViewPager) result.findViewById(R.id.details_pager)).getCurrentItem());
        assertEquals("Wettstern", result.getActionBar().getTitle());
    }

    @Test
    public void allTypesKeepOnlyTheTopFiveAndTheFooterOnce() throws Exception
    {
        // maximum bonus only over all types: 500, 200, 100, 100, 50, 50, 25
        ActivityController<ConfiguratorResultActivity> controller = Robolectric.buildActivity(
                ConfiguratorResultActivity.class, resultIntent(new BonusType(0, null, Integer.MAX_VALUE), 1, 0, 0, 0, 0)).setup();
        Screens.settle();
        // Pausing and resuming reloads the list, and the footer must still appear only once
        // afterwards.
        controller.pause().resume(); // coming back reloads the list
        Screens.settle();

        ListView list = (ListView) controller.get().findViewById(R.id.bonus_list);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(5, list.getAdapter().getCount() - 1);
        StringBuilder ranks = new StringBuilder();
        for (int i = 0; i < 5; i++)
            ranks.append(card(list, i).split(" \\| ")[0]);
        assertEquals("1.2.3.3.5.", ranks.toString());
        assertEquals("1. | Combo bonus | 50% up to 500 EUR", card(list, 0));
    }

    private Intent resultIntent(BonusType type, double maxBonus, double percentage, double minAmount, double minOdd, double rating)
    {
        // The weights go to the ConfiguratorData constructor in this order: max bonus, percentage,
        // min deposit, min odd, rating.
        return new Intent(RuntimeEnvironment.getApplication(), ConfiguratorResultActivity.class).putExtra(
                ConfiguratorResultActivity.CONFIGURATOR_DATA_INTENT,
                new ConfiguratorData(type, maxBonus, percentage, minAmount, minOdd, rating));
    }

    /** Rank, type and main data of a result card. */
    private static String card(ListView list, int position)
    {
        // Throws if a card has fewer than three texts; any texts after the third are dropped.
        String[] texts = Screens.texts(list.getAdapter().getView(position, null, list)).split(" \\| ");
        return texts[0] + " | " + texts[1] + " | " + texts[2];
    }

    private static String rows(Spinner spinner)
    {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            rows.append(i > 0 ? " | " : "").append(Screens.texts(spinner.getAdapter().getView(i, null, spinner)));
        return rows.toString();
    }

    private View item(int number)
    {
        // Any number other than 1 or 2 picks the third item.
        return form.findViewById(number == 1 ? R.id.configurator_selection_item1
                : number == 2 ? R.id.configurator_selection_item2 : R.id.configurator_selection_item3);
    }

    private Spinner spinner(int number)
    {
        return (Spinner) item(number).findViewById(R.id.configurator_selection_item_spinner);
    }

    private SeekBar slider(int number)
    {
        return (SeekBar) item(number).findViewById(R.id.configurator_selection_item_slider);
    }

    private TextView label(int number)
    {
        return (TextView) item(number).findViewById(R.id.configurator_selection_slider_state);
    }

    private static void pick(Spinner spinner, int position) throws Exception
    {
        spinner.setSelection(position);
        // Settling after the selection lets the assertions see the form once the change has been
        // handled.
        Screens.settle();
    }

    /** Drags a slider to the given position and lets go. */
    private void slide(int number, int progress)
    {
        SeekBar slider = slider(number);
        // The listener is taken from the Robolectric shadow and its start and stop calls are made
        // by hand, because setProgress alone would not report the start and end of a drag.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        slider.setProgress(progress);
        listener.onStopTrackingTouch(slider);
    }
}
