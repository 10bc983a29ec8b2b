/*
 * Response object that carries every setting of one training paper for serialization: its
 * schedule, pass line, answering limits, reminder and anti-screen-switching switches,
 * result-visibility flags, exam scope (roles, tags, organizations, users), question list,
 * reviewers and material-hierarchy position. It has no logic of its own. Values go in through
 * Lombok setters and out through Jackson, which writes the three Date fields with the pattern
 * yyyy-MM-dd HH:mm:ss in GMT+8. Most switches are Integer 0/1 flags, as their javadoc says, and
 * stay null unless an initializer or setter gives them a value.
 */
package com.teldatro.training.response;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.Role;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
public class TrainingPaperDetailResponse {

    /**
     * paperId
     */
    private Integer id;
    /**
     * 试卷名称
     */
    private String paperName;
    /**
     * 试卷图片
     */
    private String picUrl;
    /**
     * 是否置顶
     */
    private Integer isImportant;

    /**
     * 所属导航id
     */
    private Integer navId;
    /**
     * Plain String set on its own beside navId. Nothing in this class keeps the two consistent, so
     * whoever fills the response must set both.
     */
    private String navName;

    /**
     * 关联的考试id
     */
    private Integer examId;

    /**
     * 试卷归属类型id
     */
    private Integer typeId;

    /**
     * 开始时间
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    /**
     * 结束时间
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;

    /**
     * 合格分类型 0:新试卷 1:旧试卷
     */
    private Integer passLineType;

    /**
     * 合格分
     */
    private Integer passLine;

    /**
     * 考试范围类型(0: 全部组织 与 全部员工 1: 自定义[只有自定义类型才可以设置考试范围]
     */
    private String examRangeType;

    /**
     * 查看层级
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Integer lookLevel;

    /**
     * 阅卷人类型，1全部下属，2自定义
     */
    private Integer reviewerType;

    /**
     * 考试说明
     */
    private String description;

    /**
     * 是否全部作答(0:未启用,1:启用)
     */
    private Integer isAllAnswer;

    /**
     * 是否统一考试时长(0:未启用,1:启用) 卷子时长
     */
    private Integer isUnifyExamMinutes;

    /**
     * 卷子时长
     */
    private Integer paperTime;

    /**
     * 是否允许重复作答(0:未启用,1:启用)
     */
    private Integer isAllowRepeatJoinExam;

    /**
     * 是否限制考试次数(0:未启用,1:启用) 配合作答次数
     */
    private Integer isLimitExamTimes;

    /**
     * 最大作答次数
     */
    private Integer repetitionNum;

    /**
     * 达到合格分是否允许重复作答(0:未启用,1:启用)
     */
    private Integer isAllowRepeatJoinExamIfPassed;

    /**
     * 是否必须按链接顺序答题（0：否，1：是）
     */
    private Integer isMustLink;

    /**
     * 是否启用到点截止（0：否，1：是）
     */
    private Integer isTimingTerminateExam;

    /**
     * 到点截止时间
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date timingEndExamDate;

    /**
     * Has no javadoc and no initializer, like the five reminder-related fields after it. Unlike
     * the allow* flags further down, which start at 0, each stays null until set, and Jackson then
     * writes null rather than 0.
     */
    private Integer isRemindExaming;

    /**
     * Integer with no default. A caller that reads it as a 0/1 switch has to treat null as a
     * separate case, because unboxing a null Integer throws a NullPointerException.
     */
    private Integer isRemindExampre;

    /**
     * Hour count stored as a plain Integer. The class checks no range, so a null, zero or negative
     * value passes to the JSON output unchanged.
     */
    private Integer remindExampreHour;

    /**
     * Despite the is prefix, this is an Integer like the flags, with no documented meaning and no
     * default. The class gives it no special handling.
     */
    private Integer isRemindUnexamDays;

    /**
     * Integer switch with no default, so an unset value arrives at the client as null rather than
     * 0.
     */
    private Integer isRemindUnexam;

    /**
     * Hour value with no initializer or validation. Any Integer, including null, is serialized
     * exactly as set.
     */
    private Integer remindUnexamHour;

    /**
     * 是否答案随机(0:不随机,1:随机)
     */
    private Integer isOption;

    /**
     * 是否题目随机(0:不随机,1:随机)
     */
    private Integer isQuestion;

    /**
     * 是否开启防切屏(0:不开启,1:开启)
     */
    private Integer isScreen;

    /**
     * 防切屏次数
     */
    private Integer screenNum;

    /**
     * 是否自动阅卷(0:不自动,1:自动)
     */
    private Integer isAutoRead;

    /**
     * 填空题是否自动阅卷(0:不自动,1:自动)
     */
    private Integer isGapAutoRead;

    /**
     * 允许查看试卷成绩
     */
    private Integer allowViewPaperScore = 0;

    /**
     * 试卷成绩显示正确/错误
     */
    private Integer allowPaperScoreRightOrWrong = 0;

    /**
     * 试卷成绩显示通过状态
     */
    private Integer allowPaperScorePassState = 0;

    /**
     * 允许查看试卷详情
     */
    private Integer allowViewPaperDetail = 0;

    /**
     * 试卷详情显示正确/错误
     */
    private Integer allowPaperDetailRightOrWrong = 0;

    /**
     * 试卷详情是否显示错题
     */
    private Integer allowPaperDetailShowError = 0;

    /**
     * 试卷详情是否显示正确答案
     */
    private Integer allowPaperDetailViewAnswer = 0;

    /**
     * 允许查看试卷详情时间范围
     */
    private Integer allowViewPaperTimeRange = 0;

    /**
     * 时间类型
     */
    private Integer allowTimeRangeType = 1;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 角色列表
     */
    private List<Role> roleList;

    /**
     *标签集合
     */
    private List<TagVo> tagList;

    /**
     *组织集合
     */
    private List<OrgVo> organizeList;

    /**
     * 员工集合
     */
    private List<UserBo> paperUserList;

    /**
     * 考试分类
     */
    private Integer paperType;

    /**
     * 考试id随机集合
     */
    private String trainingPaperRandoms;

    /**
     * 考试用户id,考试人 配合是否限制重复作答
     */
    private String userIds;

    /**
     * 试卷状态0:正常,1:禁用 配合禁用功能使用
     */
    private Integer paperState;

    /**
     * 是否参与活动(0:否,1:是 现在考试上就是限时考试)
     */
    private Integer isTraining;

    /**
     * 答案显示方式(0:纯数字,1:纯字母,2:数字+字母) 答案标号呈现形式
     */
    private Integer showOptions;

    /**
     * 是否排名显示(0:不显示,1:显示)
     */
    private Integer isRankShow;

    /**
     * 题卷类型,0:普通,1:答题,2:调研
     */
    private Integer questionClass;

    /**
     * 考试名称
     */
    private String examName;

    /**
     * 考试总分
     */
    private BigDecimal totalScore;

    /**
     *  试卷关联的题目实体集合
     */
    private List<TrainingExamQuestionVo> trainingExamQuestionVos;

    /**
     * 创建人
     */
    private Integer creater;

    /**
     * 阅卷人名称列表
     */
    private String examinerNames;

    /**
     * 阅卷人列表
     */
    private List<UserBo> examinerList;

    /**
     * 试卷用户名称列表
     */
    private String paperUserNames;

    /**
     * 试卷位置显示名
     */
    private String typeName;

    /**
     * 0表示普通资料   1.父节点 2.{@link #sourceId} 3{@link #originId}
     */
    private Integer materialTypeLevel;


    /**
     * 1.目录的id{materialTypeLevel = 3 时才有 }
     */
    private Integer sourceId;

    /**
     * 1.公司内容的目录id {materialTypeLevel = 3 && sourceId = 2 才有}
     */
    private Integer originId;

    /**
     * 显示的最后一级分类名称
     */
    private String title;

}
