package com.teldatro.training.util;

/**
 * Stored file paths to the URLs they are served at.
 */
public class DcStorageUrlUtils {

    /** A path of the file store becomes ossUp.url + path; a full URL (http...) or blank stays as it is. */
    public static String urlConvert(String path) {
        // Only a leading "http" is checked, so https URLs also stay as they are.
        if (path == null || path.trim().isEmpty() || path.startsWith("http")) {
            return path;
        }
        // A slash is put before a path that lacks one.
        return OssHelper.accessUrl(path.startsWith("/") ? path : "/" + path);
    }
}
