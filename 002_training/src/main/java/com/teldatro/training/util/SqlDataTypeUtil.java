/*
 * Holds the numeric codes the training module uses for statuses, types, sources and modes. The
 * codes are grouped into one nested abstract class per record kind and read as
 * SqlDataTypeUtil.Group.Constant, as TrainModuleUtils does. Every member is a static final
 * compile-time constant, so no class is instantiated and there is no state. The codes are plain
 * ints (Strings in EnterpriseConfig), not enums, so the compiler cannot stop a value from one
 * group being compared with another, and the same number often means different things in different
 * groups. Runs also differ in where they start: some begin at 0 and some at 1.
 */
package com.teldatro.training.util;

/**
 * <p>Sql中使用到的一些数据格式的枚举</p>
 */
public class SqlDataTypeUtil {

    /**
     * Yes/no flag for integer fields: compare against these ints rather than treating the value as
     * a boolean, since any value other than 0 or 1 matches neither constant.
     */
    public abstract class IsOrNo {
        /**
         * 否
         */
        public static final int False = 0;
        /**
         * 是
         */
        public static final int True = 1;
    }

    /**
     * Each pair or run in this group is an independent set, so Type_Material and SourceType_add
     * both equal 1 without being related.
     */
    public abstract class Training {

        //题库模块标记，导入标记，用于模板题库导入
        public static final int SourceType_add = 1;
        public static final int SourceType_Buy = 2;


        //判断是素材还是培训章节   1-素材库，2-培训
        public static final int Type_Material = 1;
        public static final int Type_Train    = 2;

        //培训组织部门添加类型 1-添加集团，2-添加我的企业
        public static final int AddType_Group = 1;
        public static final int AddType_Mine  = 2;
        //培训模块配置
        //老的题库相关，学习计划复制，岗证复制，课程复制
        public static final int ProjectShow_Old_LearnCopy   = 1;
        public static final int ProjectShow_Old_LearnAdd    = 2;
        public static final int ProjectShow_Old_JobCopy     = 3;
        public static final int ProjectShow_Old_CourseCopy  = 4;
        //新的题库相关，学习计划复制，岗证复制，课程复制
        public static final int ProjectShow_New_Training   = 5;
        /**
         * Together with New_Training at 5, the new run continues after the old run's 1–4, so old
         * and new options never share a value. TrainingPaper reuses 1–4 in the same order for its
         * own ProjectShow codes.
         */
        public static final int ProjectShow_New_LearnCopy  = 6;
        public static final int ProjectShow_New_JobCopy    = 7;


    }

    /**
     * Status_* gives validity (1–3) and Origin_* gives how, or from which module, a certificate
     * came (1–6); both runs start at 1, so 0 matches neither.
     */
    public abstract class TrainingCertificateDetail {
        /**
         * 有效
         */
        public static final int Status_Effect   = 1;
        /**
         * 失效
         */
        public static final int Status_Out      = 2;
        /**
         * 回收
         */
        public static final int Status_Back     = 3;


        /**
         * 自动颁发
         */
        public static final int Origin_Auto     = 1;
        /**
         * 手动颁发
         */
        public static final int Origin_Hand     = 2;
        /**
         * 来源于学习计划
         */
        public static final int Origin_Learn    = 3;
        /**
         * 来源于岗证管理
         */
        public static final int Origin_Job      = 4;
        /**
         * 来源于课程
         */
        public static final int Origin_Couse    = 5;
        /**
         * 来源于题库
         */
        public static final int Origin_Training = 6;
    }

    /**
     * STATUS_NOT_STARTED, STATUS_UNDERWAY and STATUS_FINISHED carry the same names and numbers as
     * in TrainingCourse; only TrainingCourse adds a draft state at 0.
     */
    public abstract class TrainingChapterAttach {
        //开课状态 1-未开始 2-进行中 3-已结束
        public static final int STATUS_NOT_STARTED = 1;
        public static final int STATUS_UNDERWAY = 2;
        public static final int STATUS_FINISHED = 3;

        /**
         * 选择的是材料
         */
        public static final int Type_Material  = 1;
        /**
         * 选择的是试卷
         */
        public static final int Type_Paper     = 2;

    }

    /**
     * These numbers do not line up with TrainingResource: 1 is training here but material there,
     * and 2 is course here but training there.
     */
    public abstract class TrainingComment {

        //课程评论课程类型  1表示培训，2表示课程，3表示费用，4表示素材
        public static final int CommentType_train = 1;
        public static final int CommentType_course = 2;
        public static final int CommentType_fee = 3;
        public static final int CommentType_material = 4;

    }

    public abstract class TrainingCourse {

        //课程状态  0-草稿 1-未开始 2-进行中 3-已结束
        public static final int STATUS_DRAFT = 0;
        public static final int STATUS_NOT_STARTED = 1;
        public static final int STATUS_UNDERWAY = 2;
        public static final int STATUS_FINISHED = 3;

        //指定方式  0-全员 1-部分
        public static final int APPOINT_TYPE_ALL = 0;
        public static final int APPOINT_TYPE_PART = 1;


    }

    /**
     * TrainingTaskSchedule repeats these six numbers in the same order, whereas
     * TrainingJobStageTask uses 3 for shift handover instead of offline and stops at 5.
     */
    public abstract class TrainingCourseStageTask {

        //课程模块任务类型  1-培训 2-考试 3-线下 4-现场 5-学习资料 6-作业
        public static final int TaskType_train = 1;
        public static final int TaskType_paper = 2;
        public static final int TaskType_offline = 3;
        public static final int TaskType_operate = 4;
        public static final int TaskType_material = 5;
        public static final int TaskType_work = 6;

    }

    public abstract class TrainingCourseUser {

        //课程类型    1-指定课程 2-管理课程
        public static final int CourseType_Appoint = 1;
        public static final int CourseType_Manage = 2;

    }

    /**
     * This run starts draft at 1, puts completed at 3 and not passed at 5. The job and learn task
     * groups instead start at 0 and put passed at 4, so numbers cannot be carried across groups.
     */
    public abstract class TrainingCourseUserTask {

        //    1-草稿；2-未完成；3-已完成；4-已过期；5-未通过；6-待通过

        public static final int TaskStatus_Draft = 1;
        public static final int TaskStatus_Going = 2;
        public static final int TaskStatus_True = 3;
        public static final int TaskStatus_Over = 4;
        public static final int TaskStatus_False = 5;
        public static final int TaskStatus_Wait = 6;

    }

        public abstract class TrainingJobCertification {

        //岗证状态    0-草稿 1-启用 2-停用
        public static final int Status_Draft = 0;
        public static final int Status_Using = 1;
        public static final int Status_Stop = 2;

    }

    public abstract class TrainingJobStageTask {

        //岗证课程类型    1-培训 2-考试 3-交接班 4-现场操作 5-学习资料
        public static final int TaskType_Train      = 1;
        public static final int TaskType_Paper      = 2;
        public static final int TaskType_Shift      = 3;
        public static final int TaskType_Operate    = 4;
        public static final int TaskType_Material   = 5;

    }

    /**
     * The two runs are independent: PassStatus_* starts at 0 and LearnStatus_* at 1, so 1 means
     * waiting for assessment in one and not started in the other.
     */
    public abstract class TrainingJobStudentAnalyse {

        //人员统计  pass_status是否全部通过  0 未开始 1 待考核 2 未通过 3 已通过
        //  任务状况  1 未开始 2 学习中 3 已完成 4 待学习
        public static final int PassStatus_Draft    = 0;
        public static final int PassStatus_Wait     = 1;
        public static final int PassStatus_False    = 2;
        public static final int PassStatus_Ture     = 3;

        public static final int LearnStatus_Not     = 1;
        public static final int LearnStatus_Going   = 2;
        public static final int LearnStatus_Finish  = 3;
        public static final int LearnStatus_Wait    = 4;

    }

    public abstract class TrainingJobUserTask {

        //人员任务表状态  0未开始 1 学习中 2 待审核 3未通过 4已通过

        public static final int TaskStatus_Not      = 0;
        public static final int TaskStatus_Going    = 1;
        public static final int TaskStatus_Wait     = 2;
        public static final int TaskStatus_Fail     = 3;
        public static final int TaskStatus_Pass     = 4;

    }

    public abstract class TrainingLearnProject {

        //计划状态    0-草稿 1-进行中 2-已结束
        public static final int Status_Draft = 0;
        public static final int Status_Going = 1;
        public static final int Status_End = 2;

    }

    public abstract class TrainingLearnManager {

        //类型    1-项目 2-学习班 3-小组
        public static final int ManagerType_Project = 1;
        public static final int ManagerType_Shift = 2;
        public static final int ManagerType_Team = 3;

    }

    /**
     * Approval (5) is numbered after Close (4), so numeric order does not follow the state names.
     * For example, a test such as status < Status_Close would leave out a shift under approval.
     */
    public abstract class TrainingLearnShift {

        //学习班状态  0-草稿 1-未开始 2-进行中 3-待结业 4-已结束 5-审核中
        public static final int Status_Draft = 0;
        public static final int Status_Wait = 1;
        public static final int Status_Going = 2;
        public static final int Status_Pending = 3;
        public static final int Status_Close = 4;
        public static final int Status_Approval = 5;

    }

    /**
     * This group has the same 0–4 layout as TrainingJobUserTask, except that 0 is draft rather
     * than not started and 4 is named Success rather than Pass.
     */
    public abstract class TrainingLearnTaskUser {

        //状态 0-草稿 1-进行中 2-待审核 3-未通过 4-已通过
        public static final int TaskStatus_Draft = 0;
        public static final int TaskStatus_Going = 1;
        public static final int TaskStatus_Wait = 2;
        public static final int TaskStatus_Fail = 3;
        public static final int TaskStatus_Success = 4;

    }

    /**
     * Here 0 is waiting and draft is 1, the reverse of most groups in this class, where draft is
     * 0.
     */
    public abstract class TrainingLearnUser {

        //学习计划-学习人员状态 0-待开始 1-草稿 2-学习中 3-已完成
        public static final int LearnStatus_Wait = 0;
        public static final int LearnStatus_Draft = 1;
        public static final int LearnStatus_Going = 2;
        public static final int LearnStatus_Finish = 3;

    }

    /**
     * The file-type run covers 1–8. The image code 2 is named UserType_Image although it belongs
     * to this file-type run.
     */
    public abstract class TrainingMaterial {


        public static final int fileType_Document = 1;
        public static final int UserType_Image = 2;
        public static final int fileType_Video = 3;
        public static final int fileType_Audio = 4;
        public static final int fileType_File = 5;
        public static final int fileType_Text = 6;
        public static final int fileType_Product = 7;
        public static final int fileType_Train = 8;


        //模块类型   1-培训 2-计划 3-岗证 4-课程
        public static final int moduleType_Train    = 1;
        public static final int moduleType_Learn    = 2;
        public static final int moduleType_Job      = 3;
        public static final int moduleType_Course   = 4;

        /**
         * Check takes 5, one past the four module types listed above.
         */
        public static final int moduleType_Check    = 5;
    }

    /**
     * UserType_* says who holds a power and PowerType_* says what the power allows; the two runs
     * overlap on 1–3 but mean unrelated things.
     */
    public abstract class TrainingMaterialPower {

        //类型    1-创建人 2-指定人员 3-全体
        public static final int UserType_Create = 1;
        public static final int UserType_Appoint = 2;
        public static final int UserType_All = 3;

        //权限类型   1-查看 2-上传 3-管理 4-下载
        public static final int PowerType_Look     = 1;
        public static final int PowerType_Upload   = 2;
        public static final int PowerType_Manage   = 3;
        public static final int PowerType_Download = 4;

    }

    /**
     * Grantee kinds 1–6 follow a different order from TrainingUnit.BizType: role is 2 and tag is 3
     * here, but tag is 2 and role is 3 there. A value must therefore be mapped by name, not copied
     * between the two groups.
     */
    public abstract class TrainingMaterialPowerUser {

        public static final int Type_User = 1;
        public static final int Type_Role = 2;
        public static final int Type_Tag  = 3;
        public static final int Type_Org  = 4;
        public static final int Type_Create = 5;
        public static final int Type_All  = 6;

    }

    /**
     * Level numbers equal the depth itself. Of the module codes 1–7, only Material (1) and Train
     * (5) are accepted by TrainModuleUtils.permissionEnable.
     */
    public abstract class TrainingMaterialType {


        //层级 1-一级  2-二级 3-三级 4-四级 5-五级
        public static final int MATERIAL_TYPE_LEVEL_FIRST = 1;
        public static final int MATERIAL_TYPE_LEVEL_SECOND = 2;
        public static final int MATERIAL_TYPE_LEVEL_THIRD = 3;
        public static final int MATERIAL_TYPE_LEVEL_FOURTH = 4;
        public static final int MATERIAL_TYPE_LEVEL_FIFTH = 5;


        //模块   1-资料 2-考试 3-试卷 4-学习计划 5-培训 6-费用 7-试题类型
        public static final int ModuleType_Material = 1;
        public static final int ModuleType_Exam     = 2;
        public static final int ModuleType_Paper    = 3;
        public static final int ModuleType_Learn    = 4;
        public static final int ModuleType_Train    = 5;
        public static final int ModuleType_Fee      = 6;
        public static final int ModuleType_QuestionType      = 7;

        //展示场景    1-商用  2-培训
        public static final int IsTrade_Trade       = 1;
        public static final int IsTrade_Train       = 2;

    }

    /**
     * ScoreSelect picks which attempt counts when a paper is taken more than once. For example,
     * attempts scoring 60, 80 and 70 give 80 under Max, 70 under Last and 60 under First.
     */
    public abstract class TrainingPaper {

        //      分数选择规则   0-取最高分；1-最后一次；2-第一次

        public static final int ScoreSelect_Max     = 0;
        public static final int ScoreSelect_Last    = 1;
        public static final int ScoreSelect_First   = 2;

        //      0-草稿；1-待考试(判断开始时间)；2-考试中；3-已结束(判断结束时间，判断考试次数)
        public static final int PaperState_Draft    = 0;
        public static final int PaperState_Wait     = 1;
        public static final int PaperState_Doing    = 2;
        public static final int PaperState_End      = 3;

        //考试配置项目来源    1-学习计划复制；2-学习计划追加；3-岗证任务复制；4-课程复制
        public static final int ProjectShow_LearnCopy   = 1;
        public static final int ProjectShow_LearnAdd    = 2;
        public static final int ProjectShow_JobCopy     = 3;
        public static final int ProjectShow_CourseCopy  = 4;

        //及格线类型    0 按照百分比填写  1 按照分数填写
        public static final int PassLineType_RateValue   = 0;
        /**
         * With RateValue, a pass line of 60 on a 150-point paper means 90 points; with ScoreValue,
         * the same line means 60 points.
         */
        public static final int PassLineType_ScoreValue  = 1;
    }

    /**
     * The six question types run 0–5, and unlike most groups here 0 is a real type rather than a
     * draft marker.
     */
    public abstract class TrainingQuestion {

        public static final int QuestionType_Single   = 0;
        public static final int QuestionType_Essay    = 1;
        public static final int QuestionType_Fill     = 2;
        public static final int QuestionType_Multiple = 3;
        public static final int QuestionType_Judge    = 4;
        public static final int QuestionType_Hand     = 5;


    }

    public abstract class TrainingRecommend {

        /**
         * 配置项   1-规则配置   2-手动推荐
         */
        public static final int Config_Rule    = 1;
        public static final int Config_Hand    = 2;
        /**
         * 规则   1-最新
         */
        public static final int Rule_New    = 1;
        /**
         * 规则   2-热门
         */
        public static final int Rule_Hot    = 2;

    }

    public abstract class TrainingResource {

        //目标对象类型 1-素材 2-培训 3-资源
        public static final int Type_Material = 1;
        public static final int Type_Train    = 2;
        public static final int Type_Resource = 3;

    }

    public abstract class TrainingSearchHistory {

        //类型 1-培训
        public static final int Type_Train = 1;

    }

    public abstract class TrainingStudent {

        //    0-草稿；1-待开课；2-开课中；3-待结课；4-已结课
        public static final int Status_Draft         = 0;
        public static final int Status_Wait_Start    = 1;
        public static final int Status_Doing         = 2;
        public static final int Status_Wait_End      = 3;
        public static final int Status_Ended         = 4;
        /**
         * Values 5–7 go past the 0–4 list above. Status_Not_Start, Status_Ing and Status_End are
         * distinct from Status_Wait_Start (1), Status_Doing (2) and Status_Ended (4), so each must
         * be tested by its own value.
         */
        public static final int Status_Not_Start     = 5;
        public static final int Status_Ing           = 6;
        public static final int Status_End           = 7;

        /**
         * The values -1 and 9 sit outside both runs, so a range check such as 0 <= status <= 7
         * rejects them.
         */
        public static final int Status_Not_Online    = -1;
        public static final int Status_Online        = 9;

    }

    public abstract class TrainingTaskSchedule {

        public static final int TaskType_Train      = 1;
        public static final int TaskType_Paper      = 2;
        public static final int TaskType_OffLine    = 3;
        public static final int TaskType_Operate    = 4;
        public static final int TaskType_Material   = 5;
        public static final int TaskType_Work       = 6;

    }

    public abstract class TrainingUnit {

        //业务类型    1-用户 2-标签 3-角色 4-部门
        public static final int BizType_User = 1;
        public static final int BizType_Tag = 2;
        public static final int BizType_Role = 3;

        public static final int BizType_Organize = 4;

    }

    /**
     * The three runs reuse small numbers: 2 can mean exam as a source, ended as a paper status, or
     * Status_True, depending on the field read.
     */
    public abstract class TrainingUserPaper {


        //来源    1-培训；2-考试；3-学习计划；4-岗证；5-课程
        public static final int SourceType_Train    = 1;
        public static final int SourceType_Paper    = 2;
        public static final int SourceType_Learn    = 3;
        public static final int SourceType_Job      = 4;
        public static final int SourceType_Course   = 5;

        //ks_exam_paper的status
        public static final int PaperStatus_ING     = 0;     //考试中
        public static final int PaperStatus_Read    = 1;     //待批阅
        public static final int PaperStatus_End     = 2;     //已通过

        //屏蔽的状态
        public static final int Status_Draft    = 0;
        public static final int Status_Wait     = 1;
        public static final int Status_True     = 2;
        public static final int Status_False    = 3;

    }

    /**
     * Codes 1–4 match TrainingMaterial.moduleType 1–4 (training, plan, job, course); material
     * takes 0, which has no module type there.
     */
    public abstract class TrainingUserViewTime {


        //学习标识    0-素材；1-培训；2-学习计划；3-岗证；4-课程
        public static final int LearnType_Material  = 0;
        public static final int LearnType_Train     = 1;
        public static final int LearnType_Learn     = 2;
        public static final int LearnType_Job       = 3;
        public static final int LearnType_Course    = 4;

    }

    /**
     * Status, pass type and review type are independent runs that each start at 1, so 0 matches
     * none of them.
     */
    public abstract class TrainingWork {

        //课程模块作业状态      1-未开始；2-进行中；3-已结束
        public static final int Status_Not_Start    = 1;
        public static final int Status_Going        = 2;
        public static final int Status_End          = 3;

        //课程模块作业类型      1-手动通过；2-自动通过；3-考核分数
        public static final int PassType_Commit     = 1;
        public static final int PassType_Pass       = 2;
        public static final int PassType_Score      = 3;

        //作业模块审核类型      1指定交接班表 2指定小组组长 3、指定人员 4、审核人所属部门下所有组长审核
        public static final int ReviewType_Shift    = 1;
        public static final int ReviewType_Leader   = 2;
        public static final int ReviewType_Apponit  = 3;
        public static final int ReviewType_AREALEADER  = 4;

    }

    public abstract class TrainingWorkDocument {

        //课程模块作业附件上传类型      1-作业附件；2-答案附件
        public static final int DocumentType_Work   = 1;
        public static final int DocumentType_Answer = 2;

    }

    /**
     * Here 2 is not passed and 3 is passed, the reverse of TrainingUserPaper, where Status_True is
     * 2 and Status_False is 3.
     */
    public abstract class TrainingWorkUserAnswer {

        //状态 0-草稿 1-待审核 2-未通过 3-已通过
        public static final int Status_Draft = 0;
        public static final int Status_Wait = 1;
        public static final int Status_Out = 2;
        public static final int Status_Pass = 3;

    }

    /**
     * Course is 1 here, but it is 4 in TrainingMaterial.moduleType and 5 in
     * TrainingUserPaper.SourceType.
     */
    public abstract class TrainingPaperTurns {

        //轮次 1-课程 2-学习计划 3-岗证 4-培训计划
        public static final int type_course = 1;
        public static final int type_learnProject = 2;
        public static final int type_jobCertification = 3;
        public static final int type_trainingPlan = 4;

    }


    /**
     * These codes are Strings, so they must be compared with equals; == on a String obtained
     * elsewhere compares references, not text.
     */
    public abstract class EnterpriseConfig {
        //投影仪培训版配置字段 格式1-无输入字段，2-填写抽奖分公司结构
        public static final String  TypeStyle_One="1";
        public static final String  TypeStyle_Two="2";
    }

    public abstract class TrainingExam {


        //抽考方式 1-固定题目 2-随机抽取

        public static final int exam_class_fixed = 1;
        /**
         * Both draw modes start at 1, so 0 matches neither.
         */
        public static final int exam_class_random = 2;

    }

}
