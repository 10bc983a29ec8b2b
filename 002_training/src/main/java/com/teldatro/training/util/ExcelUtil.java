package com.teldatro.training.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reading of uploaded Excel files (.xls and .xlsx) and styling of exported sheets.
 *
 * Rows are read as lists of cell texts: list index = sheet row index (a missing row is an empty
 * list), and a row's list runs from column 0 to its last cell, with "" for blank cells. Pictures
 * are placed by the row and column of their top-left corner, both counted from 0.
 */
public class ExcelUtil {

    /** Columns that setDataCellStyles styles (the exported sheets use fewer). */
    private static final int DATA_COLUMNS = 40;

    /** Opens the workbook, by the file name's extension (.xls or .xlsx). */
    public static Workbook getWorkbook(InputStream in, String fileName) throws IOException {
        // The extension check ignores case and outer spaces. A null name matches neither extension
        // and ends in the exception below.
        String name = fileName == null ? "" : fileName.toLowerCase().trim();
        if (name.endsWith(".xls")) {
            return new HSSFWorkbook(in);
        }
        // ".xlsx" never ends with ".xls", so the two checks cannot both match.
        if (name.endsWith(".xlsx")) {
            return new XSSFWorkbook(in);
        }
        // Any other name throws, including one without an extension, and the stream is not read.
        throw new IllegalArgumentException("not an Excel file: " + fileName);
    }

    /** The rows of the sheet (index from 0) as lists of cell texts. */
    public static List<List<Object>> getBankListByExcel(InputStream in, String fileName, int sheetIndex) throws IOException {
        return readSheet(in, fileName, sheetIndex, false);
    }

    /** Like getBankListByExcel, but every cell of a merged region reads the region's value. */
    public static List<List<Object>> getBankListByExcel1(InputStream in, String fileName, int sheetIndex) throws IOException {
        return readSheet(in, fileName, sheetIndex, true);
    }

    /** The names of the first count sheets (fewer when the file has fewer). */
    public static List<String> getSheetNameByExcel(InputStream in, String fileName, int count) throws IOException {
        List<String> names = new ArrayList<>();
        try (Workbook workbook = getWorkbook(in, fileName)) {
            // A count of zero or less gives an empty list.
            for (int i = 0; i < Math.min(count, workbook.getNumberOfSheets()); i++) {
                names.add(workbook.getSheetName(i));
            }
        }
        return names;
    }

    /** The cell's value as text: numbers without a needless ".0", dates as yyyy-MM-dd[ HH:mm:ss], blank as "". */
    public static String getCellValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        // A formula reads as the cached result last saved in the file. Formulas are not evaluated
        // here.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    // Formatted in the server's default time zone.
                    String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                    // A value at midnight keeps only the first 10 characters, yyyy-MM-dd.
                    return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
                }
                // stripTrailingZeros drops a needless ".0", and toPlainString keeps the result out
                // of exponent form: 3.0 gives "3", 1.50 gives "1.5", and 1000.0 gives "1000", not
                // "1E+3".
                return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            // Blank and error cells read as "", as does any other type.
            default:
                return "";
        }
    }

    /** Pictures of the first sheet, keyed "row-col". */
    public static Map<String, List<PictureData>> getRowPictures(String fileName, InputStream in) throws IOException {
        Map<String, List<PictureData>> pictures = new HashMap<>();
        try (Workbook workbook = getWorkbook(in, fileName)) {
            // A workbook without sheets gives an empty map.
            if (workbook.getNumberOfSheets() > 0) {
                for (Picture picture : pictures(workbook.getSheetAt(0))) {
                    ClientAnchor anchor = picture.getClientAnchor();
                    // Pictures are keyed by the top-left cell of their anchor. Several pictures
                    // anchored at one cell share one list, in drawing order.
                    pictures.computeIfAbsent(anchor.getRow1() + "-" + anchor.getCol1(), k -> new ArrayList<>()).add(picture.getPictureData());
                }
            }
        }
        return pictures;
    }

    /** Pictures of every sheet, keyed "sheetName-row-col". */
    public static Map<String, List<PictureData>> getRowPicturesForMoreSheet(String fileName, InputStream in) throws IOException {
        Map<String, List<PictureData>> pictures = new HashMap<>();
        try (Workbook workbook = getWorkbook(in, fileName)) {
            for (Sheet sheet : workbook) {
                for (Picture picture : pictures(sheet)) {
                    ClientAnchor anchor = picture.getClientAnchor();
                    String key = sheet.getSheetName() + "-" + anchor.getRow1() + "-" + anchor.getCol1();
                    pictures.computeIfAbsent(key, k -> new ArrayList<>()).add(picture.getPictureData());
                }
            }
        }
        return pictures;
    }

    /** Pictures of every sheet: sheet name, then row, then column (in order); one picture per cell, the last placed wins. */
    public static Map<String, Map<Integer, TreeMap<Integer, PictureData>>> getRowPicturesForMoreSheet2(String fileName, InputStream in) throws IOException {
        Map<String, Map<Integer, TreeMap<Integer, PictureData>>> pictures = new HashMap<>();
        try (Workbook workbook = getWorkbook(in, fileName)) {
            for (Sheet sheet : workbook) {
                for (Picture picture : pictures(sheet)) {
                    ClientAnchor anchor = picture.getClientAnchor();
                    // The column is widened to int for an Integer key. The TreeMap keeps columns
                    // ascending, and a later picture at the same cell replaces the earlier one.
                    pictures.computeIfAbsent(sheet.getSheetName(), k -> new HashMap<>())
                            .computeIfAbsent(anchor.getRow1(), k -> new TreeMap<>())
                            .put((int) anchor.getCol1(), picture.getPictureData());
                }
            }
        }
        return pictures;
    }

    /** The style of header cells: bold, centered, bordered, on grey. */
    public static CellStyle getHeadStyle(Workbook workbook) {
        // Each call adds a new style to the workbook. Excel caps the number of styles per
        // workbook, so create this once per workbook and reuse it.
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setWrapText(true);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        // Each call also adds a new font to the workbook.
        Font font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        return style;
    }

    /** Puts the text into the cell with the style. */
    public static void initCell(Cell cell, CellStyle style, String value) {
        cell.setCellStyle(style);
        cell.setCellValue(value);
    }

    /** Gives the sheet's data columns a centered, wrapping default style. */
    public static void setDataCellStyles(Workbook workbook, Sheet sheet) {
        // One style is shared by all DATA_COLUMNS columns. A default column style applies only to
        // cells that have no style of their own.
        CellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setWrapText(true);
        for (int column = 0; column < DATA_COLUMNS; column++) {
            sheet.setDefaultColumnStyle(column, style);
        }
    }

    /** A name fit for a file and a sheet: without \ / : * ? " < > | [ ] and outer quotes. */
    public static String getFileName(String name) {
        if (name == null) {
            return null;
        }
        // Characters are removed first, then spaces, then outer apostrophes: "'a/b:c'" gives
        // "abc", and " 'x' " gives "x".
        return name.replaceAll("[\\\\/:*?\"<>|\\[\\]]", "").trim().replaceAll("^'+|'+$", "");
    }

    private static List<List<Object>> readSheet(InputStream in, String fileName, int sheetIndex, boolean fillMerged) throws IOException {
        List<List<Object>> rows = new ArrayList<>();
        try (Workbook workbook = getWorkbook(in, fileName)) {
            // A sheet index out of range gives an empty list, not an error.
            if (sheetIndex < 0 || sheetIndex >= workbook.getNumberOfSheets()) {
                return rows;
            }
            Sheet sheet = workbook.getSheetAt(sheetIndex);
            Map<String, String> merged = fillMerged ? mergedValues(sheet) : new HashMap<>();
            // getLastRowNum is the index of the last row, so the loop includes it. Rows missing
            // from the file add empty lists, so the list index stays equal to the row index.
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                List<Object> cells = new ArrayList<>();
                if (row != null) {
                    // getLastCellNum is one past the last cell, so columns 0 up to the last cell
                    // are read. Missing cells before it read as "".
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        // A merged region's value takes precedence over the cell's own. When
                        // fillMerged is false the map is empty, so every cell reads its own value.
                        String value = merged.get(r + "-" + c);
                        cells.add(value != null ? value : getCellValue(row.getCell(c)));
                    }
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    /** The value of each merged region's first cell, for every cell of the region ("row-col"). */
    private static Map<String, String> mergedValues(Sheet sheet) {
        Map<String, String> values = new LinkedHashMap<>();
        for (CellRangeAddress region : sheet.getMergedRegions()) {
            Row first = sheet.getRow(region.getFirstRow());
            // A region's value is that of its top-left cell. If that row is missing, every cell of
            // the region reads "".
            String value = first == null ? "" : getCellValue(first.getCell(region.getFirstColumn()));
            for (int r = region.getFirstRow(); r <= region.getLastRow(); r++) {
                for (int c = region.getFirstColumn(); c <= region.getLastColumn(); c++) {
                    values.put(r + "-" + c, value);
                }
            }
        }
        return values;
    }

    private static List<Picture> pictures(Sheet sheet) {
        List<Picture> pictures = new ArrayList<>();
        // A sheet without a drawing gives no pictures. Only top-level shapes are checked, so
        // pictures inside a shape group are not collected.
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing != null) {
            for (Shape shape : drawing) {
                if (shape instanceof Picture) {
                    pictures.add((Picture) shape);
                }
            }
        }
        return pictures;
    }
}
