package com.example.radioonline.utils;

import com.example.radioonline.model.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * A bad entry is logged and skipped, so it never stops the rest of the array from being read.
     * Stations whose id is -1 are dropped.
     */
    public static ArrayList<Station> getStationList(JSONArray placeArray) {
        ArrayList<Station> networkArrayList = new ArrayList<>();

        for (int i = 0; i < placeArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = placeArray.getJSONObject(i);
                Station network = getStation(jsonObject);
                if (network.getId() != -1)
                    networkArrayList.add(network);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return networkArrayList;
    }

    /**
     * A missing id or stream URL ends parsing at that point, and the station is returned with the
     * id -1, so getStationList drops it.
     */
    private static Station getStation(JSONObject jsonObject) {
        Station network = new Station();
        try {

            network.setId(jsonObject.getInt(Station.tag_id));
            network.setStreamUrl(jsonObject.getString(Station.tag_stream_url));

            // Each optional field has its own try, so a missing one leaves only that field unset.
            try {
                network.setName(jsonObject.getString(Station.tag_name));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                network.setLogo(jsonObject.getString(Station.tag_logo));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                network.setGenre(jsonObject.getString(Station.tag_genre));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                network.setLongDesc(jsonObject.getString(Station.tag_long_desc));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            network.setId(-1);
        }
        return network;
    }
}
