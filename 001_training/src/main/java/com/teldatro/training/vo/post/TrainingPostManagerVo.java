/*
 * Declares only a serial version id, so instances hold no data.
 */
package com.teldatro.training.vo.post;

import lombok.Data;

import java.io.Serializable;

/**
 * 岗位管理员
 */
@Data
public class TrainingPostManagerVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
