/*
 * Covers two paths for papers built from the question bank rather than from an exam. The first
 * test checks the analysis and per-user exam pages of a bank paper after one app attempt. The
 * second imports a question whose wrong option leaves its answer cell blank: the test writes its
 * own workbook in memory, uploads it and reads the stored option flags back from the database.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** A paper built from the bank (no exam), and the bank's import. */
class BankPaperFaultsTest extends PaperFaultsSupport {

    @Test
    void theAnalysisOfABankPaperTakenOnceAnswers() {
        String name = "bank-paper-" + System.nanoTime();
        // Type 0 with one right and one wrong option, since takeInApp picks an option by isAnswer.
        int paper = bankPaper(name, bankQuestion(name, 0, Map.of("optionsName", "right", "isAnswer", 1), Map.of("optionsName", "wrong", "isAnswer", 0)));
        takeInApp(CLERK, paper, true);

        JSONObject analysis = post(ADMIN, "/training/paperConfig/selectPaperAnalyse", Map.of("paperId", paper));
        // The first analysis row must carry the name, which bankPaper gave to the paper and the
        // question alike.
        assertThat(analysis.getJSONObject("data").getJSONArray("paperAnalyseList").getJSONObject(0).getString("name")).isEqualTo(name);
        assertThat(get(ADMIN, "/training/paperConfig/selectUserExam?paperId=" + paper + "&userId=" + CLERK).getString("result"))
                .isEqualTo("ok");
    }

    @Test
    void aWrongOptionWithABlankAnswerCellIsImported() throws Exception {
        String name = "bank-import-" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            // Rows 14 to 16 hold one question: the type marker and name on row 14, then one option
            // per row in column 2, with "Y" in column 5 marking the right one; row 16 has no cell
            // 5 at all.
            sheet.createRow(14).createCell(0).setCellValue("[SingleChoice]");
            sheet.getRow(14).createCell(1).setCellValue(name);
            sheet.createRow(15).createCell(2).setCellValue("right");
            sheet.getRow(15).createCell(5).setCellValue("Y");
            sheet.createRow(16).createCell(2).setCellValue("wrong");
            book.write(out);
        }
        upload(ADMIN, "/training/webTrainingQuestionBank/saveNewQuestion", name + ".xlsx", out.toByteArray());

        // Ordered by option id, so 1, 0 means the "Y" option was stored with is_answer 1 and the
        // blank-cell option with 0.
        assertThat(jdbc.queryForList("select o.is_answer from is_training_options o join is_training_question q on q.id = o.training_question_id"
                + " where q.name = ? order by o.id", Integer.class, name)).containsExactly(1, 0);
    }
}
