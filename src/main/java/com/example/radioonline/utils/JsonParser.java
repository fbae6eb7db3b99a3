/*
 * Turns a JSON array of station objects into a list of Station models. getStationList walks the
 * array, passes each object to getStation, and keeps only the stations whose id is not -1. Array
 * entries that are not objects are logged and skipped. The id and the stream URL are required;
 * name, logo, genre and description are optional.
 */
package com.example.radioonline.utils;

import com.example.radioonline.model.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static ArrayList<Station> getStationList(JSONArray stationArray) {
        ArrayList<Station> stationList = new ArrayList<>();

        for (int i = 0; i < stationArray.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = stationArray.getJSONObject(i);
                Station station = getStation(jsonObject);
                // Suppose the array holds three objects and the second lacks the id key. The
                // result then holds two stations. Data whose real id is -1 is dropped in the same
                // way.
                if (station.getId() != -1)
                    stationList.add(station);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stationList;
    }

    /**
     * A missing id or stream URL ends parsing at that point, and the station is returned with the
     * id -1, so getStationList drops it.
     */
    private static Station getStation(JSONObject jsonObject) {
        Station station = new Station();
        try {

            // The id is read before the stream URL. If the URL is missing, the id has already been
            // set, so the outer catch must reset it to -1.
            station.setId(jsonObject.getInt(Station.tag_id));
            station.setStreamUrl(jsonObject.getString(Station.tag_stream_url));

            // Each optional field has its own try. A missing field is only logged, that field
            // keeps the Station default, and parsing goes on to the next field.
            try {
                station.setName(jsonObject.getString(Station.tag_name));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                station.setLogo(jsonObject.getString(Station.tag_logo));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                station.setGenre(jsonObject.getString(Station.tag_genre));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                station.setLongDesc(jsonObject.getString(Station.tag_long_desc));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // -1 is the marker that tells getStationList to leave this station out.
            station.setId(-1);
        }
        return station;
    }
}
