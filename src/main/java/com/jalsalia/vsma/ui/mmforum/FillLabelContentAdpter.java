/*
 * Backs an autocomplete list of brands. Each text change runs nameFilter: performFiltering asks
 * DataService for brands matching the trimmed text on the filter's worker thread, and
 * publishResults swaps itemsAll on the UI thread and notifies the list. getView binds each brand's
 * title and titleEN into a recycled fill_label_item row. Picking a row writes its title into the
 * field.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandNameModel;

import java.util.ArrayList;

/**
 * Brand suggestions of the label field in FillLabelContentActivity: the brands whose names match
 * the typed text, fetched from the server on the filter's worker thread.
 */
public class FillLabelContentAdpter extends BaseAdapter implements Filterable {

	Context mContext;

	/**
	 * Current suggestions; null before the first non-empty result and again after an empty one,
	 * which getCount reports as 0.
	 */
	private ArrayList<BrandNameModel> itemsAll;

	private LayoutInflater inflater;

	public FillLabelContentAdpter(Context ctx) {
		mContext = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		if (itemsAll == null) {
			return 0;
		}
		return itemsAll.size();
	}

	@Override
	public BrandNameModel getItem(int position) {
		return itemsAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		// A row is inflated once and its two TextViews are cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fill_label_item, null);
			vc = new ViewCache();
			vc.chn = (TextView) convertView.findViewById(R.id.ch_name);
			vc.en = (TextView) convertView.findViewById(R.id.en_name);
			convertView.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}
		vc.chn.setText(itemsAll.get(position).title);
		vc.en.setText(itemsAll.get(position).titleEN);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {

		@Override
		public String convertResultToString(Object resultValue) {
			// Picking a suggestion writes the brand's title into the field.
			return ((BrandNameModel) resultValue).title;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// Blank or whitespace-only text skips the server call and returns count 0, which
			// clears the list.
			if (constraint != null && constraint.toString().trim().length() > 0) {
				try {
					ArrayList<BrandNameModel> brands = DataService.getInstance(mContext)
							.getBrandList(constraint.toString().trim());
					if (brands != null) {
						filterResults.values = brands;
						filterResults.count = brands.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null && results.count > 0) {
				itemsAll = (ArrayList<BrandNameModel>) results.values;
				notifyDataSetChanged();
			} else {
				itemsAll = null;
				// Invalidated rather than changed, so the dropdown drops its rows when nothing
				// matched.
				notifyDataSetInvalidated();
			}
		}
	};

	class ViewCache {
		public TextView chn;
		public TextView en;
	}

}
