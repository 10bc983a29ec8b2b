package com.teldatro.training.util;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The file store (OSS). Files are stored under a path ("/training/20240501/name.png") and served at
 * ossUp.url + path; an upload is a multipart POST of "file" and "path" to ossUp.url, answered
 * with JSON whose "data" is the stored path.
 */
@Component
public class OssHelper {

    private static final Logger log = LoggerFactory.getLogger(OssHelper.class);

    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Static so the static methods can use it, and volatile so the value set at startup is seen by
     * every thread. It is null until Spring calls the setter.
     */
    private static volatile String ossUpUrl;

    @Value("${ossUp.url}")
    public void setOssUpUrl(String url) {
        ossUpUrl = url;
    }

    /** A new unique file name with the given suffix (such as ".png"). */
    public static String genImageName(String suffix) {
        // The 32 hex characters of a random UUID plus the suffix. A null suffix gives a name
        // without an extension.
        return UUID.randomUUID().toString().replace("-", "") + (suffix == null ? "" : suffix);
    }

    /** Where a file of the module is stored: "/module/yyyyMMdd/fileName". */
    public static String getImagePath(String fileName, StorageModule module) {
        // The date is the upload day in the server's zone: module TRAINING and "a.png" give
        // "/training/yyyyMMdd/a.png".
        return "/" + module.name().toLowerCase() + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + fileName;
    }

    /** Uploads the file under a new name of the module; answers its path. */
    public static String uploadFile(File file, StorageModule module) {
        String name = file.getName();
        // The suffix is taken from the last dot and includes it: "x.tar.gz" gives ".gz". A name
        // without a dot gets no suffix.
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        // Only the suffix of the local name is kept in the stored path.
        String path = getImagePath(genImageName(suffix), module);
        HttpRequest request = HttpRequest.post(ossUpUrl).form("file", file).form("path", path);
        return send(request, path);
    }

    /** Writes the workbook as the named file and uploads it; answers its URL. */
    public static String uploadExcel(Workbook workbook, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole workbook is written into memory before the upload.
            workbook.write(out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write workbook " + fileName, e);
        }
        // A random folder keeps the given file name while avoiding clashes:
        // "/training/yyyyMMdd/uuid/report.xlsx".
        String path = getImagePath(genImageName("") + "/" + fileName, StorageModule.TRAINING);
        // The URL is built from the path the server answered, or from the requested path when it
        // answered none.
        return accessUrl(uploadBytes(out.toByteArray(), fileName, path));
    }

    /** Downloads the URL into the local file (folders are made as needed). */
    public static void downLoadFile(String url, String localPath) {
        File target = new File(localPath);
        File folder = target.getAbsoluteFile().getParentFile();
        // A failed mkdirs is only logged, and the download then fails on its own.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            log.warn("cannot make folder {}", folder);
        }
        HttpUtil.downloadFile(url, target, TIMEOUT_MILLIS);
    }

    /**
     * Uploads pictures read from an import: each map holds "srcPath" (the picture: PictureData,
     * bytes or a URL), "fileName" and "imagePath" (where it goes). A picture that fails is logged and
     * skipped.
     */
    public static void pushFileList(List<Map<String, Object>> list) {
        for (Map<String, Object> item : list) {
            // String.valueOf turns a missing key into the text "null".
            String fileName = String.valueOf(item.get("fileName"));
            String imagePath = String.valueOf(item.get("imagePath"));
            Object src = item.get("srcPath");
            try {
                if (src instanceof PictureData) {
                    uploadBytes(((PictureData) src).getData(), fileName, imagePath);
                } else if (src instanceof byte[]) {
                    uploadBytes((byte[]) src, fileName, imagePath);
                } else if (src != null) {
                    // Any other object is taken as a URL, by its trimmed text.
                    uploadBytes(HttpUtil.downloadBytes(src.toString().trim()), fileName, imagePath);
                }
            } catch (RuntimeException e) {
                log.error("upload of {} to {} failed", fileName, imagePath, e);
            }
        }
    }

    /**
     * Copies pictures given by URL into the store: each map holds "srcPath" (the URL), "fileName"
     * and "imagePath" (where it goes). A picture that fails is logged and skipped.
     */
    public static void pushUpFileList(List<Map<String, String>> list) {
        for (Map<String, String> item : list) {
            String src = item.get("srcPath");
            try {
                // A null or unreachable srcPath fails only this item.
                uploadBytes(HttpUtil.downloadBytes(src), item.get("fileName"), item.get("imagePath"));
            } catch (RuntimeException e) {
                log.error("copy of {} to {} failed", src, item.get("imagePath"), e);
            }
        }
    }

    /** ossUp.url + path, the address a stored path is served at. */
    static String accessUrl(String path) {
        return ossUpUrl + path;
    }

    private static String uploadBytes(byte[] bytes, String fileName, String path) {
        HttpRequest request = HttpRequest.post(ossUpUrl).form("file", bytes, fileName).form("path", path);
        return send(request, path);
    }

    private static String send(HttpRequest request, String path) {
        try (HttpResponse response = request.timeout(TIMEOUT_MILLIS).execute()) {
            // A non-2xx answer counts as a failed upload and throws.
            if (!response.isOk()) {
                throw new IllegalStateException("upload of " + path + " answered " + response.getStatus());
            }
            // A body that is not JSON makes the parse throw.
            JSONObject answer = JSON.parseObject(response.body());
            String stored = answer == null ? null : answer.getString("data");
            // Without a non-empty "data" text in the answer, the requested path is taken as the
            // stored one.
            return stored == null || stored.isEmpty() ? path : stored;
        }
    }
}
