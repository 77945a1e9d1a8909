package com.luck.picture.lib.config;

/** Stand-in for the PictureSelector library's media types (not served by any registry here). */
public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }
}
