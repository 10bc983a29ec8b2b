package com.teldatro.training.dto.export.convertor;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Writes a LocalDateTime cell as text in the pattern yyyy-MM-dd HH:mm:ss, the same pattern the
 * export fields use for JSON, and reads such text back.
 */
public class LocalDateTimeConverter implements Converter<LocalDateTime> {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every cell.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public Class<?> supportJavaTypeKey() {
        return LocalDateTime.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        // Cells are plain text, not spreadsheet dates. The pattern is zero-padded, so sorting the
        // text also sorts by time.
        return CellDataTypeEnum.STRING;
    }

    @Override
    public LocalDateTime convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                           GlobalConfiguration globalConfiguration) {
        String value = cellData.getStringValue();
        // An empty cell reads as null rather than failing the parse.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Text that is off the pattern, such as a value with no seconds part, throws
        // DateTimeParseException.
        return LocalDateTime.parse(value.trim(), FORMATTER);
    }

    @Override
    public WriteCellData<?> convertToExcelData(LocalDateTime value, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) {
        // A null value is written as an empty cell, which convertToJavaData reads back as null.
        return new WriteCellData<>(value == null ? "" : FORMATTER.format(value));
    }
}
