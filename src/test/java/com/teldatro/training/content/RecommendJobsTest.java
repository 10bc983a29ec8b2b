/*
 * Covers recommendation settings and per-category banners. Resources and categories are inserted
 * directly and the save endpoints receive nested maps. The read endpoints are then checked for the
 * stored config and the item order, and for banners, that the old list is replaced, incomplete
 * entries are dropped and a delete by id works.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RecommendJobsTest extends AreaSupport {

    @Test
    void setAndListRecommendedContent() {
        int first = insert("insert into is_training_resource (show_name, enterprise_id, is_del) values ('rec first', 1, 0)");
        int second = insert("insert into is_training_resource (show_name, enterprise_id, is_del) values ('rec second', 1, 0)");
        // The items are sent with second first, but their sort values are 2 and 1. The expected
        // order below, first then second, therefore shows that the read orders by sort and not by
        // sending order.
        post(ADMIN, "/training/recommend/saveRecommend", Map.of("recommend", Map.of("config", 2),
                "recommendTrainBoList", List.of(Map.of("resourceId", second, "sort", 2), Map.of("resourceId", first, "sort", 1))));
        JSONObject data = get(ADMIN, "/training/recommend/getRecommend").getJSONObject("data");
        assertEquals(2, data.getJSONObject("recommend").getIntValue("config"));
        JSONArray list = data.getJSONArray("recommendTrainBoList");
        assertEquals(2, list.size());
        assertEquals("rec first", list.getJSONObject(0).getString("showName"));
        assertEquals(second, list.getJSONObject(1).getIntValue("resourceId"));
    }

    @Test
    void categoryBannersReplaceListDelete() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'banner type', 1, 1, 1, '')");
        // Saves an initial banner named old so the next call can show that the old list is
        // replaced rather than kept.
        post(ADMIN, "/training/recommend/addTypeBannerList", List.of(Map.of("name", "old", "sort", 1, "materialTypeId", type, "jumpType", 1)));
        // The third entry here has no name and no jumpType. The expected count of 2 shows that it
        // is not stored and that old is gone.
        post(ADMIN, "/training/recommend/addTypeBannerList", List.of(
                Map.of("name", "b2", "sort", 2, "materialTypeId", type, "jumpType", 1),
                Map.of("name", "b1", "sort", 1, "materialTypeId", type, "jumpType", 1),
                Map.of("sort", 3, "materialTypeId", type)));
        JSONArray banners = get(ADMIN, "/training/recommend/getTypeBannerList?materialTypeId=" + type).getJSONArray("data");
        assertEquals(2, banners.size());
        // b1 has sort 1 and must come first, even though it was sent second.
        assertEquals("b1", banners.getJSONObject(0).getString("name"));
        get(ADMIN, "/training/recommend/deleteTypeBannerById?id=" + banners.getJSONObject(0).getIntValue("id"));
        // Deleting b1 by the id read back must leave only b2 in the table for this category.
        assertEquals(List.of("b2"), jdbc.queryForList("select name from is_training_type_banner where material_type_id = ?", String.class, type));
    }
}
