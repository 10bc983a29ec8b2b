/*
 * Builds a course through the admin API: a material type, an image material, a course appointed to
 * CLERK, one stage and one task linked to the material. It then downloads the task's learner sheet
 * as .xls. Because no progress is recorded, the row describes a learner who has not started. The
 * test checks that this row shows the learner's role and shop.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import com.teldatro.training.JobTestSupport;

class CourseLearnersExcelTest extends JobTestSupport {

    @Test
    void learnersExcelOfACourseWhoseLearnerHasNotStartedShowsTheLearnersRoleAndShop() throws Exception {
        String name = "cle" + System.nanoTime();
        int type = get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name).getJSONObject("data").getIntValue("id");
        int material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1,
                "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "endTime", 4070908800000L)).getIntValue("data");
        int stage = post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1)).getIntValue("data");
        post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage, "isProgress", 1, "taskSort", 1,
                "taskType", 5, "materialId", material));
        // The task id is read from the table because the save reply is not used.
        int task = jdbc.queryForObject("select id from is_training_course_stage_task where stage_id = ? and course_id = ?", Integer.class, stage, course);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        byte[] reply = rest.exchange("/training/course/selectCourseTrainingByExecl?taskId=" + task, HttpMethod.GET,
                new HttpEntity<>(headers), byte[].class).getBody();
        // an .xls workbook starts with the OLE2 signature; a failed export answers {"isError":true,...}
        assertEquals("d0cf11e0", HexFormat.of().formatHex(reply, 0, 4), new String(reply, StandardCharsets.UTF_8));
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(reply))) {
            // Row 1 is the first data row under the header; columns 3 and 11 hold the role and the
            // shop.
            Row row = book.getSheetAt(0).getRow(1);
            assertEquals(List.of("Employee", "East Shop 1"), List.of(row.getCell(3).getStringCellValue(), row.getCell(11).getStringCellValue()));
        }
    }
}
