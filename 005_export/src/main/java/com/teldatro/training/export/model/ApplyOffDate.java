/*
 * Plain serializable record of one off-date entry: a date, a start time, an after time, a user id
 * and an offid, each read and written through its own getter and setter. No method checks or
 * relates the values, so nothing keeps starttime before aftertime.
 */
package com.teldatro.training.export.model;

import java.io.Serializable;
import java.util.Date;

public class ApplyOffDate implements Serializable {
    /**
     * Fixed serialization version, so earlier serialized instances still deserialize after
     * compatible edits.
     */
    private static final long serialVersionUID = -8483517678217282705L;

    private Integer id;

    private Date offdate;

    private Date starttime;

    private Date aftertime;

    private Integer userid;

    private Integer offid;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored Date object itself, so a caller who mutates it changes this record too.
     */
    public Date getOffdate() {
        return offdate;
    }

    public void setOffdate(Date offdate) {
        this.offdate = offdate;
    }

    public Date getStarttime() {
        return starttime;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public Date getAftertime() {
        return aftertime;
    }

    public void setAftertime(Date aftertime) {
        this.aftertime = aftertime;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getOffid() {
        return offid;
    }

    public void setOffid(Integer offid) {
        this.offid = offid;
    }
}
