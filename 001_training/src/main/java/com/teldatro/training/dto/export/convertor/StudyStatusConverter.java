/*
 * Converts a learning status between cell text and the codes 0 to 2 for EasyExcel. It reads 未学习,
 * 学习中 and 已完课 and writes the same labels back.
 */
package com.teldatro.training.dto.export.convertor;

import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.text.ParseException;

public class StudyStatusConverter extends IntegerStringConverter {

    @Override
    public Integer convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                                     GlobalConfiguration globalConfiguration) throws ParseException {
        String value = cellData.getStringValue();
        // Unmatched text gives -1. Writing -1 yields "-", and reading "-" yields -1 again, so
        // unknown statuses round-trip as -1.
        return "未学习".equals(value) ? 0 : "学习中".equals(value) ? 1 : "已完课".equals(value) ? 2 : -1;
    }

    @Override
    public WriteCellData<?> convertToExcelData(Integer value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        // Switching on an Integer unboxes it, so a null value throws NullPointerException before
        // any case is chosen.
        switch(value) {
            // 未学习
            case 0: return new WriteCellData<>("未学习");
            // 学习中
            case 1: return new WriteCellData<>("学习中");
            // 已完课
            case 2: return new WriteCellData<>("已完课");
            default: return new WriteCellData<>("-");
        }

    }

}
