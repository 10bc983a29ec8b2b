/*
 * Extends the exam entity with display names for the creator, updater, archiver and exam type,
 * plus category ids, its question and question-type lists, and material level, source and channel
 * values.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingExam;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingExamVo extends TrainingExam implements Serializable {

    private static final long serialVersionUID = -1733113291946024586L;

    //创建人名称
    private String createName;
    //考试类型名称
    private String examTypeName;
    //归档人名称
    private String archiver;
    //分类
    private List<Integer> typeIds;
    //试题
    private List<TrainingQuestionVo> questionList;
    //素材层级
    private Integer materialTypeLevel;
    //来源
    private Integer sourceId;
    //渠道
    private Integer originId;

    private Integer paperCount;
    private String updateName;
    List<TrainingQuestionTypeVo> questionTypeVoList;
}
