/*
 * Checks two things. First, the daily study trend after the clerk's view time for yesterday is
 * saved and the daily job is run for that day. Second, the learner and material analyses of a
 * training given to the clerk before any study. trainingGivenToClerk creates a category, two image
 * materials and a one-chapter training, and leaves the second material's id in the material field
 * for the test that reads it.
 */
package com.teldatro.training.stats;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The daily study trend after the nightly job, and the analysis of learners given a training who have not started it. */
class StatsFaultsTest extends JobTestSupport {

    /**
     * Set only by trainingGivenToClerk, to the last material it creates, so read it only after
     * that call.
     */
    private int material;

    /** A training of two new materials (finish time left at its default), given to the clerk. */
    private int trainingGivenToClerk() {
        String name = "sf-" + System.nanoTime();
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        // The category is read back by its unique name, since the insert's answer is not used.
        int type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
        List<Map<String, Object>> attaches = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Each insert answers a data array whose first element's id is the new material; after
            // the loop, material holds the second one's id.
            material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name + i, "materialTypeId", type,
                    "fileType", 1, "materialPath", "/" + name + i + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
            attaches.add(Map.of("materialId", material, "attachSort", i));
        }
        // readType 3 with a single group naming the clerk by id, and one chapter holding both
        // materials in attachSort order.
        return post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type,
                "readType", 3, "readSingleGroup", Map.of("userIds", List.of(String.valueOf(CLERK))),
                "chapterVos", List.of(Map.of("name", "c", "chapterSort", 1, "attachVoList", attaches)))).getIntValue("data");
    }

    @Test
    void yesterdaysLearnerShowsInTheDailyTrend() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Noon of yesterday in the system zone keeps the instant away from either end of the day.
        Date noon = Date.from(yesterday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
        post(CLERK, "/training/navigation/saveTrainingViewTime", Map.of("viewTime", 600, "createTime", noon));
        // BASIC_ISO_DATE gives the yyyyMMdd text passed as both ends of the one-day range.
        String day = yesterday.format(DateTimeFormatter.BASIC_ISO_DATE);
        // Runs the daily job for exactly that one day before the trend is read.
        post(ADMIN, "/training/schedule/feign/addUserViewTimeDay?startDate=" + day + "&endDate=" + day, null);
        JSONObject trend = post(ADMIN, "/training/learningOverview/getStudyTrend", Map.of("countCycleType", 1, "selectType", 1))
                .getJSONObject("data");
        // Any day with a count above 0 passes; other learners' rows may add to the same day.
        assertThat(trend.getJSONArray("studyUserNumList")).anyMatch(d -> ((JSONObject) d).getIntValue("data") > 0);
    }

    @Test
    void unopenedMaterialIsAtNoPercent() {
        int training = trainingGivenToClerk();
        JSONObject row = get(ADMIN, "/training/analysis/getMaterialDetailPage?pageNumber=1&pageSize=10&trainingId=" + training
                + "&materialId=" + material).getJSONObject("data").getJSONArray("content").getJSONObject(0);
        // The clerk has not opened the material, so the status is 0 and the percent text is 0%.
        assertThat(List.of(row.getIntValue("userId"), row.getIntValue("studyStatus"), row.getString("studyPercent"))).containsExactly(CLERK, 0, "0%");
    }

    @Test
    void notStartedLearnerHasAllMaterialsToStudy() {
        int training = trainingGivenToClerk();
        JSONObject row = get(ADMIN, "/training/analysis/getLearnerPage?pageNumber=1&pageSize=50&trainingId=" + training)
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        // Both of the training's two materials are still to study: materialSize 2, unStudyNum 2.
        assertThat(List.of(row.getIntValue("userId"), row.getIntValue("materialSize"), row.getIntValue("unStudyNum"))).containsExactly(CLERK, 2, 2);
    }
}
