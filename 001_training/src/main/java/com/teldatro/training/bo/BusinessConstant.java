/*
 * Groups fixed values used by statistics queries and by training permission checks into two nested
 * holder classes that are read only through their static fields.
 */
package com.teldatro.training.bo;

public class BusinessConstant {


    /**
     * Selects the shape of a department statistics query: 0 asks for one total and 1 for figures
     * per day; as Integer objects they should be compared with equals.
     */
    public static class  DeptStatisticsClass{

        /**
         * 总计数据统计
         */
        public static final Integer TOTAL_STATISTICS_QUERY =0;
        /**
         * 按日的数据统计
         */
        public static final Integer PRE_DAY_STATISTICS_QUERY =1;

    }


    /**
     * Maps each training module to the authority code string for it; the stored strings differ
     * from the field names, for example STUDY_PLAN holds TRAINING.
     */
    public static class TrainAuthorityConstants {
        /**
         * 学习计划
         */
        public static final String   STUDY_PLAN = "TRAINING";

        /**
         * 企业课程
         */
        public static final String	  ENTERPRISE_COURSE= "KNOWLEDGE_LIBRARY";

        /**
         * 平台课程
         */
        public static final String	  WAN_ZAI_BUSINESS_COLLEGE = "PLATFORM_COURSES";

        /**
         * 教材管理
         */
        public static final String MATERIAL = "KNOWLEDGE_MATERIAL";
        /**
         *培训计划
         */
        public static final String TRAINING_PLAN = "LEARNING_TASK";
        /**
         *考试管理
         */
        public static final String EXAM = "EXAM_MANAGE_APP";
        /**
         *学习项目
         */
        public static final String STUDY_PROJECT = "STUDY_PROGRAM_APP";
        /**
         *学习地图
         */
        public static final String  JOB_MAP = "JOB_MAP_APP";
        /**
         *实操考核
         */
        public static final String  PRACTICAL_OPERATION_EVALUATION = "PRACTICAL_ASSESSMENT_APP";
        /**
         *线下活动
         */
        public static final String OFFLINE_ACTIVITY = "OFFLINE_ACTIVITIES_APP";

}}
