/*
 * Maps is_training_paper_question rows, joining a paperId to a questionId with the score for that
 * pairing.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@TableName("is_training_paper_question")
public class TrainingPaperQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer paperId;

    private Integer questionId;

    /**
     * BigDecimal keeps decimal scores exact; compare with compareTo, because equals treats 2.0 and
     * 2.00 as different.
     */
    private BigDecimal score;
}
