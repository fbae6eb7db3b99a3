/*
 * Keeps the user's favorite radio stations in one SQLite table, keyed by the station id as the
 * integer primary key. The table is built on first open and, on any version change, dropped and
 * rebuilt, so every stored favorite is lost. Add, delete, list and lookup all match rows by that
 * id. Add, delete and list close the connection when done, so each call reopens it. The lookup and
 * count methods leave it open. The date column is filled by SQLite at insert time and sets the
 * newest-first order of the list.
 */
package com.example.radioonline.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.radioonline.model.Station;
import com.example.radioonline.model.StationTable;
import com.example.radioonline.utils.Debug;

import java.util.ArrayList;

public class FavoriteDBHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "radioOnline";

    public FavoriteDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // addFavoriteStation never sets the date column, so the CURRENT_TIMESTAMP default records
        // when each favorite was added.
        String CREATE_STATION_TABLE = "CREATE TABLE " + StationTable.stationTable + "("
                + StationTable.id + " INTEGER PRIMARY KEY," + StationTable.name + " TEXT,"
                + StationTable.logo + " TEXT," + StationTable.genre + " TEXT,"
                + StationTable.longDesc + " TEXT," + StationTable.streamUrl + " TEXT,"
                + StationTable.date + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

       sqLiteDatabase.execSQL(CREATE_STATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + StationTable.stationTable);

        // Create tables again
        onCreate(db);
    }

    public void addFavoriteStation(Station station) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is the primary key, so adding an id that is already stored makes insert fail and
        // return -1 without throwing, and the existing row stays unchanged.
        values.put(StationTable.id, station.getId());
        values.put(StationTable.name, station.getName());
        values.put(StationTable.logo, station.getLogo());
        values.put(StationTable.genre, station.getGenre());
        values.put(StationTable.longDesc, station.getLongDesc());
        values.put(StationTable.streamUrl, station.getStreamUrl());


        // Inserting Row
        db.insert(StationTable.stationTable, null, values);
        db.close(); // Close the DB Connection
    }


    public ArrayList<Station> getAllFavoriteStations() {

        ArrayList<Station> stationList = new ArrayList<>();
        // Sorting by date descending puts the most recently added favorite first.
        // CURRENT_TIMESTAMP has one-second resolution, so favorites added within the same second
        // have no set order among themselves.
        String selectQuery = "SELECT  * FROM " + StationTable.stationTable + " ORDER BY " + StationTable.date + " DESC";

        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false, and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Station station = new Station();
                station.setId(cursor.getInt(cursor
                        .getColumnIndex(StationTable.id)));
                station.setName(cursor.getString(cursor.getColumnIndex(StationTable.name)));
                station.setLogo(cursor.getString(cursor.getColumnIndex(StationTable.logo)));
                station.setGenre(cursor.getString(cursor.getColumnIndex(StationTable.genre)));
                station.setLongDesc(cursor.getString(cursor.getColumnIndex(StationTable.longDesc)));
                station.setStreamUrl(cursor.getString(cursor.getColumnIndex(StationTable.streamUrl)));
                // Adding station to list
                stationList.add(station);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Callers make a helper for each reload and drop it, so its connection is closed here.
        close();

        return stationList;
    }

    public void deleteFavoriteStation(Station station) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument. An id that is not stored deletes nothing and
        // raises no error.
        db.delete(StationTable.stationTable, StationTable.id + " = ?",
                new String[] { String.valueOf(station.getId()) });
        db.close();
    }

    public Boolean isStationFavorite(int stationId) {
        Boolean isFavorite;

        String selectQuery = "SELECT * FROM " + StationTable.stationTable + " WHERE " + StationTable.id + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stationId)});

        // Because the id is the primary key, the count here can only be 0 or 1.
        if (cursor.getCount() > 0) {
            cursor.close();
            isFavorite = true;
        } else {
            cursor.close();
            isFavorite = false;
        }
        return isFavorite;
    }

    public void logFavoriteStationsCount() {
        // Every row is loaded only so that getCount can report how many favorites exist.
        String countQuery = "SELECT  * FROM " + StationTable.stationTable;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        Debug.e("logFavoriteStationsCount", "" + cursor.getCount());
        cursor.close();
    }


}
