/*
 * Saves three fees under a new category, publishes two of them, and checks that the app's paged
 * fee list for that category shows only the published two.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.teldatro.training.JobTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The paid trainings the app lists. */
class FeeSqlTest extends JobTestSupport {

    @Test
    void appFeePageListsOnlyPublishedFees() {
        String name = "fs" + System.nanoTime();
        // A new moduleType 6 material type serves as the fees' trainingType, so the app list
        // filtered by materialTypeId holds only these fees.
        int type = get(ADMIN, "/training/material/insertMaterialType?moduleType=6&materialTypeLevel=1&materialTypeName=" + name)
                .getJSONObject("data").getIntValue("id");
        for (String title : new String[] {"-draft", "-sale", "-sale2"}) {
            // Every fee is saved with status 1; the -draft one stays there.
            post(ADMIN, "/training/fee/saveTrainingFee", Map.of("title", name + title, "trainingType", type, "status", 1));
        }
        List<Map<String, Object>> publish = new ArrayList<>();
        // The ids are looked up by title, and both status changes are sent in one batch request
        // with status 2.
        for (Integer id : jdbc.queryForList("select id from is_training_fee where title in (?, ?)", Integer.class, name + "-sale", name + "-sale2")) {
            publish.add(Map.of("id", id, "status", 2));
        }
        post(ADMIN, "/training/fee/updateTrainingFeeStatus", publish);
        JSONArray content = get(CLERK, "/training/app/fee/getFreeByPage?pageNumber=1&pageSize=10&materialTypeId=" + type)
                .getJSONObject("data").getJSONArray("content");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            titles.add(content.getJSONObject(i).getString("title"));
        }
        assertThat(titles).containsExactlyInAnyOrder(name + "-sale", name + "-sale2");
    }
}
