/*
 * Carries one notification message as a serializable bean: an integer type code chosen from the
 * constants below, plus an optional id, sub id, user type, URL, id string, title and free-form
 * JSON text. Callers fill an instance through the setters and read it back through the getters.
 * There is no constructor logic, validation or cross-field check, so nothing ties the other fields
 * to the chosen type. Because the type is a plain int rather than an enum, a receiver can only
 * tell kinds apart by comparing values.
 */
package com.teldatro.training.model;

import java.io.Serializable;

/**
 * Every field is an int, Integer or String, so the whole object can go through standard Java
 * serialization without extra handling.
 */
public class MessageBody implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering this
	 * value makes previously serialized bodies fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -4055412540192837903L;
	
	/**
	 * The codes are neither contiguous nor declared in numeric order: 14 to 16 and 54 to 55 are
	 * unused, and 70 is declared before 63. Find a free code by searching the values, not by
	 * taking the last line plus one.
	 */
	public static final int TYPE_COMMMENT_REPLY = 1;
	public static final int TYPE_CHECK_TASK_RECEIVED = 2;
	public static final int TYPE_CHECK_DISQUARLIFIED = 3;
	public static final int TYPE_CHECK_RECTIFIED = 4;
	public static final int TYPE_CHECK_RECHECKED = 5;
	public static final int TYPE_CHECK_REPEAT_LOGIN = 6;
	public static final int TYPE_DEVICE_ALERT = 7;
	public static final int TYPE_CHECK_PROBLEM = 8;
	public static final int TYPE_DEPARTMENT_AVAILABLE = 9; 
	public static final int TYPE_CAPTURE_TASK = 10; // 截屏任务
	public static final int TYPE_FEEDBACK = 11; // 意见反馈
	public static final int TYPE_CHECK_PROBLEM_AVAILABLE = 12; // 有部门的巡店点落实
	public static final int TYPE_CHECK_PROBLEM_CARBONCOPY = 13; // 巡店点抄送落实
	
	public static final int TYPE_HANDOVER_BOOK = 17; // 交接簿
	public static final int TYPE_TRAINING = 18; // 发送到APP通知栏
	public static final int TYPE_CHECK_ENTERPRISE = 19;// 巡店审核部门
	public static final int TYPE_CHECK_USER = 20;// 巡店抄送人
	/**
	 * Kept distinct from TYPE_OFFLINE_DEVICE (31) even though both carry the same description; a
	 * receiver comparing against 21 will not match a body typed 31, and the reverse also holds.
	 */
	public static final int TYPE_DEVICE_OFFLINE = 21;// 设备离线
	
	//积分申请
	public static final int TYPE_SCORE_APPLY_NOTIFY = 22;// 积分申请通知
	public static final int TYPE_SCORE_APPLY_APPROVE = 23;// 积分申请通过
	public static final int TYPE_SCORE_APPLY_REJECT = 24;// 积分申请驳回
	public static final int TYPE_CUSTOMER_FEED_BACK = 25;// 客诉消息
	
	public static final int TYPE_APPLY = 26;// 申请消息
	public static final int TYPE_APPLY_AGREE = 27;//申请同意
	public static final int TYPE_APPLY_NOTSGREE = 28;//申请拒绝
	
	public static final int TYPE_CONSOLE = 29;//道具消息
	public static final int TYPE_CUSTOMER_OPOION = 30;//用户反馈意见
	
	/**
	 * See TYPE_DEVICE_OFFLINE: this is a separate value, 31, not an alias of 21.
	 */
	public static final int TYPE_OFFLINE_DEVICE = 31; // 设备离线
	public static final int TYPE_CONSOLE_OVERTIME = 32;//服务补偿
	public static final int TYPE_IM_MESSAGE = 33;//IM聊天消息
	
	public static final int TYPE_REPORT_PERSON_MESSAGE = 34;// 日志消息
	public static final int TYPE_REPORT_DEPT_MESSAGE = 35;// 日志消息
	public static final int TYPE_REPORT_SUBSCRIPTION_MESSAGE = 36;// 日志消息
	public static final int TYPE_TASK_SYSTEM_MESSAGE = 37;// 任务系统消息	
	public static final int TYPE_CHECK_TEMP_REPORT_MESSAGE = 38;// 巡店查看临时通道消息
	public static final int TYPE_FACE_PUSH_MESSAGE = 39;// 人脸通行审核消息
	public static final int TYPE_CRM_PUSH_MESSAGE = 40;// CRM报备消息
	public static final int TYPE_TASK_COMMENT_MESSAGE = 41;// 任务评论消息
	public static final int TYPE_SHOP_PAPER_MESSAGE = 42;//巡店点明细消息
	public static final int GOLD_CHANGED = 43;
	public static final int SHOPPAPER_MARKETING = 44;//巡店点营销明细消息
	public static final int TYPE_RECEIVEBOOK_PUSH_MESSAGE = 45;// 交接簿审核消息
	public static final int TYPE_STORE_PLAN_MESSAGE = 46; // 巡店计划任务处理消息
	public static final int XINFA_MESSAGE = 47;// 心法消息
	public static final int LIVE_ORDER = 48;//直播消息
	public static final int TYPE_TASK_REMIND = 49;// 任务提示信息
	public static final int AICHECK_MESSAGE = 50; //AI训练上报直接完成
	public static final int CRM_CLUING_MESSAGE = 51;// CRM线索报备消息
	public static final int CRM_CONTRACT_MESSAGE = 52; // CRM合同消息
	public static final int CRM_LOAN_CONTRACT_MESSAGE = 53; //CRM贷款合同消息
	public static final int TYPE_TASk_MERGER_REPORT_MESSAGE = 56;
	
	//巡店
	public static final int TYPE_CHECK_TASK_SUBMIT_CC = 70;
	
	//培训
	public static final int TYPE_TRAINING_MESSAGE = 63; // 考试结果消息
	public static final int TYPE_TRAINING_PAPER_MESSAGE = 64; // 考试开放消息
	public static final int TYPE_TRAINING_COURSE_SCH_MESSAGE = 145; // 课程排程消息
	
	//培训管理员操作
	public static final int TYPE_TRAINING_OPERATEADD_EXAMINER_MESSAGE = 106; //新增负责人
	public static final int TYPE_TRAINING_OPERATEADD_USER_MESSAGE = 107; //新增考生
	public static final int TYPE_TRAINING_OPERATEUPD_EXAMINER_MESSAGE = 108; //修改负责人
	public static final int TYPE_TRAINING_OPERATEUPD_USER_MESSAGE = 109; //修改考生
	public static final int TYPE_TRAINING_OPERATEDEL_USER_MESSAGE = 110; //删除考生
	public static final int TYPE_TRAINING_WORK = 111;							//各模块工作安排
	public static final int TYPE_TRAINING_WORK_AFTER = 112;						//各模块工作安排
	public static final int TYPE_TRAINING_COURSE_PUSH = 113;					//考试开始提升
	public static final int TYPE_TRAINING_OPERATE_APPLY = 174;					//申请报名消息
	public static final int TYPE_TRAINING_COACHADD_EXAMINER = 186;				//新增教练
	public static final int TYPE_TRAINING_MODULE_OPERATE_CHECK_USER = 193;		//提交报告抄送人消息推送
	
	
	/**
	 * These training codes (84, 85, 95, 98 to 100) fall between the 63 to 64 block and the 106 to
	 * 193 block numerically, although they are declared after it.
	 */
	public static final int TYPE_TRAINING_SHIFT_TASK = 84; // 值班任务产生消息推送
	public static final int TYPE_TRAINING_MATERIAL = 85;  //设置课件资料消息推送
	
	public static final int TYPE_TRAINING_PASS_MESSAGE = 95; //证书通过消息

	public static final int	TYPE_TRAINING_SHIFT_MESSAGE = 115;//课程排程的老师通知消息
	public static final int TYPE_CERTIFICATE_AWARD_MESSAGE = 124; //证书颁发消息
	public static final int TYPE_CERTIFICATE_RECOVERY_MESSAGE = 125; //证书收回消息
	public static final int TYPE_CERTIFICATION_OBJ_MESSAGE = 126; //指派考核中的负责人员发起申请消息
	public static final int TYPE_APPROVAL_OBJ_MESSAGE = 127; //审批通过发送给发起人消息
	
	public static final int TYPE_TRAINING_COURSE_MESSAGE = 98; // 课程产生消息推送
	public static final int TYPE_TRAINING_NEW_MESSAGE = 99;  //新课单产生消息推送
	public static final int TYPE_QUESTION_UPDATE_MESSAGE= 100; //指派考核内容更新消息
	
	public static final int TYPE_TRAINING_PAPER_REVIEWER = 136; //考试复核人消息--科目复核
	public static final int TYPE_TRAINING_PAPER_EXAMINEE = 137; //考试复核人消息--成绩复核
	
	public static final int TYPE_ACTIVITY_ADD_MESSAGE = 132; //新活动wxpublicConstant.TYPE_ACTIVITY_ADD--新活动产生
	public static final int TYPE_ACTIVITY_APPLY_MESSAGE = 133; //活动审批wxpublicConstant.TYPE_ACTIVITY_APPLY--费用审批
	public static final int TYPE_ACTIVITY_APPLY_FINISH_MESSAGE = 134;//活动完成--申请完成wxpublicConstant.TYPE_ACTIVITY_APPLY_FINISH
	public static final int TYPE_ACTIVITY_FINISH_MESSAGE = 135;//活动申请完成--活动完成wxpublicConstant.TYPE_ACTIVITY_FINISH
	/**
	 * 148 and 147 both point at the same external constant in their comments, yet they are two
	 * different values, so code must check for each one separately.
	 */
	public static final int TYPE_SHIFT_REVIEW_NEWS = 148;//wxpublicConstant.TYPE_SHIFT_REVIEW
	public static final int TYPE_SHIFT_REVIEWER = 147;//wxpublicConstant.TYPE_SHIFT_REVIEW
	public static final int TYPE_TRAINING_RESOURCE = 173;//开关对象更改消息推送
	public static final int TYPE_SHIFT_MAP_REMIND = 177;//课程地址提醒消息推送
	
	public static final int	TYPE_POST_PUBLISH = 199;//职位发布消息推送
	public static final int	TYPE_POST_PUSH = 200;//常规提醒消息推送
	
	/**
	 * The 413 to 414 pair is the highest range here; the next highest declared code is 306.
	 */
	public static final int	TYPE_LEVEL_PUBLISH = 413;//等级发布消息推送
	public static final int	TYPE_LEVEL_PUSH = 414;//等级提醒消息推送
	
	public static final int TYPE_TRAINING_WORK_REVIEWER = 208;//抄送负责人消息推送
	public static final int TYPE_TRAINING_MODULE_RESETTASK = 304;
	
	public static final int TYPE_MODULE_LEAD = 306; //模块负责人消息推送
	
	
	/**
	 * Primitive, so an instance whose type was never set reports 0, and no constant above uses 0.
	 * That makes an unset type detectable.
	 */
	private int type;
	/**
	 * Boxed, so an unset id is null rather than 0; assigning getId() to an int unboxes it and
	 * throws NullPointerException when it is null. subId and userType behave the same way.
	 */
	private Integer id;
	private Integer subId;
	private Integer userType;
	private String url;
	/**
	 * Kept as one String exactly as given; this class never splits or parses it.
	 */
	private String ids;
	private String titleStr;
	/**
	 * Raw text stored verbatim: it is not parsed or checked as JSON here, so any consumer has to
	 * parse it and handle malformed or null content itself.
	 */
	private String jsonContent;
	public String getTitleStr() {
		return titleStr;
	}
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
	public int getType() {
		return type;
	}
	/**
	 * Accepts any int, including values that match no declared constant; rejecting unknown kinds
	 * is left to whoever builds or reads the body.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public Integer getSubId() {
		return subId;
	}
	public void setSubId(Integer subId) {
		this.subId = subId;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getJsonContent() {
		return jsonContent;
	}
	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}
}
