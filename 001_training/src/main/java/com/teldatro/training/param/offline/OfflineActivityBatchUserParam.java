/*
 * Bundles an activity id, batch id, enrolled user ids, one batch user id, a score, highlight
 * attachments and highlight ids to delete; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.teldatro.training.param.offline;

import com.teldatro.training.vo.offline.OfflineActivityAttachmentVo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class OfflineActivityBatchUserParam implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form's version stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private Integer activityId;

    private Integer batchId;

    /**
     * 报名用户id
     */
    private List<Integer> userIdList;

    /**
     * 用户id
     */
    private Integer batchUserId;

    /**
     * 评分
     */
    private BigDecimal score;

    /**
     * 风采
     */
    private List<OfflineActivityAttachmentVo> highlightList;

    /**
     * 删除的风采id
     */
    private List<Integer> highlightIds;
}
