/*
 * Declares only a serial version id, so instances hold no data.
 */
package com.teldatro.training.vo.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 模块学员
 */
@Data
public class TrainingModuleUserVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
