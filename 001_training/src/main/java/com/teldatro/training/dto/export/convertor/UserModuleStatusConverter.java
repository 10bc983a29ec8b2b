/*
 * Converts a user's module status between cell text and the codes 0 to 3 for EasyExcel. Code 3
 * stands for 逾期完成.
 */
package com.teldatro.training.dto.export.convertor;

import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.ReadCellData;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.text.ParseException;

public class UserModuleStatusConverter extends IntegerStringConverter {

    @Override
    public Integer convertToJavaData(ReadCellData<?> cellData, ExcelContentProperty contentProperty,
                                               GlobalConfiguration globalConfiguration) throws ParseException {
        String value = cellData.getStringValue();
        // Labels are checked in code order, and text matching none of the four, or a blank cell,
        // gives -1.
        return "未开始".equals(value) ? 0 : "进行中".equals(value) ? 1 : "已完成".equals(value)? 2 : "逾期完成".equals(value) ? 3 : -1;
    }

    @Override
    public WriteCellData convertToExcelData(Integer value, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {

        // Codes outside 0 to 3, including the -1 produced on import, are written as 未知. A null
        // value throws NullPointerException when unboxed here.
        if(value == 0){
            return new WriteCellData("未开始");
        }else if(value == 1){
            // 进行中
            return new WriteCellData("进行中");
        }else if(value== 2){
            // 已完成
            return new WriteCellData("已完成");

        }else if(value== 3){
            // 逾期完成
            return new WriteCellData("逾期完成");

        }else{
            return new WriteCellData("未知");
        }
    }

}
