/*
 * Lets the user pick an optional bonus type and rank up to three criteria, each with a five-step
 * importance slider, then opens ConfiguratorResultActivity with a ConfiguratorData built from
 * those choices. onCreate wires three identical spinner and slider rows to one shared
 * SpinnerConfiguratorAdapter and gives each row an index-keyed listener. The spinner listener
 * keeps the three criteria distinct, shows a row's slider only when that row has a criterion, and
 * shows the start button once any row has one. On click, getConfiguratorItemWeight turns each
 * criterion's slider position into a weight, trackConfiguratorData reports the picks plus an
 * ordered combination string from getCombo, and the data is passed on as an intent extra.
 */
package com.velderio.wettbonus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velderio.wettbonus.adapters.BonusTypeAdapter;
import com.velderio.wettbonus.adapters.SpinnerConfiguratorAdapter;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.Configurator;
import com.velderio.wettbonus.datamodel.ConfiguratorData;
import com.velderio.wettbonus.enums.Configurators;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.DataFactory;
import com.velderio.wettbonus.util.Util;

public class ConfiguratorActivity extends Activity {

	private TextView bonusTypeTextView;
	private Spinner bonusTypeView;

	private TextView preferencesTextView;
	/**
	 * The three item rows reuse one layout, so index 0, 1 and 2 in the listeners below stand for
	 * rows 1, 2 and 3 and pick which of these fields they touch.
	 */
	private Spinner item1SpinnerView;
	private Spinner item2SpinnerView;
	private Spinner item3SpinnerView;
	private SeekBar item1SliderView;
	private SeekBar item2SliderView;
	private SeekBar item3SliderView;
	private TextView item1SliderTextView;
	private TextView item2SliderTextView;
	private TextView item3SliderTextView;
	private LinearLayout startContainerView;
	private TextView startButtonView;

	@Override
	protected void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
		setContentView(R.layout.activity_configurator);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.configurator_form_title);

		// find views
		bonusTypeTextView = (TextView) findViewById(R.id.configurator_selection_bonus_type_text);
		bonusTypeView = (Spinner) findViewById(R.id.configurator_selection_bonus_type);
		preferencesTextView = (TextView) findViewById(R.id.configurator_selection_preferences_text);
		// Each row container is found first and its children are looked up inside it, because the
		// child ids repeat in all three rows and a lookup from the activity could not tell the
		// rows apart.
		LinearLayout item1View = (LinearLayout) findViewById(R.id.configurator_selection_item1);
		item1SpinnerView = (Spinner) item1View
				.findViewById(R.id.configurator_selection_item_spinner);
		item1SliderView = (SeekBar) item1View
				.findViewById(R.id.configurator_selection_item_slider);
		item1SliderTextView = (TextView) item1View
				.findViewById(R.id.configurator_selection_slider_state);

		LinearLayout item2View = (LinearLayout) findViewById(R.id.configurator_selection_item2);
		item2SpinnerView = (Spinner) item2View
				.findViewById(R.id.configurator_selection_item_spinner);
		item2SliderView = (SeekBar) item2View
				.findViewById(R.id.configurator_selection_item_slider);
		item2SliderTextView = (TextView) item2View
				.findViewById(R.id.configurator_selection_slider_state);

		LinearLayout item3View = (LinearLayout) findViewById(R.id.configurator_selection_item3);
		item3SpinnerView = (Spinner) item3View
				.findViewById(R.id.configurator_selection_item_spinner);
		item3SliderView = (SeekBar) item3View
				.findViewById(R.id.configurator_selection_item_slider);
		item3SliderTextView = (TextView) item3View
				.findViewById(R.id.configurator_selection_slider_state);

		startContainerView = (LinearLayout) findViewById(R.id.configurator_start_container);
		startButtonView = (TextView) findViewById(R.id.calculate_button);

		// fill views
		bonusTypeTextView.setText("1. "
				+ getString(R.string.configurator_select_1));
		preferencesTextView.setText("2. "
				+ getString(R.string.configurator_select_2));

		BonusTypeAdapter bonusTypeAdapter = new BonusTypeAdapter(
				PropertyManager.getBonusTypes(this), this);
		bonusTypeView.setAdapter(bonusTypeAdapter);

		SpinnerConfiguratorAdapter adapter = new SpinnerConfiguratorAdapter(
				DataFactory.getConfiguratorList(this), this);
		// One adapter instance backs all three spinners, so a position means the same Configurator
		// in each, and resetSpinner's setSelection(0) lands on the same entry in every row.
		item1SpinnerView.setAdapter(adapter);
		item2SpinnerView.setAdapter(adapter);
		item3SpinnerView.setAdapter(adapter);

		// The index given to each listener must match the row it is attached to, since it decides
		// which row's views the listener reads and changes.
		item1SpinnerView
				.setOnItemSelectedListener(new SpinnerConfiguratorAdapterListener(
						0));
		item2SpinnerView
				.setOnItemSelectedListener(new SpinnerConfiguratorAdapterListener(
						1));
		item3SpinnerView
				.setOnItemSelectedListener(new SpinnerConfiguratorAdapterListener(
						2));

		item1SliderView
				.setOnSeekBarChangeListener(new SeekerConfiguratorOnChangeListener(
						0));
		item2SliderView
				.setOnSeekBarChangeListener(new SeekerConfiguratorOnChangeListener(
						1));
		item3SliderView
				.setOnSeekBarChangeListener(new SeekerConfiguratorOnChangeListener(
						2));

		// Stays hidden until some row selects a criterion other than NONE; onItemSelected toggles
		// it afterwards.
		startContainerView.setVisibility(View.GONE);
		startButtonView.setText(getString(R.string.button_calculate));
		startButtonView.setBackgroundResource(R.drawable.link_button_background);
		startButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ConfiguratorActivity.this,
						ConfiguratorResultActivity.class);
				// Used when position 0 of the bonus type spinner is selected; only a later
				// position replaces it with the adapter's BonusType.
				BonusType bonusType = new BonusType(0, null, Integer.MAX_VALUE);
				if (bonusTypeView.getSelectedItemPosition() > 0) {
					bonusType = (BonusType) bonusTypeView.getAdapter().getItem(
							bonusTypeView.getSelectedItemPosition());
				}
				// Arguments go in the order max bonus, percentage, minimum deposit, minimum odd,
				// grade; a criterion that no row has selected gets weight 0.
				ConfiguratorData data = new ConfiguratorData(
						bonusType,
						getConfiguratorItemWeight(Configurators.MAX_BONUS),
						getConfiguratorItemWeight(Configurators.PERCENTAGE),
						getConfiguratorItemWeight(Configurators.MIN_DEPOSIT),
						getConfiguratorItemWeight(Configurators.MIN_ODD),
						getConfiguratorItemWeight(Configurators.GRADE));

				// Tracking uses the same weights that go into the intent, so the recorded events
				// match what the result screen receives.
				trackConfiguratorData(data);
				intent.putExtra(ConfiguratorResultActivity.CONFIGURATOR_DATA_INTENT, data);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recorded on every resume, so coming back from the result screen is counted again.
		TrackManager.recordActivity(getString(R.string.tracking_configurator), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// the Up button closes this activity
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-applies the country stored by PropertyManager whenever the device configuration
		// changes while this activity is shown.
		Util.updateCountry(PropertyManager.getCountryId(this), this);
	}

	// ---------------------------------------------------------------------------
	// PRIVATE CLASSES
	// ---------------------------------------------------------------------------

	private class SpinnerConfiguratorAdapterListener implements
			AdapterView.OnItemSelectedListener {

		/**
		 * Row served by this listener, 0 to 2; any other value makes onItemSelected and showSeeker
		 * throw IllegalStateException.
		 */
		private int spinnerIndex;

		public SpinnerConfiguratorAdapterListener(int spinnerIndex) {
			this.spinnerIndex = spinnerIndex;
		}

		// ---------------------------------------------------------------------------
		// INTERFACE IMPLEMENTATION - AdapterView.OnItemSelectedListener
		// ---------------------------------------------------------------------------

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Each case reads its own row's choice and clears that same criterion from the other
			// two rows, so no criterion is weighted twice.
			Configurator selectedConfigurator = null;
			switch (spinnerIndex) {
			case 0:
				selectedConfigurator = (Configurator) item1SpinnerView
						.getSelectedItem();
				resetSpinner(item2SpinnerView, selectedConfigurator);
				resetSpinner(item3SpinnerView, selectedConfigurator);
				break;
			case 1:
				selectedConfigurator = (Configurator) item2SpinnerView
						.getSelectedItem();
				resetSpinner(item1SpinnerView, selectedConfigurator);
				resetSpinner(item3SpinnerView, selectedConfigurator);
				break;
			case 2:
				selectedConfigurator = (Configurator) item3SpinnerView
						.getSelectedItem();
				resetSpinner(item1SpinnerView, selectedConfigurator);
				resetSpinner(item2SpinnerView, selectedConfigurator);
				break;
			default:
				throw new IllegalStateException("invalid configurator spinner: "
						+ spinnerIndex);
			}
			// Only this listener's row changes slider visibility; a row that resetSpinner moved to
			// position 0 is not hidden from here.
			showSeeker(selectedConfigurator.getId() != Configurators.NONE);

			// The start button appears when at least one row holds a real criterion, e.g. rows
			// NONE, GRADE, NONE show it, while NONE in all three hides it again.
			if (((Configurator) item1SpinnerView.getSelectedItem()).getId() == Configurators.NONE
					&& ((Configurator) item2SpinnerView.getSelectedItem())
							.getId() == Configurators.NONE
					&& ((Configurator) item3SpinnerView.getSelectedItem())
							.getId() == Configurators.NONE) {

				startContainerView.setVisibility(View.GONE);
			} else {
				startContainerView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// not used ...
		}

		// ----------------------------------------------------------------------------
		// PRIVATE METHODS
		// ----------------------------------------------------------------------------

		private void resetSpinner(Spinner spinner,
				Configurator selectedConfigurator) {
			// A NONE choice never clears other rows, so several rows may show NONE at once; a real
			// criterion resets another spinner to position 0 only when that spinner holds the same
			// criterion.
			if (selectedConfigurator.getId() != Configurators.NONE) {
				Configurator spinnerConfigurator = ((Configurator) spinner
						.getSelectedItem());
				if (selectedConfigurator.getId() == spinnerConfigurator.getId()) {
					spinner.setSelection(0);
				}
			}
		}

		/**
		 * Shows or hides the slider and its label together, only for the row given by
		 * spinnerIndex.
		 */
		private void showSeeker(boolean doShow) {
			switch (spinnerIndex) {
			case 0:
				if (doShow) {
					item1SliderView.setVisibility(View.VISIBLE);
					item1SliderTextView.setVisibility(View.VISIBLE);
				} else {
					item1SliderView.setVisibility(View.GONE);
					item1SliderTextView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (doShow) {
					item2SliderView.setVisibility(View.VISIBLE);
					item2SliderTextView.setVisibility(View.VISIBLE);
				} else {
					item2SliderView.setVisibility(View.GONE);
					item2SliderTextView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (doShow) {
					item3SliderView.setVisibility(View.VISIBLE);
					item3SliderTextView.setVisibility(View.VISIBLE);
				} else {
					item3SliderView.setVisibility(View.GONE);
					item3SliderTextView.setVisibility(View.GONE);
				}
				break;
			default:
				throw new IllegalStateException("invalid configurator spinner: "
						+ spinnerIndex);
			}
		}

	}

	private class SeekerConfiguratorOnChangeListener implements
			SeekBar.OnSeekBarChangeListener {

		/**
		 * Row whose label this listener updates, 0 to 2; other values throw in
		 * onStopTrackingTouch.
		 */
		private int seekerIndex;

		public SeekerConfiguratorOnChangeListener(int seekerIndex) {
			this.seekerIndex = seekerIndex;
		}

		// ---------------------------------------------------------------------------
		// INTERFACE IMPLEMENTATION - OnSeekBarChangeListener
		// ---------------------------------------------------------------------------

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * The label changes only when a drag ends, because onProgressChanged is empty; progress
		 * set by code without a touch leaves the label as it was.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			String labelText = getSeekText(seekBar.getProgress());
			switch (seekerIndex) {
			case 0:
				item1SliderTextView.setText(labelText);
				break;
			case 1:
				item2SliderTextView.setText(labelText);
				break;
			case 2:
				item3SliderTextView.setText(labelText);
				break;
			default:
				throw new IllegalStateException("invalid configurator seeker: "
						+ seekerIndex);
			}
		}

		// ----------------------------------------------------------------------------
		// PRIVATE METHODS
		// ----------------------------------------------------------------------------

		private String getSeekText(int progress) {
			// Progress 0 to 4 maps to five labels from lowest to highest and any other value
			// throws, so the slider range has to stay 0..4, the same five steps that
			// getConfiguratorItemWeight turns into weights.
			String labelText;
			switch (progress) {
			case 0:
				labelText = getString(R.string.configurator_seeker_text_lowest);
				break;
			case 1:
				labelText = getString(R.string.configurator_seeker_text_low);
				break;
			case 2:
				labelText = getString(R.string.configurator_seeker_text_medium);
				break;
			case 3:
				labelText = getString(R.string.configurator_seeker_text_high);
				break;
			case 4:
				labelText = getString(R.string.configurator_seeker_text_highest);
				break;
			default:
				throw new IllegalStateException("invalid progress: "
						+ progress);
			}
			return labelText;
		}

	}

	/**
	 * Checks rows 1, 2 and 3 in that order for the given criterion and turns that row's slider
	 * progress 0..4 into (progress + 1) / 5, so weights run from 0.2 to 1.0; e.g. progress 2 gives
	 * 0.6. A criterion in no row returns 0, which trackConfiguratorData and getCombo treat as not
	 * chosen. Dividing by a double avoids integer division, which would give 0 for every progress
	 * below 4.
	 */
	private double getConfiguratorItemWeight(Configurators configurator) {
		if (((Configurator) item1SpinnerView.getSelectedItem()).getId() == configurator) {
			return (item1SliderView.getProgress() + 1) / (double) 5;
		} else if (((Configurator) item2SpinnerView.getSelectedItem()).getId() == configurator) {
			return (item2SliderView.getProgress() + 1) / (double) 5;
		} else if (((Configurator) item3SpinnerView.getSelectedItem()).getId() == configurator) {
			return (item3SliderView.getProgress() + 1) / (double) 5;
		} else {
			return 0;
		}
	}

	/**
	 * Multiplying a weight by 5 recovers the slider step 1..5 as the event value, e.g. 0.6 gives
	 * 3; a criterion with weight 0 records no event of its own.
	 */
	private void trackConfiguratorData(ConfiguratorData data) {
		if (data.getWeightMaxBonus() > 0) {
			TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
					getString(R.string.tracking_action_use),
					getString(R.string.tracking_pick_max_bonus), (long) (data.getWeightMaxBonus() * 5), this);
		}
		if (data.getWeightPercentage() > 0) {
			TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
					getString(R.string.tracking_action_use),
					getString(R.string.tracking_pick_percentage), (long) (data.getWeightPercentage() * 5), this);
		}
		if (data.getWeightMinAmount() > 0) {
			TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
					getString(R.string.tracking_action_use),
					getString(R.string.tracking_pick_min_amount), (long) (data.getWeightMinAmount() * 5), this);
		}
		if (data.getWeightMinOdd() > 0) {
			TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
					getString(R.string.tracking_action_use),
					getString(R.string.tracking_pick_min_odd), (long) (data.getWeightMinOdd() * 5), this);
		}
		if (data.getWeightRating() > 0) {
			TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
					getString(R.string.tracking_action_use),
					getString(R.string.tracking_pick_rating), (long) (data.getWeightRating() * 5), this);
		}
		// combination of bonus type and picks
		TrackManager.recordEvent(getString(R.string.tracking_category_configurator),
				getString(R.string.tracking_action_use),
				getCombo(data), 0, this);
		
	}
	
	/**
	 * Builds the bonus type's tracking id, a "/", then up to three pick strings arranged by weight
	 * from highest down, each holding the criterion name and its step 1..5. Criteria are
	 * considered in the fixed order max bonus, percentage, min amount, min odd, rating. Example:
	 * percentage 0.6, min odd 0.2 and rating 1.0 give "id/rating/percentage/min odd", since rating
	 * enters last but is pushed to the front. With no criterion chosen the result ends right after
	 * "id/".
	 */
	private String getCombo(ConfiguratorData data) {
		StringBuilder combo = new StringBuilder();
		combo.append(TrackManager.getTrackingBonusTypeId(data.getBonusType()));
		combo.append("/");
		
		String pick1 = null;
		String pick2 = null;
		String pick3 = null;
		
		// weightFirst holds the highest weight placed so far and weightLast the lowest; the first
		// pick placed sets both. A pick above weightFirst is pushed to the front, shifting the
		// others back. A pick at or below weightLast fills the first empty slot. Example: max bonus
		// 0.4 and min odd 1.0 give "id/<min odd pick>/<max bonus pick>".
		double weightFirst = 0.0;
		// These starting values last only until the first pick is placed: any chosen weight is
		// above 0.0, so the first pick always takes the front branch and sets both bounds.
		double weightLast = 1.0;

		if (data.getWeightMaxBonus() > 0) {
			String pick = getString(R.string.tracking_pick,
					getString(R.string.tracking_pick_max_bonus), (int) (data.getWeightMaxBonus() * 5));
			pick1 = pick;
			weightFirst = data.getWeightMaxBonus();
			weightLast = data.getWeightMaxBonus();
		}
		if (data.getWeightPercentage() > 0) {
			String pick = getString(R.string.tracking_pick,
					getString(R.string.tracking_pick_percentage), (int) (data.getWeightPercentage() * 5));
			// Percentage can meet at most the max bonus pick, where weightFirst equals weightLast,
			// so it needs no middle branch like the later criteria.
			if (data.getWeightPercentage() > weightFirst) {
				pick2 = pick1;
				pick1 = pick;
				weightFirst = data.getWeightPercentage();
				if (pick2 == null) {
					weightLast = data.getWeightPercentage();
				}
			} else if (data.getWeightPercentage() <= weightLast) {
				if (pick1 == null) {
					pick1 = pick;
				} else {
					pick2 = pick;
				}
				weightLast = data.getWeightPercentage();
			}
		}
		if (data.getWeightMinAmount() > 0) {
			String pick = getString(R.string.tracking_pick,
					getString(R.string.tracking_pick_min_amount), (int) (data.getWeightMinAmount() * 5));
			if (data.getWeightMinAmount() > weightFirst) {
				// Slot 3 takes the old slot 2, and at most three rows hold criteria, so nothing
				// placed earlier is dropped when everything shifts back.
				pick3 = pick2;
				pick2 = pick1;
				pick1 = pick;
				weightFirst = data.getWeightMinAmount();
				if (pick2 == null) {
					weightLast = data.getWeightMinAmount();
				}
			} else if (data.getWeightMinAmount() <= weightLast) {
				if (pick1 == null) {
					pick1 = pick;
				} else if (pick2 == null) {
					pick2 = pick;
				} else {
					pick3 = pick;
				}
				weightLast = data.getWeightMinAmount();
			} else {
				// A weight strictly between the current lowest and highest goes into the middle
				// slot, pushing the lower pick to slot 3; weightLast stays because the lowest pick
				// has not changed.
				pick3 = pick2;
				pick2 = pick;
			}
		}
		if (data.getWeightMinOdd() > 0) {
			String pick = getString(R.string.tracking_pick,
					getString(R.string.tracking_pick_min_odd), (int) (data.getWeightMinOdd() * 5));
			if (data.getWeightMinOdd() > weightFirst) {
				pick3 = pick2;
				pick2 = pick1;
				pick1 = pick;
				weightFirst = data.getWeightMinOdd();
				if (pick2 == null) {
					weightLast = data.getWeightMinOdd();
				}
			} else if (data.getWeightMinOdd() <= weightLast) {
				if (pick1 == null) {
					pick1 = pick;
				} else if (pick2 == null) {
					pick2 = pick;
				} else {
					pick3 = pick;
				}
				weightLast = data.getWeightMinOdd();
			} else {
				// Same middle insertion as for min amount: here two picks already exist, so slot 2
				// moves down to slot 3.
				pick3 = pick2;
				pick2 = pick;
			}
		}
		if (data.getWeightRating() > 0) {
			String pick = getString(R.string.tracking_pick,
					getString(R.string.tracking_pick_rating), (int) (data.getWeightRating() * 5));
			if (data.getWeightRating() > weightFirst) {
				pick3 = pick2;
				pick2 = pick1;
				pick1 = pick;
				weightFirst = data.getWeightRating();
				if (pick2 == null) {
					weightLast = data.getWeightRating();
				}
			} else if (data.getWeightRating() <= weightLast) {
				if (pick1 == null) {
					pick1 = pick;
				} else if (pick2 == null) {
					pick2 = pick;
				} else {
					pick3 = pick;
				}
				weightLast = data.getWeightRating();
			} else {
				// Same middle insertion again for rating, the last criterion considered, so the
				// three slots are final after this block.
				pick3 = pick2;
				pick2 = pick;
			}
		}
		
		// Slot 1 follows the "/" already written after the bonus type id, so only slots 2 and 3
		// add their own separator.
		if (pick1 != null) {
			combo.append(pick1);
		}
		if (pick2 != null) {
			combo.append("/");
			combo.append(pick2);
		}
		if (pick3 != null) {
			combo.append("/");
			combo.append(pick3);
		}
		
		return combo.toString();
	}
}
