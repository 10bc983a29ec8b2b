/*
 * Base for the content tests: JobTestSupport plus a helper that builds an in-memory xlsx from rows
 * of cell text.
 */
package com.teldatro.training.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;


import com.teldatro.training.JobTestSupport;

public abstract class AreaSupport extends JobTestSupport {

    /** An xlsx of one sheet whose rows hold the given cell texts. */
    protected static byte[] xlsx(String[]... rows) throws IOException {
        // Both resources are closed after the bytes are taken, and the array is read only once the
        // workbook has been written.
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    // Every cell is written as text; rows may have different lengths.
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }
}
