/*
 * Plain data holder for one station, with getters and setters. Every string field starts empty and
 * the id starts at -1, so a new Station holds no null until a setter is given one.
 */
package com.example.radioonline.model;

/**
 * A radio station as read from the stations JSON, stored in the favourites table and kept (as
 * Gson JSON) in preferences. An id of -1 means the station has no id.
 */
public class Station {

    /**
     * These keys name the fields in each station object of the stations JSON, such as "tag_id" and
     * "tag_stream_url" in the parser test.
     */
    public static final String tag_id = "tag_id";
    public static final String tag_name = "tag_name";
    public static final String tag_logo = "tag_logo";
    public static final String tag_genre = "tag_genre";
    public static final String tag_long_desc = "tag_long_desc";
    public static final String tag_stream_url = "tag_stream_url";

    private int id = -1;
    private String name = "";
    private String logo = "";
    private String genre = "";
    private String longDesc = "";
    private String streamUrl = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * The long description is left out of the text, and the string fields are printed in quotes,
     * so an empty name shows as name=''.
     */
    @Override
    public String toString() {
        return "Station{id=" + id + ", name='" + name + "', logo='" + logo + "', genre='" + genre
                + "', streamUrl='" + streamUrl + "'}";
    }
}
