/*
 * Personal report bean that adds a new-training count and a per-training list to the fields
 * inherited from UserDataVo.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName UserReportVo
 * @Description 点扫 -   个人数据报告返回类
 */

@Data
public class UserReportVo extends UserDataVo implements Serializable {

    private static final long serialVersionUID = 3989874584787375240L;

    private int newTrainingCount;

    private List<UserReportTrainingVo> trainingList;

}
