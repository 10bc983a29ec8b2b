/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.offline;

import lombok.Data;

import java.io.Serializable;

/**
 * 线下活动开课批次
 */
@Data
public class OfflineActivityBatchVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
