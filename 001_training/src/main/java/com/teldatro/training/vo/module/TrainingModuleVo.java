/*
 * Declares only a serial version id, so instances hold no data.
 */
package com.teldatro.training.vo.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 培训模块
 */
@Data
public class TrainingModuleVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
