/*
 * A plain holder, with no table mapping, for a scheduled task.
 */
package com.teldatro.training.model;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * 动态定时任务: 名称、编号与执行时间
 */
@Data
public class DynamicTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String name;

    /**
     * Lets Spring bind request text in yyyy-MM-dd HH:mm:ss form into this Date.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

}
