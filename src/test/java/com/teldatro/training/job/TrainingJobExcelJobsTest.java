/*
 * Tests the job Excel endpoints: a picker of job maps, an import of finished jobs and an import of
 * offline class results. Each import test builds an xlsx in memory with Apache POI, uploads it
 * with JobTestSupport's upload, and then checks both the reply's data list and the rows the import
 * wrote.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class TrainingJobExcelJobsTest extends JobTestSupport {

    @Test
    void reportPickerListsOnlyPublishedMaps() {
        // Both maps belong to enterprise 1, and only the state 2 map may appear in the type 1
        // list.
        int published = Rows.insert(jdbc, "is_training_job_map", "map_name", "je-published", "enterprise_id", 1, "state", 2);
        int draft = Rows.insert(jdbc, "is_training_job_map", "map_name", "je-draft", "enterprise_id", 1, "state", 1);
        List<Integer> ids = post(ADMIN, "/training/jobExecl/selectJobList?type=1", null).getJSONArray("data").stream()
                .map(m -> ((JSONObject) m).getInteger("id")).toList();
        assertThat(ids).contains(published).doesNotContain(draft);
    }

    @Test
    void importOfFinishedJobsMarksTheLearnerPassedAndApproved() throws Exception {
        String name = "je-import-" + System.nanoTime();
        int job = Rows.insert(jdbc, "is_training_job_certification", "certification_name", name, "enterprise_id", 1, "status", 1);
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            // Rows 0 and 1 are title and header lines, so the data row is index 2, which the reply
            // reports as rowNum 3, counting from one.
            sheet.createRow(0).createCell(0).setCellValue("title");
            sheet.createRow(1).createCell(0).setCellValue("header");
            Row row = sheet.createRow(2);
            // The cells hold the job name, a placeholder, the employee number E006 that the test
            // expects to resolve to user 6, the approver and a date.
            String[] cells = {name, "-", "E006", "Admin", "2026-01-05"};
            for (int i = 0; i < cells.length; i++) {
                row.createCell(i).setCellValue(cells[i]);
            }
            book.write(xlsx);
        }
        JSONObject reply = upload(ADMIN, "/training/jobExecl/importJobMainData?enterpriseId=1", "jobs.xlsx", xlsx.toByteArray());
        assertThat(reply.getJSONArray("data").stream().map(e -> ((JSONObject) e).getInteger("rowNum")).toList()).containsExactly(3);
        Map<String, Object> analyse = jdbc.queryForMap("select * from is_training_job_student_analyse where job_id=? and user_id=6", job);
        assertThat(analyse.get("learn_status")).isEqualTo(3);
        assertThat(analyse.get("pass_status")).isEqualTo(3);
        assertThat(jdbc.queryForObject("select creater from is_training_job_examine where job_id=? and user_id=6", Integer.class, job))
                .isEqualTo(ADMIN);
    }

    @Test
    void offlineImportRowWithoutHourAndScoreTakesTheDefaults() throws Exception {
        String name = "je-offline-" + System.nanoTime();
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", name, "postId", 3,
                "status", 1, "isGet", 0, "examineType", 1)).getIntValue("data");
        // The stage comes from insertJobCertification, and the offline task named je-class is
        // added to it so that the row's task name in column 1 has something to match.
        int stage = jdbc.queryForObject("select id from is_training_job_stage where job_id=?", Integer.class, job);
        post(ADMIN, "/training/jobCertification/insertJobStageTask", List.of(Map.of("jobId", job, "stageId", stage, "taskType", 3,
                "taskName", "je-class")));
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            // Three empty sheets come first, so the data sheet is index 3. Its rows 0 to 2 are
            // headers and row 3 holds the data.
            for (int i = 0; i < 3; i++) {
                book.createSheet();
            }
            Sheet sheet = book.createSheet();
            for (int i = 0; i < 3; i++) {
                sheet.createRow(i).createCell(0).setCellValue("header");
            }
            Row row = sheet.createRow(3);
            row.createCell(0).setCellValue(name);
            row.createCell(1).setCellValue("je-class");
            // Only the job name, the task name and the employee number in column 7 are filled.
            // Columns 2 to 6 stay empty, so the import has to use its defaults.
            row.createCell(7).setCellValue("E006");
            book.write(xlsx);
        }
        JSONObject reply = upload(ADMIN, "/training/jobExecl/importJobShiftData?enterpriseId=1", "offline.xlsx", xlsx.toByteArray());
        assertThat(reply.getJSONArray("data")).isEmpty();
        Map<String, Object> task = jdbc.queryForMap("select * from is_training_job_user_task where job_id=? and user_id=6", job);
        assertThat(task.get("task_status")).isEqualTo(4);
        // An empty data list means no row came back. The missing hours default to 8, giving 8 ×
        // 3600 = 28800 seconds of use time, and the task is marked status 4.
        assertThat(task.get("use_time")).isEqualTo(8 * 3600);
    }
}
