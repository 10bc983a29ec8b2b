/*
 * Stores bytes in the file store at stubsUrl, hands the stored path to a course or a material, and
 * reads back the address the program reports. It then fetches that address and compares the bytes
 * with the ones stored. The picture test checks the course address directly. The video test first
 * polls the material list until the program swaps the path for that of a copy under /video/.
 */
package com.teldatro.training.standins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.teldatro.training.JobTestSupport;

/** The addresses the program gives out for stored files (course pictures, compressed videos) open. */
class FileAddressJobsTest extends JobTestSupport {

    /**
     * Base address of the file store; upload posts to its /file/upload.
     */
    @Value("${stubs.url}")
    private String stubsUrl;

    /** Stores the bytes at the path in the file store, as the web page does before saving; answers the stored path. */
    private String upload(String path, byte[] bytes) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name by default, and Spring's form writing sends a part as
        // a file only when it has a name. The name used is the path's last segment, e.g.
        // /upload/123.mp4 gives 123.mp4.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return path.substring(path.lastIndexOf('/') + 1);
            }
        });
        form.add("path", path);
        // The store's JSON answer carries the stored path in data, which is the value the program
        // is later given.
        return JSON.parseObject(rest.postForObject(stubsUrl + "/file/upload", form, String.class)).getString("data");
    }

    private int category(String name) {
        // A new category per test keeps the material list query below to this test's own material.
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name)
                .getJSONObject("data").getIntValue("id");
    }

    @Test
    void coursePictureAddressOpens() {
        byte[] picture = "a snapshot picture".getBytes(StandardCharsets.UTF_8);
        String stored = upload("/extend/shopweb/snapshot/" + System.nanoTime() + ".png", picture);
        String title = "picture" + System.nanoTime() % 100000000;
        int training = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", title, "status", 1, "trainingType", category(title),
                "path", stored)).getIntValue("data");
        String address = get(ADMIN, "/training/config/getTrainingById?id=" + training).getJSONObject("data").getString("path");
        // The address is the failure message, so a broken one shows up in the report.
        assertArrayEquals(picture, rest.getForObject(address, byte[].class), address);
    }

    @Test
    void compressedVideoTakesTheAddressOfItsCopy() throws InterruptedException {
        byte[] video = "a big video".getBytes(StandardCharsets.UTF_8);
        String stored = upload("/upload/" + System.nanoTime() + ".mp4", video);
        String name = "video" + System.nanoTime() % 100000000;
        int type = category(name);
        // The declared size of 30000000 is far above the 11 real bytes; the size asserted
        // afterwards is the real count.
        post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 2,
                "isVideo", 1, "size", 30000000, "duration", 10, "materialPath", stored)));
        JSONObject material = null;
        // Polls every 100 ms, up to 100 times (about 10 s), until the first material's path no
        // longer ends with the uploaded path. material starts null, so at least one read always
        // happens.
        for (int i = 0; i < 100 && (material == null || material.getString("materialPath").endsWith(stored)); i++) {
            Thread.sleep(100);
            material = post(ADMIN, "/training/material/get-material-by-page-v2", Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", type))
                    .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        }
        String address = material.getString("materialPath");
        // If the wait ran out, the path still ends with the upload and this fails, showing the
        // address.
        assertTrue(!address.endsWith(stored) && address.contains("/video/"), address);
        // The copy's size replaces the declared one: 11 bytes for "a big video".
        assertEquals(video.length, material.getIntValue("size"));
        assertArrayEquals(video, rest.getForObject(address, byte[].class), address);
    }
}
