/*
 * Extends OperateCheck with a source name and two Integer flags. The flags mark whether the check
 * is already selected and whether it may be selected.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.OperateCheck;
import lombok.Data;

import java.io.Serializable;

@Data
public class JobOperateVo extends OperateCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 来源名称
     */
    private String sourceName;

    /**
     * 是否已选：1是
     */
    private Integer isSelect;

    /**
     * 是否可选：1是
     */
    private Integer canSelect;
}
