/*
 * Carries one question item as shown for answering or review: its type, options, awarded and
 * original scores, status flags, reviewer comment and the user's attached pictures, videos and
 * files. Lombok generates only getters and setters.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.List;

@Getter
@Setter
public class ItemInfoVo {

    /**
     * 设计类型: 单选、判断、多选、填空、问答、图片
     */
    private String name;

    /** 类型 */
    private Integer questionType;

    /** 图片地址 */
    private String picturePath;

    /** 解析 */
    private String optionsData;

    private String remark;

    /** 得分或不得分返回的枚举 */
    private List<TrainingOptionsVo> optionList;

    /** 用户答卷id */
    private Integer userPaperId;

    private Integer questionId;

    /**
     * score and originScore are BigDecimal, so comparing them with equals also compares scale; 5
     * and 5.0 are not equal.
     */
    private BigDecimal score;

    private BigDecimal originScore;

    /**
     * The is* flags are boxed Integers and start as null, not 0.
     */
    private Integer isEmpty;

    private Integer isUpload;

    private Integer isMark;

    private String comment;

    private Integer isReviewed;

    /** 答题结果图片/视频*/
    private List<TrainingUserQuestionPicture> userQuestionPictureList;

    /** 附件*/
    private List<TrainingUserQuestionAtta> attaList;

}
