/*
 * Translates exam paper states from stored database codes to front-end codes and labels. The
 * front-end side merges two stored states: database 1 and 2 both appear as 进行中 with code 1, and no
 * constant has front-end code 2.
 */
package com.teldatro.training.enums;

public enum PaperStateEnum {
    // 枚举对象
    DRAFT(0, "草稿",0,"草稿"),
    WAIT_START(1,"进行中",1,"待考"),
    DOING(1, "进行中",2,"在考"),
    END(3,"已结束",3,"结束");

    private Integer frontEndValue;
    private String frontEndMeaning;
    private Integer databaseValue;
    private String databaseMeaning;

    PaperStateEnum(Integer frontEndValue, String frontEndMeaning, Integer databaseValue, String databaseMeaning) {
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
     * A null or unknown code matches no constant and gives null, while database 3 gives 已结束.
     */
    public static String getFrontEndMeaningByDatabaseValue(Integer databaseValue) {
        for (PaperStateEnum status : PaperStateEnum.values()) {
            if (status.databaseValue.equals(databaseValue)) {
                return status.frontEndMeaning;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }

    /**
     * For example, database 2 matches DOING and returns front-end 1, the same result that database
     * 1 gets through WAIT_START.
     */
    public static Integer getFrontEndValueByDatabaseValue(Integer databaseValue) {
        for (PaperStateEnum status : PaperStateEnum.values()) {
            if (status.databaseValue.equals(databaseValue)) {
                return status.frontEndValue;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }


}
