/*
 * Converts an account status between the Chinese label in a spreadsheet cell and an integer code
 * for EasyExcel imports and exports. Writing goes through convertToString, so both directions
 * share one code table.
 */
package com.teldatro.training.dto.export.convertor;

import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.text.ParseException;

@Deprecated
public class AccoungStatusConverter extends IntegerStringConverter {

    @Override
    public Integer convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) throws ParseException {
        String value = cellData.getStringValue();
        // 正常 reads as 0, 冻结 as 1 and 离职 as 2. Any other text, including a blank cell, gives -1,
        // which convertToString later writes as 未知.
        return "正常".equals(value) ? 0 : "离职".equals(value) ? 2 : "冻结".equals(value) ? 1 : -1;
    }

    @Override
    public WriteCellData convertToExcelData(Integer value, ExcelContentProperty contentProperty,
                                                GlobalConfiguration globalConfiguration) {
        String result = convertToString(value);
        return new WriteCellData(result);
    }


    public String convertToString(Integer value) {
        // value must not be null, because comparing a null Integer with 0 unboxes it and throws
        // NullPointerException.
        return value==0?"正常":value==1?"冻结":value==2?"离职":"未知";
    }
}
