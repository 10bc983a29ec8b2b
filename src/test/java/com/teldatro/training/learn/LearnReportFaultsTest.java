/*
 * Drives the learning-project endpoints end to end and checks two reports: the Excel download of a
 * shift's learners, and the per-creator shift counts returned by two paged listing endpoints. Each
 * test builds its own project through the API, with a nanoTime-based name so it does not collide
 * with earlier rows. Results are read back over HTTP or straight from the tables through jdbc.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

class LearnReportFaultsTest extends JobTestSupport {

    @Test
    void studentReportExcelShowsPassStatusInThePassColumn() throws Exception {
        // The nanoTime suffix makes the shift name unique, so the download filtered by shiftName
        // matches only this test's shift.
        String name = "lrf" + System.nanoTime();
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1)).getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "supplemenName", "s", "status", 2)).getIntValue("data");
        // Enrols users 3 and 4 in one call with a comma-separated userId list. The response is not
        // used, so the learner row id is read back from the table.
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId="
                + ADMIN + "&shiftId=" + shift + "&userId=3,4", null);
        int passed = jdbc.queryForObject("select id from is_training_learn_user where shift_id=? and user_id=3", Integer.class, shift);
        // Only user 3 gets an assessment record with passStatus 1. User 4 keeps the passStatus 0
        // set on enrolment, which gives one row of each status.
        post(ADMIN, "/training/trainingLearnExamine/addTrainingLearnExamine", Map.of("learnUserId", passed, "userId", 3, "shiftId", shift,
                "projectId", project, "enterpriseId", 1, "passStatus", 1));
        // The download answers spreadsheet bytes rather than JSON, so it goes through rest with
        // the user header set by hand.
        HttpHeaders admin = new HttpHeaders();
        admin.set("Ovo-Authorization", String.valueOf(ADMIN));
        // The wide create-time window keeps the time filter from excluding the shift just created.
        byte[] xls = rest.postForObject("/training/learn/download", new HttpEntity<>(Map.of("shiftName", name,
                "shiftStartCreateTime", "2000-01-01 00:00:00", "shiftEndCreateTime", "2100-01-01 00:00:00"), admin), byte[].class);
        // Learners are read from row 1 onward and cell 16 is the pass column, so row 0 is left as
        // the header.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        // rows newest learner first: user 4 (not passed), then user 3 (passed)
        assertThat(List.of(sheet.getRow(1).getCell(16).getStringCellValue(), sheet.getRow(2).getCell(16).getStringCellValue()))
                .containsExactly("未通过", "通过");
    }

    @Test
    void openedShiftListsCountEachCreatorsShiftsByStatus() {
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "lrf" + System.nanoTime(), "projectType", 1))
                .getIntValue("data");
        // Both endpoints are expected to return the same six count fields, so one check runs over
        // each path.
        List<String> paths = List.of("/training/learn/selectLearnByPage", "/training/shiftExecl/selectOpenShiftByPage");
        // Counts are taken before and after and compared as differences, so shifts user 6 created
        // earlier do not affect the result.
        List<JSONObject> before = paths.stream().map(this::openedByCreator6).toList();
        // User 6 creates one shift for each status from 0 to 5. The expected deltas 6,1,1,1,2,1
        // mean every shift is counted once in shiftNum and two of the statuses land in closingNum.
        for (int status : new int[] {0, 1, 2, 3, 4, 5}) {
            post(6, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                    "shiftName", "lrf", "groupName", "g", "status", status));
        }
        for (int i = 0; i < paths.size(); i++) {
            JSONObject after = openedByCreator6(paths.get(i));
            List<Integer> added = new ArrayList<>();
            for (String count : List.of("shiftNum", "notNum", "waitNum", "goingNum", "closingNum", "finishNum")) {
                added.add(after.getIntValue(count) - before.get(i).getIntValue(count));
            }
            assertThat(added).as(paths.get(i)).containsExactly(6, 1, 1, 1, 2, 1);
        }
    }

    /**
     * Filters to creator 6 and returns the first content row. When there is none it returns an
     * empty JSONObject, whose getIntValue answers 0 for every counter, so the before snapshot also
     * works when user 6 has no shifts yet.
     */
    private JSONObject openedByCreator6(String path) {
        JSONArray rows = post(ADMIN, path + "?pageNumber=1&pageSize=50&creaters=6", null).getJSONObject("data").getJSONArray("content");
        return rows.isEmpty() ? new JSONObject() : rows.getJSONObject(0);
    }
}
