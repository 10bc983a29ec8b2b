package com.teldatro.training.dto.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.teldatro.training.dto.export.convertor.StudyStatusConverter;
import lombok.Data;

import java.io.Serializable;

/**
 * 材料学习情况导出dto
 */
@Data
public class MaterialStudyDto implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = -7388041703149291233L;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 姓名
     */
    @ExcelProperty("姓名")
    private String showName;

    /**
     * 工号
     */
    @ExcelProperty("工号")
    private String jobNumber;

    /**
     * 角色
     */
    @ExcelProperty("角色")
    private String roleName;

    /**
     * 岗位
     */
    @ExcelProperty("岗位")
    private String post;

    /**
     * 部门
     */
    @ExcelProperty("部门")
    private String organizeName;

    /**
     * 状态 0-未查看，1-查看中，2-已完成
     */
    @ExcelProperty(value = "学习状态", converter = StudyStatusConverter.class)
    private Integer status;

    /**
     * 开始学习时间
     */
    @DateTimeFormat("yyyy-MM-dd HH:mm")
    @ExcelProperty("开始学习时间")
    private String startStudyTime;

    /**
     * 完成学习时间
     */
    @DateTimeFormat("yyyy-MM-dd HH:mm")
    @ExcelProperty("完成时间")
    private String finishStudyTime;

    /**
     * 累计学习时长
     */
    @ExcelProperty("累计学习时长")
    private String totalStudyTime;

    /**
     * 完课用时
     */
    @ExcelProperty("完课用时")
    private String finishDay;

    /**
     * 完课方式
     */
    @ExcelProperty("完课方式")
    private String finishWay;

    /**
     * 学习进度
     */
    @ExcelProperty("学习进度")
    private String studyRate;
}
