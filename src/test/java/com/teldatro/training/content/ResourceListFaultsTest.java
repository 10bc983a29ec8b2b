/*
 * Checks what CLERK sees in resource listings, recommendations and search history after actions
 * taken by ADMIN. The helpers create categories and materials through the endpoints and read
 * listings as CLERK as raw JSON text, so the assertions look for a unique nanoTime-based name as a
 * substring.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ResourceListFaultsTest extends AreaSupport {

    /**
     * Creates a level-1 category through the insert endpoint and returns the id from the response.
     */
    private int category(String name) {
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name).getJSONObject("data").getIntValue("id");
    }

    /**
     * Posts a one-element list, with readType 1 and isShow 1, and returns the id of the first
     * material in the response.
     */
    private int material(String name, int type) {
        return post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1,
                "materialPath", "/f.png", "readType", 1, "isShow", 1))).getJSONArray("data").getJSONObject(0).getIntValue("id");
    }

    /**
     * Reads a listing as CLERK and turns only the data part back into a string, so checks match on
     * names inside the returned content.
     */
    private String listed(String path, Map<String, Object> query) {
        return post(CLERK, path, query).getJSONObject("data").toJSONString();
    }

    @Test
    void resourceCenterHidesMaterialRestrictedToOthers() {
        String name = "lim" + System.nanoTime();
        int type = category(name);
        // The category grants unit "5" permission type 1, with optionCover and optionExtend both
        // 0. The material created next is expected to be visible to CLERK at first.
        post(ADMIN, "/training/material/type/permission/update-all", Map.of("materialTypeId", type, "optionCover", 0, "optionExtend", 0,
                "itemList", List.of(Map.of("bizId", "5", "bizType", 1, "checkedPermissionTypes", List.of(1)))));
        int material = material(name, type);
        Map<String, Object> page = Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", type);
        assertTrue(listed("/training/resource/getResourceByPage", page).contains(name));
        // Restricting the material's type-1 permission to user "6" through singleType 3 must hide
        // it from CLERK in both the paged list and the first-page list.
        post(ADMIN, "/training/material/batch-update-permission", Map.of("materialIdList", List.of(material), "permissionType", 1, "singleType", 3,
                "singleGroup", Map.of("userIds", List.of("6"))));
        assertTrue(!listed("/training/resource/getResourceByPage", page).contains(name));
        assertTrue(!listed("/training/resource/getFirstPageResourceByPage", Map.of("materialTypeIds", String.valueOf(type))).contains(name));
    }

    @Test
    void newestRecommendationsIncludeUploadedMaterial() {
        String name = "rec" + System.nanoTime();
        material(name, category(name));
        // Config 1 with rule 1 and count 10 is the setting under which the new upload is expected
        // to appear among CLERK's recommendations.
        post(ADMIN, "/training/recommend/saveRecommend", Map.of("recommend", Map.of("config", 1, "rule", 1, "count", 10)));
        assertTrue(get(CLERK, "/training/recommend/getRecommendTrains").toJSONString().contains(name));
    }

    @Test
    void repeatedSearchComesFirst() throws InterruptedException {
        // Searches vis, then big, then vis again after a pause, each as a one-item title search.
        String vis = "Vis" + System.nanoTime(), big = "Big" + System.nanoTime();
        listed("/training/resource/getResourceByPage", Map.of("pageNumber", 1, "pageSize", 1, "title", vis));
        listed("/training/resource/getResourceByPage", Map.of("pageNumber", 1, "pageSize", 1, "title", big));
        Thread.sleep(1100); // create_time holds whole seconds
        // This second search for vis comes over a second after the search for big, so its newer
        // time can place it ahead in the history.
        listed("/training/resource/getResourceByPage", Map.of("pageNumber", 1, "pageSize", 1, "title", vis));
        List<Object> contents = get(CLERK, "/training/history/getHistoryList").getJSONArray("data").stream()
                .map(h -> ((Map<?, ?>) h).get("content")).collect(Collectors.toList());
        // vis must be present and must come before big. If big were missing, its index of -1 would
        // make the check fail.
        assertTrue(contents.indexOf(vis) >= 0 && contents.indexOf(vis) < contents.indexOf(big), contents.toString());
    }
}
