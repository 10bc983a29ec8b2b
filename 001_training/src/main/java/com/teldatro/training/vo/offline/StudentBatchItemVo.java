/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.offline;

import lombok.Data;

import java.io.Serializable;

/**
 * 线下活动所选学员批次
 */
@Data
public class StudentBatchItemVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
