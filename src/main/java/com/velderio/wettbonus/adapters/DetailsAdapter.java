/*
 * Binds a list of bonus detail entries to rows of one shared layout, item_details_base, which
 * holds three sections: a calculator result block, a details block and a link button. getView
 * picks the binder for the entry's type. Each binder shows its own section and hides the other
 * two, so a recycled row of any type can be reused for any other. After binding, getView sets up
 * the calculator icon for plain items; a tap on it records tracking events and opens a
 * CalculatorDialog for the adapter's bonus. The button row records tracking events and opens the
 * entry's link in a viewing activity.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderio.wettbonus.CalculatorDialog;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.CalculatorData;
import com.velderio.wettbonus.datamodel.details.DetailsBase;
import com.velderio.wettbonus.datamodel.details.DetailsItem;
import com.velderio.wettbonus.datamodel.details.DetailsItemButton;
import com.velderio.wettbonus.datamodel.details.DetailsItemCalculatorHeader;
import com.velderio.wettbonus.datamodel.details.DetailsItemCountriesList;
import com.velderio.wettbonus.datamodel.details.DetailsItemDoubleList;
import com.velderio.wettbonus.datamodel.details.DetailsItemList;
import com.velderio.wettbonus.datamodel.details.DetailsItemRating;
import com.velderio.wettbonus.enums.BonusDetails;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class DetailsAdapter extends BaseAdapter {

	// Used to inflate rows, read string and dimension resources, feed tracking calls and start the
	// link activity.
	private Context context;
	// Row positions index straight into this list. getView casts each entry to the class that
	// matches its getType value, so a type and its class must agree or the cast fails.
	private ArrayList<DetailsBase> items;
	// The bonus whose details are shown. It drives tracking ids, the calculator dialog and the
	// button background, and is separate from the bonus inside a calculator header's
	// CalculatorData.
	private Bonus bonus;

	public DetailsAdapter(ArrayList<DetailsBase> items, Context context, Bonus bonus) {
		this.items = items;
		this.context = context;
		this.bonus = bonus;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are reused without a view holder, so every binder looks its views up again and must
		// reset each section it touches.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_details_base, null);
		}
		// Only plain items drop the separator, and a recycled view may come from one.
		view.findViewById(R.id.details_item_separator).setVisibility(View.VISIBLE);
		
		// Any type without a case here ends in IllegalStateException rather than a blank row.
		switch (items.get(position).getType()) {
		case CALCULATOR_HEADER:
			setItemCalculatorHeader(view, position);
			break;
		case ITEM:
			setItemView(view, position);
			break;
		case ITEM_RATING:
			setItemRatingView(view, position);
			break;
		case ITEM_LIST:
			setItemListView(view, position);
			break;
		case ITEM_COUNTRIES_LIST:
			setItemCountriesListView(view, position);
			break;
		case ITEM_DOUBLE_LIST:
			setItemDoubleListView(view, position);
			break;
		case BUTTON:
			setItemButtonView(view, position);
			break;
		default:
			throw new IllegalStateException("invalid type");
		}

		// Header and button rows hide the details block, which holds the calculator icon, so only
		// the details-based types need the icon set.
		if (items.get(position).getType() != BonusDetails.CALCULATOR_HEADER && items.get(position).getType() != BonusDetails.BUTTON) {
			final ImageView calculatorView = (ImageView) view.findViewById(R.id.details_calculator);

			if (items.get(position).getType() == BonusDetails.ITEM) {
				DetailsItem detailsItem = (DetailsItem) items.get(position);

				// Only a plain item with useCalculator shows the icon. Every other details-based
				// type hides it, so a recycled row never carries a visible icon into the wrong
				// entry.
				if (detailsItem.useCalculator()) {
					calculatorView.setVisibility(View.VISIBLE);

					calculatorView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// ACTION_DOWN dims the icon as press feedback. ACTION_UP records the
							// bonus and bonus-type tracking events and opens the dialog, then
							// falls through to default to restore the alpha. Any other action,
							// such as a cancel, also restores the alpha.
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								calculatorView.setAlpha(Util.IMAGE_ALPHA_CLICKED);
								break;
							case MotionEvent.ACTION_UP:
								TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator), context.getString(R.string.tracking_action_select_bonus),
										TrackManager.getTrackingBonusId(bonus), 0, context);
								TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator), context.getString(R.string.tracking_action_select_bonus_type),
										TrackManager.getTrackingBonusTypeId(bonus.getBonusType()), 0, context);

								new CalculatorDialog(bonus, context);
							default:
								calculatorView.setAlpha(Util.IMAGE_ALPHA);
							}

							// Returning true claims the whole gesture, so the icon keeps getting
							// events after ACTION_DOWN and the ACTION_UP branch can run.
							return true;
						}
					});
				}
				else {
					calculatorView.setVisibility(View.GONE);
				}
			}
			else {
				calculatorView.setVisibility(View.GONE);
			}
		}

		// setOnClickListener marks the view clickable even with a null listener, so taps on the
		// row body are taken by the row itself and no row-level click action runs.
		view.setOnClickListener(null);

		return view;
	}

	// Shows only the calculator result section and fills it from the entry's CalculatorData.
	public void setItemCalculatorHeader(View parentView, int position) {
		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.VISIBLE);

		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView maxWinningsView = (TextView) itemCalculatorResult.findViewById(R.id.calculator_result_max_winnings);
		TextView rolloverView = (TextView) itemCalculatorResult.findViewById(R.id.calculator_result_rollover);
		TextView noteView = (TextView) itemCalculatorResult.findViewById(R.id.calculator_note);
		TextView errorView = (TextView) itemCalculatorResult.findViewById(R.id.calculator_error);

		CalculatorData result = ((DetailsItemCalculatorHeader) items.get(position)).getResult();

		// Winnings are the entered amount times the bonus percentage, capped at the bonus maximum.
		// For example, 200 entered at 100 percent gives 200, which is cut to 150 if the maximum is
		// 150.
		double maxWinnings = result.getEnteredAmount() * result.getBonus().getPercentage() / 100;

		if (result.getBonus().getMaxBonus() < maxWinnings) {
			maxWinnings = result.getBonus().getMaxBonus();
		}

		maxWinningsView.setText(context.getString(R.string.amount_with_currency, Parser.getNumber(maxWinnings, 2, context), result.getBonus().getCurrency()));

		// A full amount of zero or less is shown as the unavailable string instead of a number.
		if (result.getFullAmount() > 0) {
			rolloverView.setText(context.getString(R.string.amount_with_currency, Parser.getNumber(result.getFullAmount(), 2, context), result.getBonus().getCurrency()));
		}
		else {
			rolloverView.setText(context.getString(R.string.unavailable));
		}

		// The note is HTML with placeholders that getParsedNote fills with formatted amounts
		// before it is shown.
		if (result.getNote() != null) {
			Util.setHtmlText(noteView, getParsedNote(result));
			noteView.setVisibility(View.VISIBLE);
		}
		else {
			noteView.setVisibility(View.GONE);
		}

		// When the limit is exceeded, the error text quotes both the bonus maximum and the
		// recommended maximum amount, formatted with the bonus currency.
		if (result.isLimitExceeded()) {
			String maxBonus = context.getString(R.string.amount_with_currency, Parser.getNumber(result.getBonus().getMaxBonus(), 2, context), result.getBonus().getCurrency());
			String maxRecomAmount = context.getString(R.string.amount_with_currency, Parser.getNumber(result.getMaxRecommendedAmount(), 2, context), result.getBonus().getCurrency());
			String errorMessage = "";

			// This anchor, pointing to the bonus link and labelled with the bookie's name, is only
			// passed to the general note string in the default branch.
			StringBuilder bookieLinkBuilder = new StringBuilder();
			bookieLinkBuilder.append("<a href=\"");
			bookieLinkBuilder.append(result.getBonus().getLink());
			bookieLinkBuilder.append("\" target=\"_blank\">");
			bookieLinkBuilder.append(result.getBonus().getBookie().getName());
			bookieLinkBuilder.append("</a>");

			// Bonus type id 2 picks the cashback note string and id 5 the freebet note. Every
			// other id gets the general note with the link.
			switch (result.getBonus().getBonusType().getId()) {
			case 2:
				errorMessage = context.getString(R.string.calculator_result_note_cashback, maxBonus, maxRecomAmount);
				break;
			case 5:
				errorMessage = context.getString(R.string.calculator_result_note_freebet, maxBonus, maxRecomAmount);
				break;
			default:
				errorMessage = context.getString(R.string.calculator_result_note, maxBonus, maxRecomAmount, bookieLinkBuilder.toString());
			}

			Util.setHtmlText(errorView, errorMessage);
			errorView.setVisibility(View.VISIBLE);
		}
		else {
			errorView.setVisibility(View.GONE);
		}
	}

	// Shows the details section with its title and HTML text. The list and rating containers are
	// hidden because a recycled row may have shown them.
	public void setItemView(View parentView, int position) {
		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.VISIBLE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView titleView = (TextView) itemDetails.findViewById(R.id.details_item_title);
		TextView textView = (TextView) itemDetails.findViewById(R.id.details_item_text);
		LinearLayout listView = (LinearLayout) itemDetails.findViewById(R.id.details_item_list_container);
		LinearLayout ratingView = (LinearLayout) itemDetails.findViewById(R.id.details_item_rating_container);
		LinearLayout separatorView = (LinearLayout) itemDetails.findViewById(R.id.details_item_separator);

		textView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ratingView.setVisibility(View.GONE);

		DetailsItem detailsItem = (DetailsItem) items.get(position);
		titleView.setText(detailsItem.getTitle());
		Util.setHtmlText(textView, detailsItem.getText());

		// The last item drops its separator; every other item sets it visible again.
		if (detailsItem.isLastItem()) {
			separatorView.setVisibility(View.GONE);
		}
		else {
			separatorView.setVisibility(View.VISIBLE);
		}
	}

	// Shows the title with a star rating in place of text. Util.setRatingStars fills the rating
	// container.
	public void setItemRatingView(View parentView, int position) {
		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.VISIBLE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView titleView = (TextView) itemDetails.findViewById(R.id.details_item_title);
		TextView textView = (TextView) itemDetails.findViewById(R.id.details_item_text);
		LinearLayout listView = (LinearLayout) itemDetails.findViewById(R.id.details_item_list_container);
		LinearLayout ratingView = (LinearLayout) itemDetails.findViewById(R.id.details_item_rating_container);

		textView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		ratingView.setVisibility(View.VISIBLE);

		DetailsItemRating detailsItem = (DetailsItemRating) items.get(position);
		titleView.setText(detailsItem.getTitle());
		Util.setRatingStars(ratingView, detailsItem.getRating(), false);
	}

	// Shows the title and one row per string in the list, with no icon.
	public void setItemListView(View parentView, int position) {
		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.VISIBLE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView titleView = (TextView) itemDetails.findViewById(R.id.details_item_title);
		TextView textView = (TextView) itemDetails.findViewById(R.id.details_item_text);
		LinearLayout listView = (LinearLayout) itemDetails.findViewById(R.id.details_item_list_container);
		LinearLayout ratingView = (LinearLayout) itemDetails.findViewById(R.id.details_item_rating_container);

		textView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		ratingView.setVisibility(View.GONE);

		// A recycled row still holds the earlier entry's rows, so they are cleared before adding.
		// Without this, rows would pile up as the list scrolls.
		listView.removeAllViews();

		DetailsItemList detailsItem = (DetailsItemList) items.get(position);
		titleView.setText(detailsItem.getTitle());

		for (String listItem : detailsItem.getList()) {
			setListItem(listView, listItem, 0);
		}
	}

	// Shows the countries as a single line in the text view, with list and rating hidden.
	public void setItemCountriesListView(View parentView, int position) {
		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.VISIBLE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView titleView = (TextView) itemDetails.findViewById(R.id.details_item_title);
		TextView textView = (TextView) itemDetails.findViewById(R.id.details_item_text);
		LinearLayout listView = (LinearLayout) itemDetails.findViewById(R.id.details_item_list_container);
		LinearLayout ratingView = (LinearLayout) itemDetails.findViewById(R.id.details_item_rating_container);

		textView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ratingView.setVisibility(View.GONE);

		DetailsItemCountriesList detailsItem = (DetailsItemCountriesList) items.get(position);
		titleView.setText(detailsItem.getTitle());

		// A null or empty country list shows "-". Otherwise names are joined with ", " and no
		// trailing separator, so [A, B, C] gives "A, B, C".
		if (detailsItem.getCountries().getCountries() == null || detailsItem.getCountries().getCountries().size() == 0) {
			textView.setText("-");
		}
		else {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < detailsItem.getCountries().getCountries().size(); i++) {
				sb.append(detailsItem.getCountries().getCountries().get(i));

				if (i < detailsItem.getCountries().getCountries().size() - 1) {
					sb.append(", ");
				}
			}

			textView.setText(sb.toString());
		}
	}

	// Pros come first with the pro icon, then cons with the con icon, all in the same list
	// container.
	public void setItemDoubleListView(View parentView, int position) {
		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.VISIBLE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.GONE);

		TextView titleView = (TextView) itemDetails.findViewById(R.id.details_item_title);
		TextView textView = (TextView) itemDetails.findViewById(R.id.details_item_text);
		LinearLayout listView = (LinearLayout) itemDetails.findViewById(R.id.details_item_list_container);
		LinearLayout ratingView = (LinearLayout) itemDetails.findViewById(R.id.details_item_rating_container);

		textView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		ratingView.setVisibility(View.GONE);

		listView.removeAllViews();

		DetailsItemDoubleList detailsItem = (DetailsItemDoubleList) items.get(position);
		titleView.setText(detailsItem.getTitle());

		for (String pro : detailsItem.getPros()) {
			setListItem(listView, pro, R.drawable.pro_image);
		}

		for (String con : detailsItem.getCons()) {
			setListItem(listView, con, R.drawable.con_image);
		}
	}

	// Shows only the button section. Its background marks exclusive bonuses.
	public void setItemButtonView(View parentView, int position) {
		LinearLayout itemButton = (LinearLayout) parentView.findViewById(R.id.item_details_button);
		itemButton.setVisibility(View.VISIBLE);

		LinearLayout itemDetails = (LinearLayout) parentView.findViewById(R.id.item_details);
		itemDetails.setVisibility(View.GONE);

		LinearLayout itemCalculatorResult = (LinearLayout) parentView.findViewById(R.id.item_calculator_result);
		itemCalculatorResult.setVisibility(View.GONE);

		TextView buttonView = (TextView) itemButton.findViewById(R.id.detils_bookie_link_button);

		final DetailsItemButton detailsItem = (DetailsItemButton) items.get(position);
		buttonView.setText(detailsItem.getText());

		if (bonus.isExclusive()) {
			buttonView.setBackgroundResource(R.drawable.link_button_exclusive_background);
		}
		else {
			buttonView.setBackgroundResource(R.drawable.link_button_background);
		}

		// A new listener replaces the old one on each bind, so it always uses this row's entry. A
		// tap records the bottom-button event and whether the bonus is exclusive, then opens the
		// entry's link with ACTION_VIEW.
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackManager.recordEvent(context.getString(R.string.tracking_category_bonus_details), context.getString(R.string.tracking_action_bottom_button),
						TrackManager.getTrackingBonusId(bonus), 0, context);

				TrackManager.recordEvent(context.getString(R.string.tracking_category_bonus_details), context.getString(R.string.tracking_action_claimed_exclusive),
						String.valueOf(bonus.isExclusive()), 0, context);

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detailsItem.getLink())));
			}
		});
	}

	// Inflates a fresh text row per string and appends it to the container. A resourceId of 0
	// means no left icon; any other value is drawn at its intrinsic size on the left.
	private void setListItem(LinearLayout listView, String listItem, int resourceId) {
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_details_pro_con, null);
		Util.setHtmlText(textView, listItem);

		if (resourceId != 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
		}
		
		listView.addView(textView);
	}

	// Replaces each [user_amount], [bonus_amount] and [result] in the note with the matching
	// amount, formatted with the bonus currency. A full amount of zero or less appears as 0, so -5
	// shows as 0.
	private String getParsedNote(CalculatorData result) {
		String note = result.getNote();
		String currency = result.getBonus().getCurrency();

		note = note.replace("[user_amount]", context.getString(R.string.amount_with_currency, Parser.getNumber(result.getEnteredAmount(), 2, context), currency));
		note = note.replace("[bonus_amount]", context.getString(R.string.amount_with_currency, Parser.getNumber(result.getBonusAmount(), 2, context), currency));
		note = note.replace("[result]", context.getString(R.string.amount_with_currency, Parser.getNumber(result.getFullAmount() > 0 ? result.getFullAmount() : 0, 2, context), currency));

		return note;
	}
}
