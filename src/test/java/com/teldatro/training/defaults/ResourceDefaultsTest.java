/*
 * Adds a training built from one chapter as the admin, then finds it by its unique title in the
 * admin's user report and checks that the mirrored resource row reads as version 1 with every
 * counter at zero.
 */
package com.teldatro.training.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/** The resource row that mirrors a training built from chapters, whose version and counters no insert sets. */
class ResourceDefaultsTest extends DefaultsSupport {

    @Test
    void userReportListsNewTrainingWithFirstVersionAndZeroCounts() {
        String title = "report-" + System.nanoTime();
        // The single chapter named "c" makes this a chapter-built training; type(...) supplies a
        // fresh training type.
        post(ADMIN, "/training/train/addTrainingTrain", Map.of("title", title, "status", 1, "trainingType", type("t" + System.nanoTime(), null),
                "chapterVos", List.of(Map.of("chapterName", "c"))));
        // With only the admin in userList, the report's first row is the admin's; the training is
        // found among that row's trainings by title.
        JSONObject row = post(ADMIN, "/training/report/getUserReportByPage", Map.of("pageNumber", 1, "pageSize", 10, "userList", List.of(ADMIN)))
                .getJSONObject("data").getJSONArray("content").getJSONObject(0).getJSONArray("trainingList").stream().map(JSONObject.class::cast)
                .filter(t -> title.equals(t.getString("trainingName"))).findFirst().orElseThrow();
        // The expected list is in the order version, studyNum, likeCount, downloads, recommend.
        assertEquals(List.of(1, 0, 0, 0, 0), List.of(row.getIntValue("version"), row.getIntValue("studyNum"), row.getIntValue("likeCount"),
                row.getIntValue("downloads"), row.getIntValue("recommend")));
    }
}
