package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;

import org.junit.jupiter.api.Test;

class TrainingJobExcelJobsTest extends JobTestSupport {

    @Test
    void reportPickerListsOnlyPublishedMaps() {
        int published = Rows.insert(jdbc, "is_training_job_map", "map_name", "je-published", "enterprise_id", 1, "state", 2);
        int draft = Rows.insert(jdbc, "is_training_job_map", "map_name", "je-draft", "enterprise_id", 1, "state", 1);
        List<Integer> ids = post(ADMIN, "/training/jobExecl/selectJobList?type=1", null).getJSONArray("data").stream()
                .map(m -> ((JSONObject) m).getInteger("id")).toList();
        assertThat(ids).contains(published).doesNotContain(draft);
    }
}
