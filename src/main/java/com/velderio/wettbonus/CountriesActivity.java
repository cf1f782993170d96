/*
 * Lets the user choose a country from a list loaded in the background. The choice is saved through
 * PropertyManager and tracked, and BonusActivity is then started on a cleared task. Back and up
 * close this screen only when a country is already stored, so on first use the user has to pick
 * one. After a configuration change the stored country is applied again through
 * Util.updateCountry.
 */
package com.velderio.wettbonus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velderio.wettbonus.adapters.CountryAdapter;
import com.velderio.wettbonus.datamodel.Country;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.DataFactory;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class CountriesActivity extends Activity {
	
	private ListView listView;
	private LinearLayout loadingView;
	
    // ************************************************************************
    // ACTIVITY LIFE CYCLE
    // ************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        
        getActionBar().setTitle(R.string.country_list_title);
        
        // The up arrow is shown only when a country has already been saved, which matches the rule
        // in onBackPressed.
        if(PropertyManager.getCountryId(this) != null) {
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else {
        	getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        
        loadingView = (LinearLayout) findViewById(R.id.countries_loading);
        listView = (ListView) findViewById(R.id.country_list);
        
        // Started in onCreate rather than onResume, so the list loads once for each activity
        // instance.
        new GetCountries().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is stored before BonusActivity starts, so the next screen can read the
				// chosen country.
				PropertyManager.setCountryId(((Country)listView.getAdapter().getItem(position)).getId(), CountriesActivity.this);
				
				// The tracking label is the locale name derived from the chosen country's id.
				TrackManager.recordEvent(getString(R.string.tracking_category_country), getString(R.string.tracking_action_select), 
						Parser.getLocaleNameFromCountryId(((Country)listView.getAdapter().getItem(position)).getId()), 0L, CountriesActivity.this);
				
				Intent intent = new Intent(CountriesActivity.this, BonusActivity.class);
				// NEW_TASK together with CLEAR_TASK removes this activity and everything beneath
				// it, so back from BonusActivity does not come back here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        TrackManager.recordActivity(getString(R.string.tracking_country_selector), this);
    }
    
    @Override
	public void onBackPressed(){
    	// back button disabled if country not selected
    	if(PropertyManager.getCountryId(this) != null) {
    		// Without a stored country nothing happens at all, because super.onBackPressed is
    		// never called.
    		finish();
    	}
	}

    // ************************************************************************
    // ACTION BAR
    // ************************************************************************
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		// Up is routed through onBackPressed so it follows the same stored-country rule.
    		onBackPressed();
    		return true;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    }
    
    // ************************************************************************
 	// ROTATION METHOD
 	// ************************************************************************

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// update after orientation change
		Util.updateCountry(PropertyManager.getCountryId(this), this);
	}
	
	// ************************************************************************
	// PREPARE COUNTRY LIST
	// ************************************************************************

	public class GetCountries extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Filled on the background thread in doInBackground and bound to the list in
		 * onPostExecute.
		 */
		ArrayList<Country> countryList;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			// While loading, the title shows the app name; onPostExecute puts back the country
			// list title.
			getActionBar().setTitle(getString(R.string.app_name));
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			countryList = DataFactory.getCountryList(CountriesActivity.this);
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			getActionBar().setTitle(getString(R.string.country_list_title));
			// The adapter is created only after loading finishes, and only then is the list shown
			// in place of the loading view.
			listView.setAdapter(new CountryAdapter(countryList, CountriesActivity.this));
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
    }
}
