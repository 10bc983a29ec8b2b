/*
 * Describes one row of an Excel export of users' progress in a training module. Each field becomes
 * a column headed by its ExcelProperty text, and coded or time-valued fields pass through the
 * named converters. The same object also serializes to JSON, where the time fields follow the
 * given pattern, and Lombok's Data supplies the accessors both libraries read.
 */
package com.teldatro.training.dto.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.dto.export.convertor.AccoungStatusConverter;
import com.teldatro.training.dto.export.convertor.JoinTypeConverter;
import com.teldatro.training.dto.export.convertor.LocalDateTimeConverter;
import com.teldatro.training.dto.export.convertor.UserModuleStatusConverter;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field below.
 */
@Data
public class TrainingModuleUserInfoDto {

    @ExcelProperty("用户名")
    private String showName;

    /**
     * Held as a numeric code; the converter produces the cell text instead of the raw number.
     */
    @ExcelProperty(value = "账号状态", converter = AccoungStatusConverter.class)
    private Integer accountStatus;

    @ExcelProperty("完成进度")
    private String studyProgress;

    @ExcelProperty("必修进度")
    private String requiredStudyProgress;

    @ExcelProperty("选修进度")
    private String optionalStudyProgress;

    @ExcelProperty("工号")
    private String employeeNumber;

    @ExcelProperty("角色")
    private String roleNames;

    @ExcelProperty("岗位")
    private String dutiesName;

    /**
     * Kept as text and written unchanged, unlike the LocalDateTime columns below.
     */
    @ExcelProperty("入职时间")
    private String joinTime;

    @ExcelProperty("上级领导")
    private String superiorName;

    @ExcelProperty("组织架构")
    private String organizeName;

    @ExcelProperty("直属部门")
    private String department;

    @ExcelProperty(value = "完成状态", converter = UserModuleStatusConverter.class)
    private Integer userModuleStatus;

    /**
     * Primitive, so an unset count is written as 0, never as an empty cell.
     */
    @ExcelProperty("证书")
    private int certificateNum;

    @ExcelProperty(value = "开始学习时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @ExcelProperty(value = "最近学习时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastStudyTime;

    @ExcelProperty(value = "加入类型", converter = JoinTypeConverter.class)
    private Integer joinType;

    @ExcelProperty(value = "加入时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime moduleJoinTime;

    @ExcelProperty(value = "项目截止时间", converter = LocalDateTimeConverter.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
