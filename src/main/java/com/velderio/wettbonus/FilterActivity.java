/*
 * Lists the bonus types stored in the properties. Tapping one saves it as the active filter,
 * records a tracking event and closes the screen, and up also just closes it. After a
 * configuration change the stored country is applied again through Util.updateCountry.
 */
package com.velderio.wettbonus;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velderio.wettbonus.adapters.BonusTypeAdapter;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class FilterActivity extends Activity {
	
	private ListView listView;
	
    // ************************************************************************
    // ACTIVITY LIFE CYCLE
    // ************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.filter_list_title);
        
        listView = (ListView) findViewById(R.id.filter_list);
        
        // bonus types from properties
        ArrayList<BonusType> bonusTypesList = PropertyManager.getBonusTypes(this);
        
        listView.setAdapter(new BonusTypeAdapter(bonusTypesList, this));
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The filter is saved before finish() runs, so it is already stored when this
				// activity closes.
				PropertyManager.setBonusTypeFilter((BonusType) listView.getAdapter().getItem(position), FilterActivity.this);
				
				TrackManager.recordEvent(getString(R.string.tracking_category_filter), getString(R.string.tracking_action_select), 
						TrackManager.getTrackingBonusTypeId((BonusType) listView.getAdapter().getItem(position)), 0L, FilterActivity.this);
				
				finish();
			}
		});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        TrackManager.recordActivity(getString(R.string.tracking_bonustype_selector), this);
    }

    // ************************************************************************
    // ACTION BAR
    // ************************************************************************
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		// Unlike the country screen, up always just closes this screen, with no condition.
    		finish();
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
		// The stored country id is applied again through Util.updateCountry after the
		// configuration change.
		super.onConfigurationChanged(newConfig);
		
		// update after orientation change
		Util.updateCountry(PropertyManager.getCountryId(this), this);
	}
}
