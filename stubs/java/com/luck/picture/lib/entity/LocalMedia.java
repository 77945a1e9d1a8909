package com.luck.picture.lib.entity;

/** Stand-in for the PictureSelector library's picked item (not served by any registry here). */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
