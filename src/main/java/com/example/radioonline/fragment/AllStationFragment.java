/*
 * Shows every station read from a bundled JSON asset and narrows the list by name as the user
 * types in the toolbar search field. onCreateView wires the views and adapter, turns on the
 * options menu and loads the stations at once. The adapter shares stationArrayList, so loading
 * fills that list and then notifies the adapter. Search text goes straight to the adapter's
 * filter, and a tapped station is handed to MainActivity to play after the keyboard is hidden.
 */
package com.example.radioonline.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.radioonline.R;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.Debug;
import com.example.radioonline.utils.JsonParser;
import com.example.radioonline.utils.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStationFragment extends Fragment implements StationListAdapter.StationInterfaceClick,
		SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {
	private LoadMoreListView stationListView;
	private ArrayList<Station> stationArrayList = new ArrayList<>();
	private StationListAdapter stationListAdapter;
	private ProgressBar stationProgressBar;
	private LinearLayout emptyLayout;
	SearchView searchView;

	public AllStationFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_all_channel, container, false);


		initViews(rootView);
		// Without this call onCreateOptionsMenu is not invoked and no search field appears.
		setHasOptionsMenu(true);
		// This must run after initViews, because it uses the progress bar, empty layout and
		// adapter set up there.
		getAllStationRequest(false);
		return rootView;
	}

	private void initViews(final View view) {
		stationListView = view.findViewById(R.id.listView_station);
		stationProgressBar = view.findViewById(R.id.progressBar_station);
		emptyLayout = view.findViewById(R.id.ln_empty_list);

		stationListAdapter = new StationListAdapter(getActivity(), stationArrayList, this);
		stationListView.setAdapter(stationListAdapter);
	}


	/**
	 * Parsing runs synchronously on the calling thread. When isRefresh is false, the progress bar
	 * is shown and the empty layout hidden first.
	 */
	private void getAllStationRequest(final Boolean isRefresh) {
		if (!isRefresh) {
			stationProgressBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		try {

			JSONObject jsonObject = new JSONObject(AppFunction.loadJSONFromAsset(getActivity()));
			JSONArray stationJsonArray = jsonObject.getJSONArray("station");
			List<Station> stationList = JsonParser.getStationList(stationJsonArray);
			// An empty parse result leaves earlier contents in place, so the empty layout reflects
			// the last non-empty load.
			if (stationList.size() > 0) {
				// Replaces the contents of the list, which outlives a view created again.
				stationArrayList.clear();
				stationArrayList.addAll(stationList);
				stationListAdapter.notifyDataSetChanged();
			}
			stationProgressBar.setVisibility(View.GONE);
			AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
		} catch (JSONException e) {
			e.printStackTrace();
			stationProgressBar.setVisibility(View.GONE);
			AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		// The fragment itself listens for text changes, close events and clicks on the search
		// icon.
		searchView.setOnSearchClickListener(this);
	}


	@Override
	public boolean onQueryTextSubmit(String newText) {
		Debug.e("onQueryTextSubmit", newText);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filtering starts on every keystroke. Returning false leaves the SearchView's own
		// handling in place.
		stationListAdapter.getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onClose() {
		Debug.e("onCloseSearchView", "true");

		return false;
	}

	@Override
	public void onClick(View v) {
		Debug.e("onClickSearchView", "true");
	}

	@Override
	public void openStation(final Station station) {
		// Hides the keyboard tied to the search field, then hands the station to the host. The
		// host must be MainActivity, or the cast throws ClassCastException.
		AppFunction.hideSoftKeyboard(getActivity(), searchView);
		((MainActivity) getActivity()).openPlayerStation(station);
	}

	@Override
	public void openStationInfo() {

	}

}
