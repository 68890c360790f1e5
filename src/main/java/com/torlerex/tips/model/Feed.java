/*
 * Holds one video of a channel's feed and is filled field by field through setters. likes and
 * dislikes have only getters here, so nothing in this class sets them.
 */
package com.torlerex.tips.model;

/**
 * One video of a channel's feed, as parsed from the feed or read from the FEED table. Keeps
 * Object's equals, so a list's contains finds only the same object.
 */
public class Feed {

    /**
     * Row id; 0 until set.
     */
    private int id;
    private String channelId;
    /**
     * Sent as the VIDEO_ID extra and becomes the last part of the embed address.
     */
    private String videoId;
    private String title;
    /**
     * Also sent under the VIEWS extra when a row is tapped, so VideoActivity shows it below the
     * title.
     */
    private String author;
    private String link;
    /**
     * Kept as text, e.g. "7", and shown as given in the row.
     */
    private String views;
    private String description;
    /**
     * Boxed, so null means no value.
     */
    private Double likes;
    private String thumbnailUrl;
    private Double dislikes;
    private String published;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLikes() {
        return likes;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Double getDislikes() {
        return dislikes;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }
}
