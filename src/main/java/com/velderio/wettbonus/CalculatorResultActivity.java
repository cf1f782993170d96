/*
 * Shows the calculation result for one bonus, passed in the launching intent under
 * CALCULATOR_DATA_INTENT, as a bookie logo, a link button to the offer, and a list of detail rows.
 * initDetails builds the rows and DetailsAdapter renders them. SideMenuScreen is given the result
 * layout and supplies the drawer and its toggle, which the back, options, post-create and
 * configuration callbacks all forward to. The logo is drawn at once from whatever image data
 * exists and, when only an image id is known, fetched in a background task and drawn again.
 */
package com.velderio.wettbonus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.datamodel.Image;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.adapters.DetailsAdapter;
import com.velderio.wettbonus.datamodel.CalculatorData;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.datamodel.details.DetailsBase;
import com.velderio.wettbonus.datamodel.details.DetailsItem;
import com.velderio.wettbonus.datamodel.details.DetailsItemButton;
import com.velderio.wettbonus.datamodel.details.DetailsItemCalculatorHeader;
import com.velderio.wettbonus.datamodel.details.DetailsItemRating;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class CalculatorResultActivity extends Activity {

	private SideMenuScreen sideMenu;
	private ImageView imageView;
	private TextView linkButtonView;
	private ListView listView;

	/**
	 * Key for the CalculatorData extra. CalculatorDialog uses it when it starts this screen.
	 */
	public static final String CALCULATOR_DATA_INTENT = "CalculatorDataIntent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// There is no null check here. An intent without this extra fails at the first getBonus
		// call below.
		final CalculatorData result = getIntent()
				.getParcelableExtra(CALCULATOR_DATA_INTENT);

		// The findViewById calls below search this activity's views, so they come after this call,
		// which is given the layout holding those ids.
		sideMenu = new SideMenuScreen(this,
				R.layout.activity_calculator_result, null);

		imageView = (ImageView) findViewById(R.id.details_bookie_image);
		linkButtonView = (TextView) findViewById(R.id.calculator_link_button);
		listView = (ListView) findViewById(R.id.calculator_list);

		Util.setBookieName(result.getBonus(), getActionBar(), this);
		// An exclusive bonus gets a different label and background on the same link button.
		if (result.getBonus().isExclusive()) {
			linkButtonView
					.setText(R.string.details_bonus_exclusive_button);
			linkButtonView
					.setBackgroundResource(R.drawable.link_button_exclusive_background);
		} else {
			linkButtonView.setText(R.string.details_bonus_button);
			linkButtonView
					.setBackgroundResource(R.drawable.link_button_background);
		}

		// The thread-pool executor lets the logo load run in parallel instead of waiting behind
		// other AsyncTasks on the default serial executor.
		// A bookie without image data gets the plain logo background, as in the dialog.
		if (result.getBonus().getBookie().getImage() != null) {
			new SetImage(imageView, result.getBonus().getBookie().getImage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Util.setBookieLogo(imageView, null, 0);
		}

		linkButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bonus link is opened by whatever app handles ACTION_VIEW for that URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(result.getBonus().getLink())));
			}
		});

		listView.setAdapter(new DetailsAdapter(initDetails(result), this, result.getBonus()));
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Placed in onResume, so it fires each time the screen returns to the front, not only when
		// it is created.
		TrackManager.recordActivity(getString(R.string.tracking_calculator_result), this);
	}
	
	@Override
	public void onBackPressed() {

		// Back first closes an open drawer. Only when the drawer is closed does the activity
		// handle back normally.
		if (sideMenu.getDrawerLayout().isDrawerOpen(Gravity.START)) {
			sideMenu.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		sideMenu.getDrawerToggle().syncState();

		// Only an item the drawer toggle consumes is tracked as a menu use. Anything else goes to
		// the default handling.
		if (sideMenu.getDrawerToggle().onOptionsItemSelected(item)) {
			
			TrackManager.recordActivity(getString(R.string.tracking_menu), this);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		sideMenu.getDrawerToggle().syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {

		super.onConfigurationChanged(config);

		// Pass any configuration change to the drawer toggles
		sideMenu.getDrawerToggle().onConfigurationChanged(config);

		// The stored country id is applied again on each configuration change delivered here.
		Util.updateCountry(PropertyManager.getCountryId(this), this);
	}
	
	/**
	 * Rows come in a fixed order: calculator header, type (only when the bonus has one), minimum
	 * amount, percentage, maximum bonus, rating, then a button. Values that are not above zero
	 * show the unavailable text instead. For example, a minimum of 0 shows unavailable, while 10
	 * shows the two-decimal amount with the currency.
	 */
	private ArrayList<DetailsBase> initDetails(CalculatorData result) {

		ArrayList<DetailsBase> detailsList = new ArrayList<DetailsBase>();

		detailsList.add(new DetailsItemCalculatorHeader(result));

		if (result.getBonus().getBonusType() != null) {
			detailsList.add(new DetailsItem(getString(R.string.details_type),
					result.getBonus().getBonusType().getName()));
		}

		if (result.getBonus().getMinAmount() > 0) {
			detailsList.add(new DetailsItem(
					getString(R.string.details_min_amount),
					getString(R.string.amount_with_currency,
							Parser.getNumber(result.getBonus().getMinAmount(),
									2, this), result.getBonus().getCurrency())));
		} else {
			detailsList.add(new DetailsItem(
					getString(R.string.details_min_amount),
					getString(R.string.unavailable)));
		}

		if (result.getBonus().getPercentage() > 0) {
			detailsList.add(new DetailsItem(
					getString(R.string.details_percentage), Parser
							.getPercentage(result.getBonus().getPercentage())));
		} else {
			detailsList.add(new DetailsItem(
					getString(R.string.details_percentage),
					getString(R.string.unavailable)));
		}

		// Both branches pass the same two flags, so this row is built alike whether or not the
		// bonus has a maximum.
		if (result.getBonus().getMaxBonus() > 0) {
			detailsList.add(new DetailsItem(
					getString(R.string.details_max_bonus),
					getString(R.string.amount_with_currency, Parser.getNumber(
							result.getBonus().getMaxBonus(), 2, this), result
							.getBonus().getCurrency()), true, false));
		} else {
			detailsList.add(new DetailsItem(
					getString(R.string.details_max_bonus),
					getString(R.string.unavailable), true, false));
		}

		detailsList.add(new DetailsItemRating(getString(R.string.details_rating), result.getBonus().getRating()));

		// The button label formats the maximum bonus with no decimals, unlike the two-decimal row
		// above. It is built even when the maximum is 0.
		detailsList
				.add(new DetailsItemButton(
						getString(
								R.string.details_bookie_button,
								getString(R.string.amount_with_currency,
										Parser.getNumber(result.getBonus()
												.getMaxBonus(), 0, this),
										result.getBonus().getCurrency())),
						result.getBonus().getLink()));

		return detailsList;
	}
	
	/**
	 * Draws the logo, fetches its data off the UI thread when only an id is known, and draws it
	 * again. setImage stores the fetched data on the same ImageData, which onPostExecute then
	 * reads.
	 */
	private class SetImage extends AsyncTask<Void, Void, Void> {

		private ImageView imageView;
		private ImageData image;

		public SetImage(ImageView imageView, ImageData image) {
			
			this.imageView = imageView;
			this.image = image;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// The first draw uses the data already known, and alpha 0.01 then keeps the view
			// almost invisible while the fetch runs.
			Util.setBookieLogo(imageView, image.getImage(),
					image.getBackgroundColor());
			imageView.setAlpha(0.01f);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Load the logo if only its id is known
			if (image.getImage() == null && image.getId() != null) {
				try {
					// The library call runs in doInBackground so it stays off the UI thread. If it
					// throws SportsCubeApiException, the image stays null and the redraw shows the
					// same state as before.
					Image bookieImage = Image.create(image.getId(),
							CalculatorResultActivity.this);

					image.setImage(bookieImage.getSourceBase64());
				} catch (SportsCubeApiException ex) {
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// Runs on the UI thread after the background step, whether or not the fetch succeeded.
			Util.setBookieLogo(imageView, image.getImage(),
					image.getBackgroundColor());
		}
	}
}
