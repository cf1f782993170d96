/*
 * Builds and shows a modal deposit calculator for one bonus: a card summarising the bonus above an
 * amount field, with an action button that checks the entered deposit against the bonus minimum.
 * The colour returned when the bookie logo is set drives the text, error and translucent
 * background colours of every part, and of the buttons once the dialog is shown. A large enough
 * deposit is wrapped with the bonus into a CalculatorData and sent to CalculatorResultActivity as
 * an intent extra, and the dialog closes. A deposit that is too small or cannot be parsed shows
 * the error line and leaves the dialog open, and tracking events record the visit and each
 * attempt.
 */
package com.velderio.wettbonus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.CalculatorData;
import com.velderio.wettbonus.managers.TrackManager;
import com.velderio.wettbonus.util.Parser;
import com.velderio.wettbonus.util.Util;

@SuppressLint("InflateParams")
public class CalculatorDialog {
	/**
	 * The context is cast to Activity to get its layout inflater, so it must be an Activity.
	 * Constructing the object is enough to show the dialog; nothing on it needs to be called
	 * afterwards.
	 */
	public CalculatorDialog(final Bonus bonus, final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final View dialogView = inflater.inflate(
				R.layout.dialog_calculator, null);

		LinearLayout cardView = (LinearLayout) dialogView
				.findViewById(R.id.calculator_card);
		ImageView bookieImageView = (ImageView) cardView
				.findViewById(R.id.card_image);
		LinearLayout cardBodyView = (LinearLayout) cardView
				.findViewById(R.id.card_body);
		TextView positionView = (TextView) cardView
				.findViewById(R.id.card_position);
		TextView bonusTypeView = (TextView) cardView
				.findViewById(R.id.card_bonus_type);
		LinearLayout ratingContainerView = (LinearLayout) cardView
				.findViewById(R.id.card_rating_container);
		TextView mainDataView = (TextView) cardView
				.findViewById(R.id.card_main_data);
		TextView secondaryDataView = (TextView) cardView
				.findViewById(R.id.card_secondary_data);
		LinearLayout inputView = (LinearLayout) dialogView
				.findViewById(R.id.calculator_input);
		final TextView enterView = (TextView) dialogView
				.findViewById(R.id.calculator_enter_amount);
		final EditText amountView = (EditText) dialogView
				.findViewById(R.id.calculator_entered_amount);
		TextView currencyView = (TextView) dialogView
				.findViewById(R.id.calculator_currency);
		final TextView errorView = (TextView) dialogView
				.findViewById(R.id.calculator_error_message);

		// The position label is not used in this card, and the error line stays hidden until a
		// check fails.
		positionView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		currencyView.setText(bonus.getCurrency());

		// A bookie without image data still gets a colour from the call with a null logo, so every
		// colour step below has a value to use.
		final int backgroundColor;
		if (bonus.getBookie().getImage() != null) {
			backgroundColor = Util.setBookieLogo(bookieImageView, bonus.getBookie().getImage().getImage(), bonus.getBookie().getImage().getBackgroundColor());
		} else {
			backgroundColor = Util.setBookieLogo(bookieImageView, null, 0);
		}
		
		Util.setBonusType(bonusTypeView, bonus.getBonusType().getName());
		Util.setRatingStars(ratingContainerView, bonus.getRating(), true);
		Util.setBonusMainData(mainDataView, bonus, context);
		Util.setSecondaryData(secondaryDataView, bonus, context);
		
		Util.setTextColor(bonusTypeView, backgroundColor, context);
		Util.setTextColor(mainDataView, backgroundColor, context);
		Util.setTextColor(secondaryDataView, backgroundColor, context);
		Util.setTextColor(enterView, backgroundColor, context);
		Util.setTextColor(amountView, backgroundColor, context);
		Util.setTextColor(currencyView, backgroundColor, context);
		Util.setErrorTextColor(errorView, backgroundColor, context);
		
		Util.setSemiTransparentBackground(cardBodyView, backgroundColor);
		Util.setSemiTransparentBackground(inputView, backgroundColor);
		Util.setSemiTransparentBackground(errorView, backgroundColor);

		// Both listeners are null here and are set in onShow instead, because buttons wired
		// through the builder close the dialog on any click, even one with an invalid amount.
		builder.setView(dialogView);
		builder.setPositiveButton(context.getString(R.string.calculator_action),
				null);
		builder.setNegativeButton(context.getString(R.string.calculator_back),
				null);
		
		enterView.setText(context.getString(R.string.calculator_enter_deposit)+":");
		// The hint embeds the bonus minimum, formatted with two decimals and followed by the bonus
		// currency.
		amountView.setHint(context.getString(R.string.calculator_enter_deposit_hint, context.getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMinAmount(), 2, context), bonus.getCurrency())));

		// The dialog is created before the listeners are attached, so the inner classes can reach
		// it to dismiss or cancel it and to look up its buttons.
		final AlertDialog alertDialog = builder.create();
		amountView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Allow at most two decimal places
				String[] array = s.toString().split("[.,]");
				// Either separator splits the text, and only the part after the first one is
				// checked. For example, "12,345" gives ["12", "345"], three places, so the last
				// character is removed and "12,34" is left. That replace edits the same Editable
				// and fires this watcher again, so a longer tail is trimmed one character at a
				// time until two places remain.
				if (array.length > 1) {
					if (array[1].length() > 2) {
						s.replace(s.length()-1, s.length(), "");
					}
				}
			}
		});
		// The dialog's button views can only be fetched with getButton once the dialog is showing,
		// so their colours and click handlers are set here.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button b = alertDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				Util.setTextColor(b, backgroundColor, context);
				Util.setClickableBackground(b, backgroundColor);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// A "," is read as the decimal point, as the input watcher allows either.
							// Empty or unparsable text goes to the catch block, which shows the
							// not-a-number message and leaves the dialog open.
							double depositAmount = Double
									.parseDouble(amountView
											.getText().toString().replace(',', '.'));
							// A deposit equal to the minimum passes. With a minimum of 10, an
							// input of "9,99" parses to 9.99 and takes this branch.
							if (depositAmount < bonus.getMinAmount()) {
								errorView
										.setText(context
												.getText(
														R.string.calculator_error_not_enough));
								errorView
										.setVisibility(View.VISIBLE);
								
								// The amount goes to tracking in hundredths, and the long cast
								// truncates any fraction left after multiplying by 100.
								TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator),
										context.getString(R.string.tracking_action_use_bonus_under),
										TrackManager.getTrackingBonusId(bonus),
										(long) (depositAmount*100),
										context);
							} else {
								Intent intent = new Intent(
										context,
										CalculatorResultActivity.class);
								CalculatorData data = new CalculatorData(bonus, depositAmount);
								intent.putExtra(
										CalculatorResultActivity.CALCULATOR_DATA_INTENT,
										data);
								
								TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator),
										context.getString(R.string.tracking_action_use_bonus),
										TrackManager.getTrackingBonusId(bonus),
										(long) (depositAmount*100),
										context);
								
								TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator),
										context.getString(R.string.tracking_action_use_bonus_type),
										TrackManager.getTrackingBonusTypeId(bonus.getBonusType()),
										(long) (depositAmount*100),
										context);
								
								// Deposits up to and including the recommended maximum from
								// CalculatorData are tracked as ok and larger ones as over. Both
								// still reach the result screen.
								if (depositAmount <= data.getMaxRecommendedAmount()) {
									
									TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator),
											context.getString(R.string.tracking_action_use_bonus_ok),
											TrackManager.getTrackingBonusId(bonus),
											(long) (depositAmount*100),
											context);
								} else {

									TrackManager.recordEvent(context.getString(R.string.tracking_category_calculator),
											context.getString(R.string.tracking_action_use_bonus_over),
											TrackManager.getTrackingBonusId(bonus),
											(long) (depositAmount*100),
											context);
								}
								
								// The intent already holds the parcelled data, so the dialog can
								// be dismissed before the result activity starts.
								alertDialog.dismiss();
								context.startActivity(intent);
							}
						} catch (NumberFormatException e) {
							errorView
									.setText(context
											.getText(R.string.calculator_error_not_number));
							errorView
									.setVisibility(View.VISIBLE);
						}
					}
				});

				b = alertDialog
						.getButton(AlertDialog.BUTTON_NEGATIVE);
				Util.setTextColor(b, backgroundColor, context);
				Util.setClickableBackground(b, backgroundColor);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.cancel();
					}
				});
			}
		});

		// Recorded once per dialog construction, before it is shown, not once per button press.
		TrackManager.recordActivity(context.getString(R.string.tracking_calculator), context);
		alertDialog.show();
	}
}
