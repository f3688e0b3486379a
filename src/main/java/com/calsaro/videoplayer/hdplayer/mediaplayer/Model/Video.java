/*
 * Holds one media-store video row as public fields set by the constructor, with a getter for each.
 * VideoLoader fills it from a cursor row, and getSizeReadable turns the byte count into text
 * through SizeFormatter.
 */
package com.calsaro.videoplayer.hdplayer.mediaplayer.Model;

import java.io.Serializable;

import unnamed.SizeFormatter;

/**
 * One row of the media store's video table. Serializable, since the list is handed to the player
 * in a Bundle.
 */
public class Video implements Serializable {
    /**
     * Full file path from the DATA column. VideoLoader derives the video's folder from it and
     * deletes by it.
     */
    public String data;
    public String title;
    public String name;
    /**
     * Already formatted date-time text, not epoch seconds: VideoLoader builds this string from
     * DATE_ADDED.
     */
    public String dateAdded;
    public String mime;
    public String resolution;
    /**
     * Display text such as "01:05", converted from milliseconds before the constructor is called.
     */
    public String duration;
    public long size;

    public Video(String data, String title, String name, String dateAdded, String mime, String resolution, String duration, long size) {
        this.data = data;
        this.title = title;
        this.name = name;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    /**
     * The file's path.
     */
    public String getData() {
        return this.data;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.name;
    }

    public String getDateAdded() {
        return this.dateAdded;
    }

    public String getMime() {
        return this.mime;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getDuration() {
        return this.duration;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Counts in binary steps of 1024, so 1024 bytes give "1.0 KB" and 1000 bytes give "1000 B".
     */
    public String getSizeReadable() {
        return SizeFormatter.format(this.size, false);
    }
}
