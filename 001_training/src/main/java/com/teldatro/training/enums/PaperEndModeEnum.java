/*
 * Ties each way of ending an exam to a front-end code and label and to a database code and label.
 * Both constants use the same number on both sides, so the lookup only swaps the database wording
 * for the front-end wording.
 */
package com.teldatro.training.enums;

public enum PaperEndModeEnum {
    // 枚举对象
    ARRANGE_SEPARATELY(0, "用户手动结束考试", 0, "是否定时结束考试-否"),
    COURSE(1, "定时时间结束考试", 1, "是否定时结束任务-是");

    private Integer frontEndValue;
    private String frontEndMeaning;
    private Integer databaseValue;
    private String databaseMeaning;

    PaperEndModeEnum(Integer frontEndValue, String frontEndMeaning, Integer databaseValue, String databaseMeaning) {
        this.frontEndMeaning = frontEndMeaning;
        this.frontEndValue = frontEndValue;
        this.databaseMeaning = databaseMeaning;
        this.databaseValue = databaseValue;
    }

    public Integer getFrontEndValue()
    {
        return frontEndValue;
    }

    public String getFrontEndMeaning() {
        return frontEndMeaning;
    }
    public Integer getDatabaseValue()
    {
        return databaseValue;
    }
    public String getDatabaseMeaning() {
        return databaseMeaning;
    }

    /**
     * Returns the front-end label for a stored code, so 1 gives 定时时间结束考试. A null or unknown code
     * matches no constant and yields null.
     */
    public static String getFrontEndMeaningByDatabaseValue(Integer databaseValue) {
        for (PaperEndModeEnum status : PaperEndModeEnum.values()) {
            if (status.databaseValue.equals(databaseValue)) {
                return status.frontEndMeaning;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }
}
