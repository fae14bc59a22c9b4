/*
 * Holds one media file's path, used by the picture, video and saved lists.
 */
package com.lannevik.whatsappstatussaver;

public class VideoItem {
    private String path;

    public VideoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
