/*
 * Flat, mutable row of one user's profile data, keyed by userId. It holds the display name, group
 * and shop names, role, post, phone, email, onboarding date, status, employee number and direct
 * superior's name. Every value except userId and userStatus is a String, so dates and numbers
 * arrive already formatted. Setters return this so a row can be built in one chained expression,
 * and every field is null until set.
 */
package com.teldatro.training.dto;

public class LessonUserCalDimensionDto {


    /** 用户id为所有表的关联 */
    private Integer userId;


    /* 用户基础表字段 */
    /** 姓名 */
    private String showName;

    /** 集团名称 */
    private String organizeName;

    /** 门店名称 */
    private String shopName;

    /** 角色名称 */
    private String roleName;

    /** 岗位 */
    private String post;

    /** 手机号码 */
    private String mobilePhone;

    /** 邮箱 */
    private String email;

    /** 入职时间 */
    private String onboardingDate;

    /** 状态：1正常0锁定 */
    private Integer userStatus;

    /** 工号 */
    private String employeeNumber;

    /** 直接上级 */
    private String superiorName;

    public Integer getUserId() {
        return userId;
    }

    public String getShowName() {
        return showName;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPost() {
        return post;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The onboarding date is text, so sorting rows by it compares strings, which orders correctly
     * only when every value uses the same zero-padded, year-first format.
     */
    public String getOnboardingDate() {
        return onboardingDate;
    }

    /**
     * Compare with equals or after a null check, since an unset status is null and unboxing it in
     * a comparison like == 1 throws NullPointerException.
     */
    public Integer getUserStatus() {
        return userStatus;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    /**
     * Chaining example: new LessonUserCalDimensionDto().setUserId(7).setShowName(name) yields one
     * partly filled row, with the remaining fields still null.
     */
    public LessonUserCalDimensionDto setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public LessonUserCalDimensionDto setShowName(String showName) {
        this.showName = showName;
        return this;
    }

    public LessonUserCalDimensionDto setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
        return this;
    }

    public LessonUserCalDimensionDto setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    public LessonUserCalDimensionDto setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public LessonUserCalDimensionDto setPost(String post) {
        this.post = post;
        return this;
    }

    public LessonUserCalDimensionDto setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
        return this;
    }

    public LessonUserCalDimensionDto setEmail(String email) {
        this.email = email;
        return this;
    }

    public LessonUserCalDimensionDto setOnboardingDate(String onboardingDate) {
        this.onboardingDate = onboardingDate;
        return this;
    }

    public LessonUserCalDimensionDto setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
        return this;
    }

    public LessonUserCalDimensionDto setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
        return this;
    }

    public LessonUserCalDimensionDto setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
        return this;
    }
}
