/*
 * Lists the stations stored as favorites in a local database. It reloads them on pull-to-refresh
 * or when a favorite-change broadcast arrives. getFavoritesStations clears stationArrayList, which
 * the adapter shares, refills it from FavoriteDBHandler, notifies the adapter and updates the
 * empty layout. The receiver is registered on the application context in onResume and unregistered
 * in onDestroy. Taps open the player through MainActivity.
 */
package com.example.radioonline.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.radioonline.R;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.helper.FavoriteDBHandler;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.Constants;
import com.example.radioonline.utils.widget.LoadMoreListView;

import java.util.ArrayList;

public class FavoriteStationFragment extends Fragment implements StationListAdapter.StationInterfaceClick {
	private LoadMoreListView stationListView;
	private ArrayList<Station> stationArrayList = new ArrayList<>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private StationListAdapter stationListAdapter;
	private ProgressBar stationProgressBar;
	private LinearLayout emptyLayout;

	public FavoriteStationFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_BROADCAST_FAVORITE_STATION);

		// onDestroy must unregister the receiver from this same application context.
		getActivity().getApplicationContext().registerReceiver(mFavoriteReceiver, intentFilter);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorite_channel, container, false);


		initViews(rootView);
		getFavoritesStations(false);
		return rootView;
	}

	private void initViews(final View view) {
		stationListView = view.findViewById(R.id.listView_station);
		mSwipeRefreshLayout = view.findViewById(R.id.station_swipe_refresh);
		stationProgressBar = view.findViewById(R.id.progressBar_station);
		emptyLayout = view.findViewById(R.id.ln_empty_list);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passing true keeps the progress bar hidden, since the swipe spinner already
				// shows activity.
				getFavoritesStations(true);
			}
		});

		stationListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				// All favorites come from one query, so a load-more request is marked complete at
				// once.
				stationListView.onLoadMoreComplete();
			}
		});

		stationListAdapter = new StationListAdapter(getActivity(), stationArrayList, this);
		stationListView.setAdapter(stationListAdapter);
	}

	private void getFavoritesStations(final Boolean isRefresh) {
		// Clearing first means each call replaces the list rather than adding to earlier rows.
		stationArrayList.clear();
		if (!isRefresh) {
			stationProgressBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		FavoriteDBHandler dbHandler = new FavoriteDBHandler(getActivity());
		// The database read happens synchronously on the calling thread.
		stationArrayList.addAll(dbHandler.getAllFavoriteStations());
		stationListAdapter.notifyDataSetChanged();

		// The refresh path stops the swipe spinner and the first-load path hides the progress bar.
		// Both then show or hide the empty layout by count.
		if (isRefresh) {
			mSwipeRefreshLayout.setRefreshing(false);
			AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
		} else {
			stationProgressBar.setVisibility(View.GONE);
			AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
		}
	}


	/**
	 * The host activity must be MainActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void openStation(final Station station) {
		((MainActivity) getActivity()).openPlayerStation(station);

	}

	@Override
	public void openStationInfo() {

	}

	@Override
	public void onDestroy() {
		// Unregisters from the same application context that onResume registered with.
		getActivity().getApplicationContext().unregisterReceiver(mFavoriteReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mFavoriteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			String action = intent.getAction();

			// A null action is ignored. Only the favorite-change action triggers a reload, and
			// that reload shows the progress bar.
			if (action != null) {
				if (action.equals(Constants.ACTION_BROADCAST_FAVORITE_STATION)) {
					getFavoritesStations(false);
				}
			}

		}
	};
}
