/*
 * Shows up to five bonuses recommended from the configurator choices passed in through the intent.
 * onCreate reads the ConfiguratorData extra and looks up the loading, error and content views.
 * Each onResume calls init() and starts a new GetBonuses task, so the list is rebuilt whenever the
 * screen comes to the front. GetBonuses shows the loading view and disables the side menu, then
 * loads the country's bonuses in the background, scores them with Engine, filters them by the
 * chosen bonus type and keeps the top five. On the UI thread it fills the list and the details
 * pager, or shows the error screen, where a tap starts the task again.
 */
package com.velderio.wettbonus;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.adapters.ConfiguratorAdapter;
import com.velderio.wettbonus.adapters.DetailsPagerAdapter;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.ConfiguratorData;
import com.velderio.wettbonus.enums.LoadingResult;
import com.velderio.wettbonus.enums.SideMenuItems;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.DataFactory;
import com.velderio.wettbonus.util.Engine;
import com.velderio.wettbonus.util.ExternalUtil;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class ConfiguratorResultActivity extends BonusBaseActivity {

	/**
	 * Intent extra key under which the caller puts a parcelable ConfiguratorData; onCreate reads
	 * it back with getParcelableExtra.
	 */
	public static final String CONFIGURATOR_DATA_INTENT = "ConfiguratorDataIntent";

	/**
	 * The user's configurator choices, read on the background thread both for scoring and for the
	 * bonus type filter.
	 */
	private ConfiguratorData configuratorData;
    
    // ************************************************************************
    // ACTIVITY LIFE CYCLE
    // ************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This must be read before onResume starts GetBonuses, because doInBackground uses it.
        configuratorData = getIntent().getParcelableExtra(CONFIGURATOR_DATA_INTENT);
		
		// The side menu screen is given this activity's layout resource, and the view lookups
		// below come after this call so they resolve against that layout.
		sideMenu = new SideMenuScreen(this, R.layout.activity_configurator_result, SideMenuItems.CONFIGURATOR);
        
        loadingView 			= (LinearLayout) findViewById(R.id.configurator_result_loading);
        errorView				= (RelativeLayout) findViewById(R.id.configurator_result_error); // whole screen error
        errorContainerView		= (LinearLayout) findViewById(R.id.error_container); // error container
		rootView				= (LinearLayout) findViewById(R.id.configurator_result_bonus_container);
        // -1 means there is no position to restore; onPostExecute restores only values of 0 or
        // more.
        savedLastPosition		= -1;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // init() runs before the task starts, so the task's onPreExecute works on freshly prepared
        // views.
        init();
        new GetBonuses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        TrackManager.recordActivity(getString(R.string.tracking_configurator_result), this);
    }

	// ************************************************************************
	// ACTION BAR AND SIDE MENU
	// ************************************************************************
	
	/**
	 * creates and displays menu items in the action bar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share menu is inflated only while a list item is selected; otherwise the action bar
		// stays empty.
		if(isListSelected()) {
			// two pane menu
			getMenuInflater().inflate(R.menu.menu_selected, menu);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the click first, so the home icon opens the side menu and is
		// tracked as a menu visit instead of reaching the home case below.
		sideMenu.getDrawerToggle().syncState();
		if (sideMenu.getDrawerToggle().onOptionsItemSelected(item)) {
			TrackManager.recordActivity(getString(R.string.tracking_menu), this);
			return true;
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.action_share:
			// Shares the bonus at the adapter's selected index, which is only possible while the
			// share item is shown.
			ExternalUtil.shareBonus((Bonus) listView.getItemAtPosition(getAdapter().getSelected()), this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    // ************************************************************************
	// GET BONUSES
	// ************************************************************************

    /**
	 * get top 5 bonuses after calculation of recommended criteria
	 */
	public class GetBonuses extends AsyncTask<Void, Void, LoadingResult> {
		
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order
		 * on the background and UI threads.
		 */
		ArrayList<Bonus> bonusList;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();

			// The side menu stays disabled while loading and is turned back on in onPostExecute
			// for both the success and the error outcome.
			sideMenu.enableSideMenu(false);
        	
			getActionBar().setTitle(getString(R.string.configurator_result_title));
						
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);
        }
		
		@Override
		protected LoadingResult doInBackground(Void... params) {
			try {
				// load all bonuses for country
				bonusList = DataFactory.getBonusList(ConfiguratorResultActivity.this);
				
				// calculate configurator recommended values and filter result by bonus type
				bonusList = Engine.calculateConfiguratorValues(bonusList, configuratorData);
				// Keeps only bonuses whose type matches the name of the bonus type chosen in the
				// configurator.
				bonusList = Engine.filter(bonusList, configuratorData.getBonusType().getName());
								
				// get only TOP 5
				bonusList = Engine.getTop5Results(bonusList);
			} 
			catch(SportsCubeApiException e) {
				// Connection problems map to NETWORK so that initError shows the network variant,
				// and any other API code maps to GENERAL_ERROR.
				return e != null && e.getCode() == SportsCubeApiException.Code.CODE_CONNECTION_PROBLEM ? LoadingResult.NETWORK : LoadingResult.GENERAL_ERROR;
			}
			return LoadingResult.OK;
		}
		
		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(LoadingResult result) {
			super.onPostExecute(result);

			if (result == LoadingResult.OK) {
				// add disclaimer
				if (listView.getFooterViewsCount() == 0) {
					TextView footer = (TextView) getLayoutInflater().inflate(R.layout.configurator_footer, null);
					footer.setText("* " + getString(R.string.configurator_footer));
					listView.addFooterView(footer);
				}
				
				// The list and the pager are built from the same list, so index 2 in the list is
				// page 2 in the pager.
				listView.setAdapter(new ConfiguratorAdapter(bonusList, ConfiguratorResultActivity.this));
				detailsPagerView.setAdapter(new DetailsPagerAdapter(bonusList, getSupportFragmentManager()));
				
				if(savedLastPosition >= 0) {
					// Position 0 is applied in two calls, first with only the first flag set and
					// then with only the second, while any other position sets both flags in one
					// call.
					if(savedLastPosition == 0) {
						setItem(savedLastPosition, true, false);
						setItem(savedLastPosition, false, true);
					}
					else {
						setItem(savedLastPosition, true, true);
					}
					// Reset so a later reload does not restore the same position again; for
					// example, 3 leads to setItem(3, true, true) and then goes back to -1.
					savedLastPosition = -1;
				}
				
				rootView.setVisibility(View.VISIBLE);
			} 
			else {
			    // The flag tells the base class whether to show the network error or the general
			    // error.
			    initError(result == LoadingResult.NETWORK);
			}
				
			// The loading view is hidden after both the success and the error branch.
			loadingView.setVisibility(View.GONE);

			sideMenu.enableSideMenu(true);
			refreshGui();
		}
    }
	
	// ************************************************************************
	// ERROR
	// ************************************************************************
	
	@Override
	public void initError(boolean isNetworkError) {
		super.initError(isNetworkError);

		// Setting the listener on every initError call replaces any earlier listener, so one tap
		// starts only one retry.
		errorContainerView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	// Pressing dims the message, image and refresh icon, and releasing restores
		        	// them and starts a new GetBonuses.
		        	errorMessageView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
		        	errorImageView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
		        	errorRefreshView.setAlpha(Util.IMAGE_ALPHA_CLICKED);	
		            break;
		        case MotionEvent.ACTION_UP:
		        	errorMessageView.setAlpha(Util.IMAGE_ALPHA);
					errorImageView.setAlpha(Util.IMAGE_ALPHA);
		        	errorRefreshView.setAlpha(Util.IMAGE_ALPHA);
	    			new GetBonuses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	    			break;
		        }
		        
		        // Returning true consumes ACTION_DOWN, which is what lets the view receive the
		        // matching ACTION_UP that triggers the retry.
		        return true;
		    }
		});
	}
}
