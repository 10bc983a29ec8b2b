/*
 * Tests the question bank in three ways: type names unique within an enterprise, finding the
 * random exams that draw on a question's type, and importing questions from an xlsx sheet.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class WebTrainingQuestionBankJobsTest extends JobTestSupport {

    @Test
    void questionTypeNamesAreUniqueInTheEnterprise() {
        String title = "bank-type-" + System.nanoTime();
        String add = "/training/webTrainingQuestionBank/addQuestionType?title=" + title;
        // The first add replies with null data and leaves exactly one row for the title in
        // enterprise 1. The second add of the same title replies NAME_EXISTING instead.
        assertThat(post(ADMIN, add, null).get("data")).isNull();
        assertThat(jdbc.queryForObject("select count(*) from is_training_question_type where title=? and enterpeise_id=1",
                Integer.class, title)).isEqualTo(1);
        assertThat(post(ADMIN, add, null).getString("data")).isEqualTo("NAME_EXISTING");
    }

    @Test
    void whereUsedFindsRandomExamsDrawingFromTheQuestionsType() {
        int type = Rows.insert(jdbc, "is_training_question_type", "title", "used-type", "enterpeise_id", 1);
        int question = Rows.insert(jdbc, "is_training_question", "name", "used-q", "question_type", 1, "type_id", type, "enterprise_id", 1);
        // The exam's training_question holds the comma-separated list "0,<type>", and the test
        // expects the question to be found through its type_id in that list.
        int exam = Rows.insert(jdbc, "is_training_exam", "name", "used-exam", "exam_class", 2, "training_question", "0," + type,
                "enterprise_id", 1, "score", 10);
        List<Integer> exams = post(ADMIN, "/training/webTrainingQuestionBank/selectUsingQuestion", List.of(Map.of("id", question)))
                .getJSONArray("data").stream().map(e -> ((JSONObject) e).getInteger("id")).toList();
        assertThat(exams).contains(exam);
    }

    @Test
    void theLastQuestionOfASheetEndingInABlankRowIsImported() throws Exception {
        String name = "bank-last-" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            // The question's tag and name sit on row 14, and its two options follow on rows 15 and
            // 16, with "Y" in column 5 on the right one. Row 17 is created empty, so the sheet
            // ends in a blank row right after the last question.
            sheet.createRow(14).createCell(0).setCellValue("[SingleChoice]");
            sheet.getRow(14).createCell(1).setCellValue(name);
            sheet.createRow(15).createCell(2).setCellValue("right");
            sheet.getRow(15).createCell(5).setCellValue("Y");
            sheet.createRow(16).createCell(2).setCellValue("wrong");
            sheet.createRow(17);
            book.write(out);
        }
        upload(ADMIN, "/training/webTrainingQuestionBank/saveNewQuestion", name + ".xlsx", out.toByteArray());

        assertThat(jdbc.queryForObject("select count(*) from is_training_question where name = ? and enterprise_id = 1", Integer.class, name))
                .isEqualTo(1);
    }
}
