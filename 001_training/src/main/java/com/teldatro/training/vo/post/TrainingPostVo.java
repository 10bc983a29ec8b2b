/*
 * Carries a training post to the client, adding view-only lists and study figures on top of the
 * post fields it inherits.
 */
package com.teldatro.training.vo.post;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.teldatro.training.model.post.TrainingPost;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates accessors, and equality includes the inherited post fields; Jackson leaves out
 * every null field, so unset lists are absent from the JSON.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class TrainingPostVo extends TrainingPost {

    /**
     * Holds posts of this same view type, so cross-sequence posts can nest to any depth.
     */
    private List<TrainingPostVo> crossSeqPostList;

    private List<TrainingPostModuleVo> moduleList;

    /**同步的模块列表**/
    private List<TrainingPostModuleVo> syncModuleList;

    /**cp用户获取岗位信息同步的模块idlist**/
    private List<Integer> syncModuleIdList;

    private List<TrainingPostManagerVo> managerList;

    private String postRank;

    private String postSequence;

    private String postTypeSequence;

    private Integer postCount;

    private Integer sort;

    private Integer studyStatus;

    private BigDecimal studyRate;

    private String thumbUrl;

    private List<TrainingPostSequenceVo> sequenceList;

    private Integer isMark;

    private Integer pathType; //1 岗位 2主线


}
