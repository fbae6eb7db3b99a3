/*
 * Builds a two-page swipeable screen whose pager is wired to a tab strip. Page 0 is the
 * all-stations list and page 1 the favourites list, and the tab titles come from string resources
 * for the same positions.
 */
package com.example.radioonline.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.radioonline.R;

/**
 * Two tabs: all stations and favourite stations.
 */
public class StationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_station, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // Uses the child fragment manager so the two pages belong to this fragment; the test
        // helper BehindCheck.page looks for them there.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager has no fragment yet for that position, so each page
                // is created once and then reused; any position other than 0 gives the favourites
                // page.
                return position == 0 ? new AllStationFragment() : new FavoriteStationFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_all_stations : R.string.tab_favorite_stations);
            }
        });
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
