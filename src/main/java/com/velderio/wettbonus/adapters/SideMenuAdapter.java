/*
 * Binds side menu entries to rows that hold both a normal item text and a header text, showing one
 * and hiding the other per entry. The entry whose id equals the selected item gets the selected
 * background. Header rows show the upper-cased link label, sized to fit on one line.
 */
package com.velderio.wettbonus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.SideMenuItem;
import com.velderio.wettbonus.enums.SideMenuItems;

import java.util.ArrayList;
import java.util.Locale;

public class SideMenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SideMenuItem> items;
	private SideMenuItems selectedItem;

	public SideMenuAdapter(ArrayList<SideMenuItem> items, Context context, SideMenuItems selectedItem) {
		this.items = items;
		this.context = context;
		this.selectedItem = selectedItem;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_sidemenu_base, null);
		}

		final TextView itemView = (TextView) view.findViewById(R.id.sidemenu_item);
		TextView itemHeaderView = (TextView) view.findViewById(R.id.sidemenu_header_item);

		SideMenuItem item = items.get(position);

		// Both texts are toggled on every bind because rows are recycled between headers and
		// items.
		if (item.getId() != SideMenuItems.HEADER) {
			itemView.setVisibility(View.VISIBLE);
			itemHeaderView.setVisibility(View.GONE);

			itemView.setText(item.getName());

			if (item.getId() == selectedItem) {
				itemView.setBackgroundResource(R.drawable.item_background_selected);
			}
			else {
				itemView.setBackgroundResource(R.drawable.item_background);
			}
		}
		else {
			itemView.setVisibility(View.GONE);
			itemHeaderView.setVisibility(View.VISIBLE);

			// A header always shows the same label, whatever its entry's name.
			itemHeaderView.setText(context.getString(R.string.sidemenu_link).toUpperCase(Locale.getDefault()));
			// getDimension returns pixels, which is why setTextSize applies COMPLEX_UNIT_PX. The
			// cast drops any fraction.
			setTextSize(itemHeaderView, (int) context.getResources().getDimension(R.dimen.text_medium));
		}

		return view;
	}

	// Shrinks the text one pixel at a time until it fits on a single line
	private void setTextSize(final TextView textView, final int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// Posting defers the check until after layout, when getLineCount reflects the new size.
		// Each retry posts again, so the label settles over several frames.
		textView.post(new Runnable() {
			@Override
			public void run() {
				if (textView.getLineCount() > 1) {
					setTextSize(textView, size - 1);
				}
			}
		});
	}
}
