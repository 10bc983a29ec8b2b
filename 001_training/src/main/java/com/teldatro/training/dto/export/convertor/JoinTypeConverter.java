/*
 * Converts how a member joined, manually or automatically, between cell text and the codes 0 and 1
 * for EasyExcel.
 */
package com.teldatro.training.dto.export.convertor;

import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.text.ParseException;

public class JoinTypeConverter extends IntegerStringConverter {

    @Override
    public Integer convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                                     GlobalConfiguration globalConfiguration) throws ParseException {
        String value = cellData.getStringValue();

        // Unrecognised text, such as a blank cell, becomes -1. On export, -1 and any other code
        // outside 0 and 1 are written as 未知, so such values do not survive a round trip.
        return "手动加入".equals(value) ? 0 : "自动加入".equals(value) ? 1 : -1;
    }

    @Override
    public WriteCellData convertToExcelData(Integer value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {

        // value must not be null, because comparing a null Integer with 0 unboxes it and throws
        // NullPointerException.
        if(value == 0){
            return new WriteCellData("手动加入");
        }else if(value == 1){
            // 自动加入
            return new WriteCellData("自动加入");
        }else{
            return new WriteCellData("未知");
        }
    }

}
