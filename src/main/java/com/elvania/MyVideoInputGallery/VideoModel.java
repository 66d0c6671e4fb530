package com.elvania.MyVideoInputGallery;

/**
 * One video of the media store. The size and the last string are taken to match the callers, but
 * nothing reads them, so they are not kept.
 */
public class VideoModel {
    private String path;
    private String duration;
    private String title;

    public VideoModel(String path, String duration, String title, String size, String extra) {
        this.path = path;
        this.duration = duration;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }
}
