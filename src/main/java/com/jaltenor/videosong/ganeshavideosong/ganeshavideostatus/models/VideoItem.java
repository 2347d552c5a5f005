package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models;

import java.io.Serializable;

/**
 * One video of the API's list. Passed between screens as the "VideosResult" extra and stored in
 * the favorites as JSON.
 */
public class VideoItem implements Serializable {
    public String title;
    public String videoUrl;
    public String thumbnailUrl;

    /**
     * The argument order is title, video URL, thumbnail; the fragments pass video_name as the URL
     * and video_thumbnail as the thumbnail.
     */
    public void setDetails(String title, String videoUrl, String thumbnailUrl) {
        this.title = title;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    // The display name is the title.
    public String getName() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
