/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.level;

import lombok.Data;

import java.io.Serializable;

/**
 * 等级地图管理员
 */
@Data
public class TrainingLevelMapManagerVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
