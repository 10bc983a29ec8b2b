/*
 * Maps one row of is_training_paper, which holds the settings of a paper: owner, time window,
 * scoring and pass line, repeat-attempt rules, reminders, display switches, links to project,
 * shift and nav, and audit fields. Each field is a plain column with no logic, so any rule about
 * which switch depends on which lives in the code that reads it. Most switches are boxed Integer
 * and read back as null when unset.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_paper")
public class TrainingPaper implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer paperState;

    private Integer enterpriseId;

    private Date startTime;

    private Date endTime;

    private String title;

    private Integer isSendMessage;

    private Integer scoreSelect;

    /**
     * This is held as a String, unlike the Integer switches around it, so it is compared as text
     * and not as a number.
     */
    private String allowViewPaperScore;

    private String allowViewPaperDetail;

    private Integer passLineFixScore;

    /**
     * passLine, passLineFixScore and passLineType are three separate columns, and this class does
     * not keep them consistent with one another.
     */
    private Integer passLine;

    private Integer examId;

    private Integer paperType;

    private Date publishTime;

    private Integer isTraining;

    private Integer isImportant;

    private Integer typeId;

    private Integer reviewerType;

    private String description;

    private Integer isAllAnswer;

    private Integer isUnifyExamMinutes;

    private Integer paperTime;

    private Integer isAllowRepeatJoinExam;

    private Integer isLimitExamTimes;

    private Integer repetitionNum;

    private Integer isAllowRepeatJoinExamIfPassed;

    private Integer isMustLink;

    private Integer isTimingTerminateExam;

    private Date timingEndExamDate;

    private Integer isRemindExaming;

    private Integer isRemindExampre;

    private Integer remindExampreHour;

    private Integer isRemindUnexamDays;

    private Integer isRemindUnexam;

    private Integer remindUnexamHour;

    private Integer isQuestion;

    private Integer isOption;

    private Integer isScreen;

    private Integer screenNum;

    private Integer isAutoRead;

    private Integer isGapAutoRead;

    private String picUrl;

    private Integer showOptions;

    private Integer questionClass;

    private Integer lookLevel;

    private Integer passLineType;

    private Date closeTime;

    private Integer isClose;

    private Integer projectShow;

    private Integer projectId;

    private Integer shiftId;

    /**
     * Named isDel here but isDelete in TrainingQuestion, so each query condition must use its own
     * class's field name.
     */
    private Integer isDel;

    private Integer trainingNavId;

    private Integer isCommitShow;

    private Integer isEndShow;

    private Integer isRankShow;

    private Integer isVisitorShare;

    /** 可考范围类型, 多值用逗号拼接 */
    private String examRangeType;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
