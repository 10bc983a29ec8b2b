/*
 * Extends the stored user-node record with a nested list of child nodes of the same type, so
 * results can form a tree, plus an average score, a score rate and a node name.
 */
package com.teldatro.training.vo.ai;

import com.teldatro.training.model.CoachAliyunUserNode;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class CoachAliyunUserNodeVo extends CoachAliyunUserNode implements Serializable {

    private static final long serialVersionUID = 7926603641238088535L;

        private List<CoachAliyunUserNodeVo> details;

        //平均打分
        private BigDecimal averageScore;

        //得分率
        private BigDecimal scoreRate;

        private String nodeName;
}
