package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 学员学习明细
 */
@Data
public class TrainingLearnerDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
