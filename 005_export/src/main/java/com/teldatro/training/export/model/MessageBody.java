/*
 * Serializable push-message payload. The int type selects one of the message codes declared here,
 * and the other fields carry ids, a title, a URL and JSON content for that message. Nothing in the
 * class ties a code to the fields that must be filled, so builders and readers must agree on that
 * for each code. The codes are plain int constants rather than an enum, so any int can be stored
 * in type.
 */
package com.teldatro.training.export.model;

import java.io.Serializable;

public class MessageBody implements Serializable {

    /**
     * Static fields, all the message codes among them, are not written into the serialized form,
     * so a code travels only as the int in type. This fixed version lets earlier serialized
     * payloads still deserialize after compatible edits.
     */
    private static final long serialVersionUID = -4055412540192837903L;

    /**
     * 回复我的评论
     */
    public static final int TYPE_COMMMENT_REPLY = 1;
    /**
     * 检查被接收
     */
    public static final int TYPE_CHECK_TASK_RECEIVED = 2;
    /**
     * 检查被驳回
     */
    public static final int TYPE_CHECK_DISQUARLIFIED = 3;
    /**
     * 检查已整改
     */
    public static final int TYPE_CHECK_RECTIFIED = 4;
    /**
     * 检查已被复核
     */
    public static final int TYPE_CHECK_RECHECKED = 5;
    /**
     * 重复登录提醒,自己推给自己
     */
    public static final int TYPE_CHECK_REPEAT_LOGIN = 6;
    /**
     * 设备告警
     */
    public static final int TYPE_DEVICE_ALERT = 7;
    /**
     * 检查问题
     */
    public static final int TYPE_CHECK_PROBLEM = 8;
    /**
     * 可用部门
     */
    public static final int TYPE_DEPARTMENT_AVAILABLE = 9;
    /**
     * 抓拍任务
     */
    public static final int TYPE_CAPTURE_TASK = 10;
    /**
     * 意见反馈
     */

    public static final int TYPE_FEEDBACK = 11;
    /**
     * 单个问题已生效
     */
    public static final int TYPE_CHECK_PROBLEM_AVAILABLE = 12;
    /**
     * 单个问题抄送审核
     */

    public static final int TYPE_CHECK_PROBLEM_CARBONCOPY = 13;

    /**
     * 交接班
     */
    public static final int TYPE_HANDOVER_BOOK = 17;
    /**
     * 培训模块
     */
    public static final int TYPE_TRAINING = 18;

    /**
     * 19 and 20 follow 18 directly; 14 to 16 are not among the declared codes.
     */
    public static final int TYPE_CHECK_ENTERPRISE = 19;

    public static final int TYPE_CHECK_USER = 20;

    /**
     * 离线设备
     */
    public static final int TYPE_DEVICE_OFFLINE = 21;

    /**
     * 发起积分申请,通知审批人
     */
    public static final int TYPE_SCORE_APPLY_NOTIFY = 22;

    /**
     * 积分申请已通过，通知申请人
     */
    public static final int TYPE_SCORE_APPLY_APPROVE = 23;

    /**
     * 积分申请已被拒绝，通知申请人
     */

    public static final int TYPE_SCORE_APPLY_REJECT = 24;
    /**
     * 客户反馈提醒,通知门店负责人
     */

    public static final int TYPE_CUSTOMER_FEED_BACK = 25;

    /**
     * 申请
     */
    public static final int TYPE_APPLY = 26;
    /**
     * 同意
     */
    public static final int TYPE_APPLY_AGREE = 27;

    /**
     * 不同意
     */
    public static final int TYPE_APPLY_NOTSGREE = 28;

    /**
     * 营业数据控制台通知
     */
    public static final int TYPE_CONSOLE = 29;

    /**
     * OIP客户意见通知
     */
    public static final int TYPE_CUSTOMER_OPOION = 30;

    /**
     * 设备离线通知
     */
    public static final int TYPE_OFFLINE_DEVICE = 31;

    /**
     * 营业数据控制台超时
     */
    public static final int TYPE_CONSOLE_OVERTIME = 32;

    /**
     * IM 消息
     */
    public static final int TYPE_IM_MESSAGE = 33;

    /**
     * 报表个人定时消息
     */
    public static final int TYPE_REPORT_PERSON_MESSAGE = 34;

    /**
     * 报表部门定时消息
     */
    public static final int TYPE_REPORT_DEPT_MESSAGE = 35;
    
    /**
     * 报表订阅消息
     */
    public static final int TYPE_REPORT_SUBSCRIPTION_MESSAGE = 36;

    /**
     * 巡店任务
     */
    public static final int TYPE_TASK_SYSTEM_MESSAGE = 37;

    /**
     * 临时仓库审核单号
     */
    public static final int TYPE_CHECK_TEMP_REPORT_MESSAGE = 38;

    /**
     * 人脸摄像机通知推送
     */
    public static final int TYPE_FACE_PUSH_MESSAGE = 39;

    /**
     * CRM用户推送
     */
    public static final int TYPE_CRM_PUSH_MESSAGE = 40;

    /**
     * 巡店任务评论提示消息
     */
    public static final int TYPE_TASK_COMMENT_MESSAGE = 41;

    /**
     * 巡店任务帮助消息
     */
    public static final int TYPE_SHOP_PAPER_MESSAGE = 42;

    /**
     * 金币变更
     */
    public static final int GOLD_CHANGED = 43;
    /**
     * 巡店营销
     */
    public static final int SHOPPAPER_MARKETING = 44;

    /**
     * 收货单推送
     */
    public static final int TYPE_RECEIVEBOOK_PUSH_MESSAGE = 45;

    public static final int TYPE_STORE_PLAN_MESSAGE = 46;

    /**
     * 心法课群消息
     */
    public static final int XINFA_MESSAGE = 47;

    /**
     * 直播小程序订单
     */
    public static final int LIVE_ORDER = 48;

    /**
     * 任务提醒类型
     */
    public static final int TYPE_TASK_REMIND = 49;

    /**
     * AI审批推送
     */
    public static final int AICHECK_MESSAGE = 50;

    /**
     * CRM线索推送
     */
    public static final int CRM_CLUING_MESSAGE = 51;

    /**
     * CRM合同推送
     */
    public static final int CRM_CONTRACT_MESSAGE = 52;
    /**
     * CRM退款合同推送
     */
    public static final int CRM_LOAN_CONTRACT_MESSAGE = 53;

    /**
     * 合并任务类型消息
     */
    public static final int TYPE_TASk_MERGER_REPORT_MESSAGE = 56;


    /**
     * 考试推送消息
     */
    public static final int TYPE_TRAINING_MESSAGE = 63;

    public static final int TYPE_TRAINING_PAPER_MESSAGE = 64;

    /**
     * 操作新增考试中心阅卷人
     */
    public static final int TYPE_TRAINING_OPERATEADD_EXAMINER_MESSAGE = 106;

    /**
     * 操作新增考试用户
     */
    public static final int TYPE_TRAINING_OPERATEADD_USER_MESSAGE = 107;

    /**
     * 操作更新考试中心阅卷人
     */
    public static final int TYPE_TRAINING_OPERATEUPD_EXAMINER_MESSAGE = 108;

    /**
     * 操作更新考试中心用户
     */
    public static final int TYPE_TRAINING_OPERATEUPD_USER_MESSAGE = 109;

    /**
     * 操作删除考试中心用户
     */
    public static final int TYPE_TRAINING_OPERATEDEL_USER_MESSAGE = 110;

    /**
     * 新建工作计划推送换岗/转岗后的一周工作安排内容
     */
    public static final int TYPE_TRAINING_WORK = 111;
    /**
     * 新建工作计划推送换岗/转岗后的一周工作安排内容
     */
    public static final int TYPE_TRAINING_WORK_AFTER = 112;
    /**
     * 排班任务主管消息
     */
    public static final int TYPE_TRAINING_SHIFT_TASK = 84;
    /**
     * 存在问题的资料库负责人消息
     */
    public static final int TYPE_TRAINING_MATERIAL = 85;

    /**
     * 巡店任务提交给抄送人
     */
    public static final int TYPE_CHECK_TASK_SUBMIT_CC = 70;


    /**
     * Declaration order is not numeric order: after 53 come 56, 63 and 64, then 106 to 112, and
     * only after those 84, 85, 70, 95 and 98 to 100. Every value in the class is distinct, so a
     * code matches at most one constant. A switch over type has to list codes by value rather than
     * assume ranges.
     */
    public static final int TYPE_TRAINING_PASS_MESSAGE = 95;

    /**
     * 课程提醒推送
     */
    public static final int TYPE_TRAINING_COURSE_MESSAGE = 98;

    /**
     * 新消息提醒推送
     */
    public static final int TYPE_TRAINING_NEW_MESSAGE = 99;
    /**
     * 考试更新提醒推送
     */
    public static final int TYPE_QUESTION_UPDATE_MESSAGE = 100;

    /**
     * Defaults to 0, which matches none of the declared codes, so a message built without setType
     * carries no recognised type.
     */
    private int type;

    /**
     * id, subId and userType are Integer rather than int, so unlike type they stay null when
     * unset.
     */
    private Integer id;

    private Integer subId;

    private Integer userType;

    private String titleStr;

    private String url;

    /**
     * A single String; this class neither splits nor validates it.
     */
    private String ids;

    /**
     * Kept as raw text; the class does not parse or check it, so malformed JSON passes through
     * unchanged.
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
     * Not checked against the declared constants, so an unknown code is stored as given.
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
