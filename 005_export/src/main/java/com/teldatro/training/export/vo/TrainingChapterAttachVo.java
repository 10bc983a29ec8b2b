/*
 * Chapter attachment record extended with read progress, finish and lock flags, and the linked
 * material or paper view.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingChapterAttach;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class TrainingChapterAttachVo extends TrainingChapterAttach implements Serializable {
    private static final long serialVersionUID = -2332847310960890277L;
    private Integer trainingId;
    private BigDecimal readRate;
    private Integer isFinish;
    private Integer isLock;
    private TrainingMaterialVo materialVo;
    private TrainingPapersVo paperVo;
    private Integer attachType;
    private Integer isLastView;
    private Integer isCommodity;
}
