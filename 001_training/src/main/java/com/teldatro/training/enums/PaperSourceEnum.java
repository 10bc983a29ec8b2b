/*
 * Maps where an exam paper comes from across three code sets: the front-end code, the paper-table
 * code and the user-paper-table code, each with a label. The static lookups translate a
 * paper-table code into its front-end code or label. The mapping is not one-to-one, because two
 * paper-table codes share one front-end code.
 */
package com.teldatro.training.enums;

public enum PaperSourceEnum {
    /**
     * Serves as the fallback for a null paper-table code in both lookups, giving front-end value 1
     * and the label 单独安排.
     */
    ARRANGE_SEPARATELY(1, "单独安排", 0, "单独安排",2,"考试"),
    /**
     * This constant and the next differ only in paper-table code (1 or 2). Both map to front-end 2
     * and user-paper code 3, so front-end code 2 alone cannot tell them apart.
     */
    LEARNING_PROJECTS_ONE(2, "学习项目", 1, "学习项目",3,"学习项目"),
    LEARNING_PROJECTS_TWO(2, "学习项目", 2, "学习项目",3,"学习项目"),
    JOB_CERTIFICATION(3, "岗位认证", 3, "岗位认证",4,"岗位认证"),
    TRAINING_PLAN(4, "培训计划", 4, "培训计划",5,"培训计划"),
    COURSE(5, "课程", 5, "课程",1,"课程");

    private Integer frontEndValue;
    private String frontEndMeaning;
    private Integer paperTableValue;
    private String paperTableMeaning;
    private Integer userPaperTableValue;
    private String userPaperTableMeaning;

    PaperSourceEnum(Integer frontEndValue, String frontEndMeaning, Integer paperTableValue, String paperTableMeaning, Integer userPaperTableValue, String userPaperTableMeaning) {
        this.frontEndMeaning = frontEndMeaning;
        this.frontEndValue = frontEndValue;
        this.paperTableValue = paperTableValue;
        this.paperTableMeaning = paperTableMeaning;
        this.userPaperTableValue = userPaperTableValue;
        this.userPaperTableMeaning = userPaperTableMeaning;
    }

    public Integer getFrontEndValue()
    {
        return frontEndValue;
    }

    public String getFrontEndMeaning() {
        return frontEndMeaning;
    }

    public Integer getPaperTableValue()
    {
        return paperTableValue;
    }
    public String getPaperTableMeaning() {
        return paperTableMeaning;
    }

    public Integer getUserPaperTableValue()
    {
        return userPaperTableValue;
    }
    public String getUserPaperTableMeaning() {
        return userPaperTableMeaning;
    }

    /**
     * Paper-table code 2 scans past the first two constants and returns 学习项目 from
     * LEARNING_PROJECTS_TWO. Code 6 matches nothing and gives null.
     */
    public static String getFrontEndMeaningByPaperTableValue(Integer paperTableValue) {
        if (paperTableValue == null) {
            return ARRANGE_SEPARATELY.getFrontEndMeaning();
        }
        for (PaperSourceEnum status : PaperSourceEnum.values()) {
            if (status.paperTableValue!=null&&status.paperTableValue.equals(paperTableValue)) {
                return status.frontEndMeaning;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }

    /**
     * Runs the same scan but returns the front-end code: paper-table 0 gives 1, 4 gives 4 and 5
     * gives 5.
     */
    public static Integer getFrontEndValueByPaperTableValue(Integer paperTableValue) {
        if (paperTableValue == null) {
            return ARRANGE_SEPARATELY.getFrontEndValue();
        }
        for (PaperSourceEnum status : PaperSourceEnum.values()) {
            if (status.paperTableValue!= null &&status.paperTableValue.equals(paperTableValue)) {
                return status.getFrontEndValue();
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }
}
