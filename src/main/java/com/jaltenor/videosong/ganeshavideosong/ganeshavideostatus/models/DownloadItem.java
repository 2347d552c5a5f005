/*
 * Holds one saved file's path and display name plus a checked flag. All three are set through
 * plain setters, and a new item starts unchecked with a null path and name.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models;

/**
 * One saved video file; checked marks it in the Downloads screen's selection.
 */
public class DownloadItem {
    private String path;
    private String name;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
