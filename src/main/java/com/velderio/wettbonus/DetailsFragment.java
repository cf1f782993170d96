/*
 * Shows the details of one bonus: the bookie logo, a claim button styled by whether the bonus is
 * exclusive, and a list of detail rows built by initDetails and drawn by DetailsAdapter. SetImage
 * draws the logo from the cached image data at once, fetches the image by id in the background if
 * it is missing, and then draws it again. Tapping the logo or the button records tracking events
 * and opens the bonus link with ACTION_VIEW. A fragment made with the no-argument constructor has
 * no bonus and shows only the empty inflated layout.
 */
package com.velderio.wettbonus;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.datamodel.Image;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.adapters.DetailsAdapter;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.datamodel.details.DetailsBase;
import com.velderio.wettbonus.datamodel.details.DetailsItem;
import com.velderio.wettbonus.datamodel.details.DetailsItemButton;
import com.velderio.wettbonus.datamodel.details.DetailsItemCountriesList;
import com.velderio.wettbonus.datamodel.details.DetailsItemDoubleList;
import com.velderio.wettbonus.datamodel.details.DetailsItemList;
import com.velderio.wettbonus.datamodel.details.DetailsItemRating;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class DetailsFragment extends Fragment {
	
	/**
	 * Set only through the constructor; when it is null, onCreateView skips all binding.
	 */
	private Bonus bonus;
	
	public DetailsFragment(){}
	
	public DetailsFragment(Bonus bonus) {
		this.bonus = bonus;
	}
	
    // ************************************************************************
    // ACTIVITY LIFE CYCLE
    // ************************************************************************

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        
        ImageView bookieImageView		= (ImageView) rootView.findViewById(R.id.details_bookie_image);
        TextView linkView 				= (TextView) rootView.findViewById(R.id.details_link_button);

        ListView detailsListView = (ListView) rootView.findViewById(R.id.details_list);
        
        if(bonus != null) {
        	// A new image task starts each time the view is created, running on the shared thread
        	// pool.
        	new SetImage(bookieImageView, bonus.getBookie().getImage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	
        	// Exclusive bonuses get their own button text and background; all other bonuses get
        	// the standard pair.
        	if(bonus.isExclusive()) {
        		linkView.setText(getString(R.string.details_bonus_exclusive_button));
        		linkView.setBackgroundResource(R.drawable.link_button_exclusive_background);
        	}
        	else {
                linkView.setText(getString(R.string.details_bonus_button));
        		linkView.setBackgroundResource(R.drawable.link_button_background);
        	}
        	
        	bookieImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackManager.recordEvent(getString(R.string.tracking_category_bonus_details), getString(R.string.tracking_action_logo_click), 
							TrackManager.getTrackingBonusId(bonus), 0L, getActivity());
					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bonus.getLink())));
				}
        	});
        	
        	linkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackManager.recordEvent(getString(R.string.tracking_category_bonus_details), getString(R.string.tracking_action_top_button), 
							TrackManager.getTrackingBonusId(bonus), 0L, getActivity());
					// The second event records whether the claimed bonus was exclusive, as the
					// string "true" or "false".
					TrackManager.recordEvent(getString(R.string.tracking_category_bonus_details), getString(R.string.tracking_action_claimed_exclusive), 
							String.valueOf(bonus.isExclusive()), 0L, getActivity());
					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bonus.getLink())));
				}
        	});
        		
        	// The adapter receives the built rows together with the bonus itself.
        	detailsListView.setAdapter(new DetailsAdapter(initDetails(bonus), getActivity(), bonus));
        }
        
        return rootView;
    }
    
    // ************************************************************************
    // INIT DETAILS
    // ************************************************************************
    
	private ArrayList<DetailsBase> initDetails(Bonus bonus) {
		// The order of the adds below is the order the rows are shown in, ending with the button
		// row.
		ArrayList<DetailsBase> detailsList = new ArrayList<>();
		
		if(bonus.getBonusType() != null) {
			detailsList.add(new DetailsItem(getString(R.string.details_type), bonus.getBonusType().getName()));
		}
		// Numeric fields that are zero or negative still get a row that shows "unavailable"
		// instead of being left out.
		if(bonus.getMinAmount() > 0) {
			// The amount is formatted with two decimals and combined with the bonus currency
			// through the amount_with_currency string.
			detailsList.add(new DetailsItem(getString(R.string.details_min_amount), 
					getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMinAmount(), 2, getActivity()), bonus.getCurrency())));
		}
		else {
			detailsList.add(new DetailsItem(getString(R.string.details_min_amount), getString(R.string.unavailable)));
		}
		if(bonus.getPercentage() > 0) {
			detailsList.add(new DetailsItem(getString(R.string.details_percentage), Parser.getPercentage(bonus.getPercentage())));
		}
		else {
			detailsList.add(new DetailsItem(getString(R.string.details_percentage), getString(R.string.unavailable)));
		}
		if(bonus.getMaxBonus() > 0) {
			// The max bonus row also carries Parser.useCalculator for this bonus, in both the
			// positive and the unavailable case.
			detailsList.add(new DetailsItem(getString(R.string.details_max_bonus), 
					getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMaxBonus(), 2, getActivity()), bonus.getCurrency()), Parser.useCalculator(bonus), false));
		}
		else {
			detailsList.add(new DetailsItem(getString(R.string.details_max_bonus), getString(R.string.unavailable), Parser.useCalculator(bonus), false));
		}
		// The coupon codes row appears only when at least one code exists.
		if(bonus.getCouponCodes().size() > 0) {
			detailsList.add(new DetailsItemList(getString(R.string.details_coupon_codes), bonus.getCouponCodes()));
		}
		if(true) {
			detailsList.add(new DetailsItem(getString(R.string.detials_conditions), bonus.getConditionsLong()));
		}
		if(bonus.getRolloverRequirements() != null) {
			detailsList.add(new DetailsItem(getString(R.string.details_rollover_requirements), bonus.getRolloverRequirements()));
		}
		// An odd counts only above 1; for example, 1.0 shows "unavailable" and 1.75 shows a
		// two-decimal value.
		if(bonus.getMinOdd() > 1) {
			detailsList.add(new DetailsItem(getString(R.string.details_min_odd), 
					Parser.getNumber(bonus.getMinOdd(), 2, getActivity(), true)));
		}
		else {
			detailsList.add(new DetailsItem(getString(R.string.details_min_odd), getString(R.string.unavailable)));
		}
		if(bonus.getWarning() != null) {
			detailsList.add(new DetailsItem(getString(R.string.details_warning), bonus.getWarning()));
		}
		if(bonus.getSupportedCountries() != null) {
			detailsList.add(new DetailsItemCountriesList(getString(R.string.details_countries), bonus.getSupportedCountries()));
		}
		// A missing end date is shown as a permanent bonus rather than left out.
		if(bonus.getValidUntil() != null) {
			detailsList.add(new DetailsItem(getString(R.string.details_valid_until), Parser.getDate(bonus.getValidUntil(), getActivity())));
		}
		else {
			detailsList.add(new DetailsItem(getString(R.string.details_valid_until), getString(R.string.details_valid_permanent)));
		}
		if(true) {
			detailsList.add(new DetailsItem(getString(R.string.details_summary), bonus.getSummary()));
		}
		if(true) {
			detailsList.add(new DetailsItemRating(getString(R.string.details_rating), bonus.getRating()));
		}
		// Pros and cons share one row, shown when either list has entries; for example, two pros
		// and no cons still add it.
		if(bonus.getPros().size() + bonus.getCons().size() > 0) {
			detailsList.add(new DetailsItemDoubleList(getString(R.string.details_pros_and_cons), bonus.getPros(), bonus.getCons()));
		}
		if(true) {
			detailsList.add(new DetailsItem(getString(R.string.details_example), bonus.getExample(), false, true));
		}
		
		// The closing button shows the max bonus formatted with zero decimals plus the currency,
		// and it links to the same bonus URL as the buttons above.
		detailsList.add(new DetailsItemButton(getString(R.string.details_bookie_button, 
				getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMaxBonus(), 0, getActivity()), bonus.getCurrency())), bonus.getLink()));
		
		return detailsList;
	}
	
	// ************************************************************************
	// SET BOOKIE LOGO ON THE BACKGROUND
	// ************************************************************************
	
	private class SetImage extends AsyncTask<Void, Void, Void> {

		private ImageView imageView;
		/**
		 * Holds the shared image data; a logo fetched here is stored on it, so later views of the
		 * same bookie can draw it without fetching it again.
		 */
		private ImageData image;
		
		public SetImage(ImageView imageView, ImageData image) {
			this.imageView 	= imageView;
			this.image 		= image;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The logo is drawn first with whatever image data is already cached, and the alpha is
			// then set to 0.01 right after.
			Util.setBookieLogo(imageView, image.getImage(), image.getBackgroundColor());
			imageView.setAlpha(0.01f);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// A fetch happens only when no image data is cached and an id is available to request
			// it with.
			if(image.getImage() == null && image.getId() != null) {
				try {
					// This local variable hides the field, so this.image is used to reach the
					// stored ImageData.
					Image image = Image.create(this.image.getId(), getActivity());
					this.image.setImage(image.getSourceBase64());
				}
				catch (SportsCubeApiException e) {}
			}
			
			// An API failure is swallowed, so onPostExecute draws the logo again with the data
			// unchanged.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Drawn again on the UI thread with the image data the background step may have filled
			// in.
			Util.setBookieLogo(imageView, image.getImage(), image.getBackgroundColor());
		}
	}
}
