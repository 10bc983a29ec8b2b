/*
 * Carries the settings of a paper to create or modify, with dates read and written in JSON as
 * yyyy-MM-dd HH:mm:ss in GMT+8. Several multi-valued fields arrive as comma-joined strings: roles,
 * tags, organizes and examRangeType. Derived getters split these strings into new lists on every
 * call. The view-permission flags have defaults, and their hand-written setters turn null back
 * into those defaults, so a null in the input cannot clear them.
 */
package com.teldatro.training.request;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.model.Role;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TagVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.apache.commons.lang.StringUtils;

/**
 * Lombok skips any getter or setter whose name is already written below. The generated setters
 * return this because of chain = true, but the hand-written allow setters return void and cannot
 * be chained.
 */
@Accessors(chain = true)
@Getter
@Setter
public class TrainingPapersModifyRequest {
	/**
	 * 试卷id
	 */
	private Integer id;

	/**
	 * 试卷名称
	 */
	private String paperName;
	/**
	 * 试卷封面图
	 */
	private String picUrl;
	/**
	 * 是否是重点考试
	 */
	private Integer isImportant;
	/**
	 * 所属导航id
	 */
	private Integer navId;

	/**
	 * 导航名称冗余
	 */
	private String navName;

	/**
	 * 试卷id
	 */
	private Integer examId;
	/**
	 * 试卷类型id
	 */
	private Integer typeId;

	/**
	 * 开始时间
	 */
	@JsonFormat(locale="zh", timezone="GMT+8", pattern="yyyy-MM-dd HH:mm:ss")
	private Date startTime;
	/**
	 * 结束时间
	 */
	@JsonFormat(locale="zh", timezone="GMT+8", pattern="yyyy-MM-dd HH:mm:ss")
	private Date endTime;
	/**
	 * 试卷及格线类型 1百分比2数字
	 */
	private Integer passLineType;
	/**
	 * 及格线
	 */
	private Integer passLine;

	/*
	 * 考试人 多值用逗号拼接 数据在考试人员表
	 */
	private String examRangeType;


	/**
	 * 成绩查询范围类型
	 */
	private Integer lookLevel;
	/*
	 * 考试阅卷人类型
	 */
	private Integer reviewerType;

	/**
	 * 考试描述
	 */
	private String description;
	/**
	 * 是否所有题目全部作答才能交卷 0不允许1非单选题全部回答 2所有题目才能阅卷
	 */
	private Integer isAllAnswer;
	/**
	 * 是否限制考试时间 0不限制1限制
	 */
	private Integer isUnifyExamMinutes;

	/**
	 * 同一用户的不同试卷是否可以同时考 0不允许1不同试卷可以同时考
	 */
	private Integer paperTime;

	/**
	 * 是否允许重复参加考试 0不允许1允许
	 */
	private Integer isAllowRepeatJoinExam;
	/**
	 * 是否限制考试次数 0不限制1限制
	 */
	private Integer isLimitExamTimes;
	/**
	 * 可考试次数
	 */
	private Integer repetitionNum;

	/**
	 * 如果考试通过，是否允许重复考试
	 */
	private Integer isAllowRepeatJoinExamIfPassed;

	/**
	 * 是否必须联网
	 */
	private Integer isMustLink;

	/**
	 * 是否定时截止考试
	 */
	private Integer isTimingTerminateExam;

	/**
	 * 定时截止考试时间
	 */
	@TableField(updateStrategy = FieldStrategy.IGNORED)
	@JsonFormat(locale="zh", timezone="GMT+8", pattern="yyyy-MM-dd HH:mm:ss")
	private Date timingEndExamDate;

	/**
	 * 是否提前提醒 0不提醒1提醒
	 */
	private Integer isRemindExampre;
	/**
	 * 提前提点用户考试时间：(考试开始时间-提醒的小时) 小时
	 */
	private Integer remindExampreHour;
	/**
	 * 在考试提醒
	 */
	private Integer isRemindExaming;

	/**
	 * 天未考试提醒 0不提醒1提醒
	 */
	private Integer isRemindUnexamDays;
	/**
	 * 未考试提醒 0不提醒1提醒
	 */
	private Integer isRemindUnexam;
	/**
	 * 考试结束(考试结束时间+小时)后未考试提醒
	 */
	private Integer remindUnexamHour;

	/**
	 * 随机展示选择题的选项
	 */
	private Integer isOption;
	/**
	 * 是否是随机展示试题模式（)1.顺序
	 * 
	 * 2  .乱序
	 * 
	 * 3.随机
	 */
	private Integer isQuestion;

	/**
	 * 是否拦截屏幕
	 */
	private Integer isScreen;
	/**
	 * 屏幕拦截次数
	 */
	private Integer screenNum;

	/**
	 * 交卷后是否自动查阅文章 0 不自动查询1查阅
	 */
	private Integer isAutoRead;

	/**
	 * 是否在考试过程中间隔自动查阅文章 0不自动查询1查阅
	 */
	private Integer isGapAutoRead;

	/** 允许查看得分 **/
	private Integer allowViewPaperScore = 0;

	/** 允许查看对错 **/
	private Integer allowPaperScoreRightOrWrong = 0;

	/** 允许查看及格状态 **/
	private Integer allowPaperScorePassState = 0;

	/** 答题后允许查看答卷 **/
	private Integer allowViewPaperDetail = 0;

	/** 是否允许查看对错 **/
	private Integer allowPaperDetailRightOrWrong = 0;

	/** 是否允许查看错题解析 **/
	private Integer allowPaperDetailShowError = 0;

	/** 是否允许查看正确答案 **/
	private Integer allowPaperDetailViewAnswer = 0;

	/** 是否在指定时间范围内可查看答卷 **/
	private Integer allowViewPaperTimeRange = 0;

	/** 1交卷后2考试结束 **/
	private Integer allowTimeRangeType = 1;


	/**
	 * 所属企业Id
	 */
	private Integer enterpriseId;

	/** 可见人id **/
	private String whoCanSeeIds;

	/** 试卷可见角色 多值,拼接 **/
	private String roles;
	/** 试卷可见标签 多值,拼接 **/
	private String tags;
	/** 试卷可见组织 多值,拼接 **/
	private String organizes;

	/** 试卷类型 **/
	private Integer paperType;

	/** 实际试卷人员主键 **/
	private String userIds;

	/** 试卷状态 **/
	private Integer paperState;

	/** 是否是培训 0不是1是 **/
	private Integer isTraining;

	/** 考试选项分布 0选项不分布1分布 **/
	private Integer showOptions;

	/** 是否是排名试卷 **/
	private Integer isRankShow;

	/** 可显示学习计划 0不显示1显示 **/
	private Integer questionClass;

	/** 是否发送消息 **/
	private Integer isSendMessage;
	/**
	 *项目/协访显示
	 */
	private Integer  projectShow;

	/**
	 * 项目id
	 */
	@TableField("project_id")
	private Integer projectId;
	/**
	 *流程id
	 */
	@TableField("shift_id")
	private Integer shiftId;



	/**
	 * Splits roles on commas and makes one Role per part, holding only its id, so "3,5" gives
	 * Roles with ids 3 and 5. Each part goes through Integer.parseInt, so a part with a space or
	 * an empty part, as in "3, 5" or ",3", throws NumberFormatException. String.split drops
	 * trailing empty parts, so "3,5," still works.
	 */
	public List<Role> getRoleList() {
		if (!StringUtils.isEmpty(this.roles)) {
			List<Role> roleLists = new ArrayList<Role>();
			String[] roleStrs = this.roles.split(",");
			for (int i = 0; i < roleStrs.length; i++) {
				Role role = new Role();
				role.setId(Integer.parseInt(roleStrs[i]));
				roleLists.add(role);
			}
			return roleLists;
		} else {
			// A null or empty roles string gives a new empty list rather than null, so callers can
			// iterate without a null check.
			return new ArrayList<>(0);
		}
	}

	/**
	 * Parses tags the same way as getRoleList: each part becomes a TagVo holding only its parsed
	 * id, and edits to the returned list never change tags.
	 */
	public List<TagVo> getTagList() {
		if (!StringUtils.isEmpty(this.tags)) {
			List<TagVo> tagList = new ArrayList<TagVo>();
			String[] tagStr = this.tags.split(",");
			for (int i = 0; i < tagStr.length; i++) {
				TagVo tagVo = new TagVo();
				tagVo.setId(Integer.parseInt(tagStr[i]));
				tagList.add(tagVo);
			}
			return tagList;
		} else {
			return new ArrayList<>(0);
		}

	}

	/**
	 * Unlike roles and tags, organization ids go to OrgVo as strings without parsing, so no part
	 * can throw, and whitespace around a part is kept.
	 */
	public List<OrgVo> getOrganizeList() {
		if (!StringUtils.isEmpty(this.organizes)) {
			List<OrgVo> organizeList = new ArrayList<OrgVo>();
			String[] organizeStrs = this.organizes.split(",");
			for (int i = 0; i < organizeStrs.length; i++) {
				OrgVo org = new OrgVo();
				org.setId(organizeStrs[i]);
				organizeList.add(org);
			}
			return organizeList;
		} else {
			return new ArrayList<>(0);
		}

	}

	/**
	 * A null or empty examRangeType yields an empty list. Each
	 * comma-separated part must be an integer; for example "1,2" becomes [1, 2]. Because of the
	 * get prefix, bean serializers may call this method as a property.
	 */
	public List<Integer> getExamUserRangeTypes() {
		if (StringUtils.isEmpty(this.examRangeType)) {
			return new ArrayList<>(0);
		}
		// Integer::new parses each part like Integer.parseInt, so "1,x" throws
		// NumberFormatException.
		List<Integer> examRangeTypes = Arrays.stream(this.examRangeType.split(",")).map(Integer::new).collect(Collectors.toList());
		return examRangeTypes;
	}

	/**
	 * Null is replaced by the field default 0, so JSON sending "allowViewPaperScore": null still
	 * leaves 0 instead of null.
	 */
	public void setAllowViewPaperScore(Integer allowViewPaperScore) {
		this.allowViewPaperScore = allowViewPaperScore != null ? allowViewPaperScore : 0;
	}

	/**
	 * Null becomes 0 here as well, so this flag always holds a value.
	 */
	public void setAllowPaperScoreRightOrWrong(Integer allowPaperScoreRightOrWrong) {
		this.allowPaperScoreRightOrWrong = allowPaperScoreRightOrWrong != null ? allowPaperScoreRightOrWrong : 0;
	}

	public void setAllowPaperScorePassState(Integer allowPaperScorePassState) {
		this.allowPaperScorePassState = allowPaperScorePassState != null ? allowPaperScorePassState : 0;
	}


	/**
	 * Null becomes 0, keeping answer-sheet viewing off unless a value is sent.
	 */
	public void setAllowViewPaperDetail(Integer allowViewPaperDetail) {
		this.allowViewPaperDetail = allowViewPaperDetail != null ? allowViewPaperDetail : 0;
	}

	public void setAllowPaperDetailRightOrWrong(Integer allowPaperDetailRightOrWrong) {
		this.allowPaperDetailRightOrWrong = allowPaperDetailRightOrWrong != null ? allowPaperDetailRightOrWrong : 0;
	}

	/**
	 * Null becomes 0, the same default as its initializer.
	 */
	public void setAllowPaperDetailShowError(Integer allowPaperDetailShowError) {
		this.allowPaperDetailShowError = allowPaperDetailShowError != null ? allowPaperDetailShowError : 0;
	}

	public void setAllowPaperDetailViewAnswer(Integer allowPaperDetailViewAnswer) {
		this.allowPaperDetailViewAnswer = allowPaperDetailViewAnswer != null ? allowPaperDetailViewAnswer : 0;
	}

	/**
	 * Null becomes 0, so time-range limits stay off unless explicitly set.
	 */
	public void setAllowViewPaperTimeRange(Integer allowViewPaperTimeRange) {
		this.allowViewPaperTimeRange =  allowViewPaperTimeRange != null ? allowViewPaperTimeRange : 0;
	}

	/**
	 * This is the only allow setter whose null default is 1, matching its initializer. A null
	 * therefore selects 1 (after submitting), not 2 (after the exam ends).
	 */
	public void setAllowTimeRangeType(Integer allowTimeRangeType) {
		this.allowTimeRangeType = allowTimeRangeType != null ? allowTimeRangeType : 1;
	}



}
