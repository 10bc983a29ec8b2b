/*
 * Checks two ways that questions reach a paper. One test posts a question with its options as
 * JSON; the other builds an xlsx workbook in memory with Apache POI and uploads it. Each test then
 * reads the question back through the is_training_paper_question link to see what was stored.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class TrainingQuestionConfigJobsTest extends JobTestSupport {

    @Test
    void paperQuestionsSaveLinksTheQuestionAndItsOptions() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "qc-paper", "enterprise_id", 1);
        // The name is sent with spaces around it, so the stored name 'qc-question' shows that the
        // save trims it.
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", " qc-question ",
                "questionType", 1, "optionsList", List.of(Map.of("optionsName", "A", "isAnswer", 1), Map.of("optionsName", "B", "isAnswer", 0))));
        Map<String, Object> question = jdbc.queryForMap("select q.* from is_training_question q join is_training_paper_question pq"
                + " on pq.question_id=q.id where pq.paper_id=?", paper);
        assertThat(question.get("name")).isEqualTo("qc-question");
        assertThat(question.get("enterprise_id")).isEqualTo(1);
        // Ordering by name makes the containsExactly check independent of the order in which the
        // options were inserted.
        assertThat(jdbc.queryForList("select name from is_training_options where training_question_id=? order by name",
                String.class, question.get("id"))).containsExactly("A", "B");
    }

    @Test
    void aWorkbookWithOnlyTrueFalseQuestionsIsImported() throws Exception {
        // The nanoTime suffix keeps the name unique across runs that share the database, because
        // it serves as both the paper name and the question name looked up at the end.
        String name = "qc-tf-" + System.nanoTime();
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "isTraining", 0, "passLine", 60))
                .getIntValue("data");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            // Four empty sheets come first, so the sheet created next is the fifth, index 4, and
            // the test expects its row to be imported as question type 4.
            for (int i = 0; i < 4; i++) {
                book.createSheet();
            }
            Row head = book.createSheet().createRow(0);
            // createSheet just made sheet index 4, so the header row 0 and the question row 1 both
            // sit on the same sheet.
            Row row = book.getSheetAt(4).createRow(1);
            for (int c = 0; c < 4; c++) {
                head.createCell(c).setCellValue("h" + c);
            }
            row.createCell(0).setCellValue(name);
            row.createCell(1).setCellValue("A");
            row.createCell(2).setCellValue("remark");
            row.createCell(3).setCellValue("-");
            book.write(out);
        }
        upload(ADMIN, "/training/questionConfig/saveNewQuestionDetail?paperId=" + paper, name + ".xlsx", out.toByteArray());

        assertThat(jdbc.queryForList("select q.question_type from is_training_question q join is_training_paper_question pq"
                + " on pq.question_id = q.id where pq.paper_id = ? and q.name = ?", Integer.class, paper, name)).containsExactly(4);
    }
}
