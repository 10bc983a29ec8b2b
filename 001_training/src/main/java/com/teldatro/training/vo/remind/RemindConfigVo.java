package com.teldatro.training.vo.remind;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * @description: 提醒Vo
 */
@Data
public class RemindConfigVo {
    /**
     * 对象id
     */
    private Integer objectId;

    /**
     * 提醒模式
     */
    private Integer remindMode;

    /**
     * 提醒类型
     */
    private Integer remindType;

    /**
     * 提醒时间
     */
    private String remindTime;

    /**
     * 提醒日期
     */
    private List<Integer> remindDays;

    /**
     * 仅在最后一天
     */
    private Integer isLastDay;

    /**
     * 提醒具体时间，包括日期+时分
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm", timezone = "GMT+8")
    private List<LocalDateTime> remindTimeList;

    /**
     * 消息版本号
     */
    private Integer version;

}
