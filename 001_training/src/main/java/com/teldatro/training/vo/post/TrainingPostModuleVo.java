/*
 * Declares only a serial version id, so instances hold no data.
 */
package com.teldatro.training.vo.post;

import lombok.Data;

import java.io.Serializable;

/**
 * 岗位模块
 */
@Data
public class TrainingPostModuleVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
