/*
 * Describes one reference to a paper: the module and task that use it, its creator and its
 * creation time.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ValidDeletePaperVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 引用模块
     */
    private String module;

    /**
     * 引用任务名称
     */
    private String taskName;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 时间
     */
    private Date createTime;
}
