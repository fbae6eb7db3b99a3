/*
 * Binds a list of Station objects to list rows and lets a text query narrow the rows by name. The
 * constructor stores the caller's list as both the full list and the shown list. getCount, getItem
 * and getView read the shown list, while ItemFilter searches the full list and swaps in its
 * result. Row taps go back through StationInterfaceClick.
 */
package com.example.radioonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.radioonline.R;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.Debug;

import java.util.ArrayList;

public class StationListAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	/**
	 * Full set that the filter searches. It is the same object the caller passed in.
	 */
	private ArrayList<Station> originalData = new ArrayList<Station>();
	/**
	 * Rows actually displayed. Each published filter result replaces it.
	 */
	private ArrayList<Station> filteredData = new ArrayList<Station>();
	private ItemFilter mFilter = new ItemFilter();
	private StationInterfaceClick stationInterfaceClick;

	public interface StationInterfaceClick {
		void openStation(final Station station);

		void openStationInfo();
	}

	public StationListAdapter(final Context context, final ArrayList<Station> stationArrayList,
			StationInterfaceClick interfaceClick) {
		mContext = context;
		// Both fields hold one list object, so a caller that clears or adds to its list changes
		// the rows once notifyDataSetChanged is called.
		this.originalData = stationArrayList;
		this.filteredData = stationArrayList;
		this.stationInterfaceClick = interfaceClick;

	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the shown list, so a row's id changes when filtering drops rows.
		return position;
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		final StationHolder stationHolder;
		View view = inView;
		// A recycled row already carries its holder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (inView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_list_station, null);

			stationHolder = new StationHolder(view);
			view.setTag(stationHolder);
		} else {
			stationHolder = (StationHolder) view.getTag();
		}
		final Station station = filteredData.get(pos);
		Debug.e("station adapter", station.toString());
		if (!TextUtils.isEmpty(station.getName())) {
			// The name is lowercased and "&amp;" becomes "&" before capsFirst. For example, "ROCK
			// &amp; ROLL" reaches capsFirst as "rock & roll".
			stationHolder.stationNameTextView
					.setText(AppFunction.capsFirst(station.getName().toLowerCase().replace("&amp;", "&")));
		} else {
			stationHolder.stationNameTextView.setText("");
		}
		stationHolder.stationCategoryTextView.setText(AppFunction.capsFirst(station.getGenre()));
		// When the asset lookup returns a null bitmap, the default image is shown instead.
		if (AppFunction.getLogoFromAsset(mContext, station.getLogo()) != null) {
			stationHolder.stationImageView
					.setImageBitmap(AppFunction.getLogoFromAsset(mContext, station.getLogo()));
		} else {
			stationHolder.stationImageView.setImageResource(R.drawable.img_default);
		}
		// An id of -1 draws the red stroke around the logo, and any other id draws the green one.
		if (station.getId() != -1) {
			stationHolder.stationImageView.setBackgroundResource(R.drawable.rectangle_background_green_stroke);
		} else {
			stationHolder.stationImageView.setBackgroundResource(R.drawable.rectangle_background_red_stroke);
		}

		// The listener is set on every bind because a recycled row would otherwise open the
		// station it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stationInterfaceClick != null) {
					stationInterfaceClick.openStation(station);
				}
			}
		});

		return view;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Caches the row's child views so getView does not look them up on each bind.
	 */
	private class StationHolder {
		TextView stationNameTextView;
		TextView stationCategoryTextView;
		ImageView stationImageView;
		ImageView stationInfoView;

		StationHolder(final View view) {
			stationNameTextView = view.findViewById(R.id.tv_station_name);
			stationCategoryTextView = view.findViewById(R.id.tv_station_category);
			stationImageView = view.findViewById(R.id.iv_station_image);
			stationInfoView = view.findViewById(R.id.iv_station_info);


		}

	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final ArrayList<Station> list = originalData;

			int count = list.size();
			final ArrayList<Station> nlist = new ArrayList<Station>(count);

			// An empty query copies every station. Any other query keeps names that contain it,
			// ignoring case, so "jazz" keeps "Smooth JAZZ FM".
			if (filterString.length() == 0) {
				nlist.addAll(originalData);
			} else {
				String filterableString;
				for (int i = 0; i < count; i++) {
					Station filterableStation = list.get(i);
					filterableString = filterableStation.getName();
					if (filterableString.toLowerCase().contains(filterString)) {
						nlist.add(filterableStation);
					}
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// This runs on the UI thread. Swapping the list and notifying redraws the rows with
			// the matched stations.
			filteredData = (ArrayList<Station>) results.values;
			notifyDataSetChanged();
		}
	}
}
