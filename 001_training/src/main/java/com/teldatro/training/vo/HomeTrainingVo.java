/*
 * Groups a list of TrainingVo entries under one type label; Lombok supplies getters and setters
 * only, with no equals or toString.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 首页培训作业类型信息
 *
 */
@Getter
@Setter
public class HomeTrainingVo implements Serializable {

    private static final long serialVersionUID = 3039027079660647177L;

    private String type;

    private List<TrainingVo> trainingList;

}
