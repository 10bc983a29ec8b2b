/*
 * Declares only a serial version id; instances carry no data of their own.
 */
package com.teldatro.training.vo.offline;

import lombok.Data;

import java.io.Serializable;

/**
 * 线下活动附件（精彩瞬间）
 */
@Data
public class OfflineActivityAttachmentVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
