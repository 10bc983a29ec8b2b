package com.teldatro.training.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain bean with hand-written accessors; every field is a nullable wrapper, and no setter checks
 * that starttime precedes aftertime or that both fall on offdate.
 */
public class ApplyOffDate implements Serializable {
    /**
     * Fixed serialVersionUID keeps serialized instances readable after compatible field changes;
     * change it only when old data must be rejected.
     */
    private static final long serialVersionUID = -8483517678217282705L;

    /**
     * ID
     */
    private Integer id;

    /**
     * 请假当天日期
     */
    private Date offdate;

    /**
     * 请假开始时间
     */
    private Date starttime;

    /**
     * 请假结束时间
     */
    private Date aftertime;

    /**
     * 提交请假的用户ID
     */
    private Integer userid;

    /**
     * 请假表主键ID
     */
    private Integer offid;

    /**
     * @return id ID
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id ID
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 获取请假当天日期
     *
     * @return offdate - 请假当天日期
     */
    public Date getOffdate() {
        return offdate;
    }

    /**
     * 设置请假当天日期
     *
     * @param offdate 请假当天日期
     */
    public void setOffdate(Date offdate) {
        this.offdate = offdate;
    }

    /**
     * 获取请假开始时间
     *
     * @return starttime - 请假开始时间
     */
    public Date getStarttime() {
        return starttime;
    }

    /**
     * 设置请假开始时间
     *
     * @param starttime 请假开始时间
     */
    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    /**
     * 获取请假结束时间
     *
     * @return aftertime - 请假结束时间
     */
    public Date getAftertime() {
        return aftertime;
    }

    /**
     * 设置请假结束时间
     *
     * @param aftertime 请假结束时间
     */
    public void setAftertime(Date aftertime) {
        this.aftertime = aftertime;
    }

    /**
     * 获取提交请假的用户ID
     *
     * @return userid - 提交请假的用户ID
     */
    public Integer getUserid() {
        return userid;
    }

    /**
     * 设置提交请假的用户ID
     *
     * @param userid 提交请假的用户ID
     */
    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    /**
     * 获取请假表主键ID
     *
     * @return offid - 请假表主键ID
     */
    public Integer getOffid() {
        return offid;
    }

    /**
     * 设置请假表主键ID
     *
     * @param offid 请假表主键ID
     */
    public void setOffid(Integer offid) {
        this.offid = offid;
    }
}
