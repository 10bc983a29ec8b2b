/*
 * Adds one display name to a TrainingActivityUserRange row; the same field holds the name of a
 * user, organization, role or tag.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingActivityUserRange;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingActivityUserRangeVo extends TrainingActivityUserRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户/组织/角色/标签名称
     */
    private String name;
}
