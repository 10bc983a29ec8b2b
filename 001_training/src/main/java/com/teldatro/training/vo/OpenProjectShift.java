/*
 * Flat shift record holding shift id, name, integer status, creator id and creation time, with
 * Lombok accessors and no logic.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class OpenProjectShift implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 班次id
     */
    private Integer shiftId;

    /**
     * 班次名称
     */
    private String shiftName;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 创建人
     */
    private Integer creator;

    /**
     * 创建时间
     */
    private Date createTime;
}
