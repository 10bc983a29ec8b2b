/*
 * Question types with primitive int codes 0 to 5 and Chinese names. The name has no getter, so
 * getCode is the only accessor. The codes follow no grouping: 单选题 is 0 but 多选题 is 3.
 */
package com.teldatro.training.enums;

/**
 * 题型
 */
public enum QuestionType {

    /** 单选题 */
    DANXUAN(0, "单选题"),

    /** 问答题 */
    WENDA(1, "问答题"),

    /** 填空题 */
    TINKONG(2, "填空题"),

    /** 多选题 */
    DUOXUAN(3, "多选题"),

    /** 判断题 */
    PANDUAN(4, "判断题"),

    /** 实操题 */
    SHICAO(5,"实操题");

    private int code;

    private String name;

    QuestionType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }
}
