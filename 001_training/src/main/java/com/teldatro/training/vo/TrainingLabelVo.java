/*
 * Describes one training label: id, name, picture, its navId and enterpriseId, its sort order and
 * how many trainings carry it.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLabelVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 标签图片
     */
    private String picUrl;

    private Integer id;

    private String name;

    private Integer navId;

    private Integer enterpriseId;

    private Integer sort;

    /** 标签下的培训数 */
    private Integer trainingCount;
}
