/*
 * Extends the training fee entity with paging values, a date range, its chapter list, updater and
 * type names, counts of attachments, viewers, enterprises and buyers, and buy and join flags taken
 * as 1 or 0.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingFee;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class TrainingFeeVo extends TrainingFee implements Serializable {

    private static final long serialVersionUID = -266958161065071228L;

    /**
     * This class sets no defaults or bounds for the paging values, so both stay null until set.
     */
    private Integer pageNumber;
    private Integer pageSize;
    //章节列表
    private List<TrainingFeeChapterVo> trainingFeeChapterVoList;
    //更新人名称
    private String updaterName;
    //开始时间
    private Date beginDate;
    //结束时间
    private Date endDate;
    //培训类型名称
    private String trainingTypeName;
    //附件数目
    private Integer attachNum;
    //阅览数目
    private Integer viewerNum;
    //适用企业数目
    private Integer enterpriseNum;
    //购买数目
    private Integer buyerNum;
    //是否购买 是1 否0
    private Integer isBuy;
    //是否参与？ 是1否0
    private Integer isJoin;

}
