/*
 * Holds only string constants naming the favourites table and its columns; long_desc and
 * stream_url are spelled differently from the matching Station fields, and date has no Station
 * field.
 */
package com.example.radioonline.model;

/**
 * Table and column names of the favourite stations table.
 */
public class StationTable {
    public static final String stationTable = "favorite_station";
    public static final String id = "id";
    public static final String name = "name";
    public static final String logo = "logo";
    public static final String genre = "genre";
    public static final String longDesc = "long_desc";
    public static final String streamUrl = "stream_url";
    public static final String date = "date";
}
