/*
 * Per-user study record that EasyExcel writes as one spreadsheet row, taking each @ExcelProperty
 * value as a column header; Lombok @Data supplies the accessors.
 */
package com.teldatro.training.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.teldatro.training.dto.export.convertor.StudyStatusConverter;
import lombok.Data;

import java.io.Serializable;

@Data
public class MaterialStudyVo implements Serializable {


    private static final long serialVersionUID = -7388041703149291233L;

    private Integer userId;

    @ExcelProperty(value = "姓名")
    private String showName;

    @ExcelProperty(value = "工号")
    private String jobNumber;

    @ExcelProperty(value = "角色")
    private String roleName;

    @ExcelProperty(value = "岗位")
    private String post;

    @ExcelProperty(value = "部门")
    private String organizeName;

    /**
     * Kept as an integer code; StudyStatusConverter turns it into the cell content when exported.
     */
    @ExcelProperty(value = "学习状态", converter = StudyStatusConverter.class)
    private Integer status;

    @DateTimeFormat("yyyy-MM-dd HH:mm")
    @ExcelProperty(value = "开始学习时间")
    private String startStudyTime;

    @DateTimeFormat("yyyy-MM-dd HH:mm")
    @ExcelProperty(value = "完成时间")
    private String finishStudyTime;

    /**
     * Duration, finish-time and progress columns are held as preformatted text, so any formatting
     * must happen before the value is set.
     */
    @ExcelProperty(value = "累计学习时长")
    private String totalStudyTime;

    @ExcelProperty(value = "完课用时")
    private String finishDay;

    @ExcelProperty(value = "完课方式")
    private String finishWay;

    @ExcelProperty(value = "学习进度")
    private String studyRate;
}
