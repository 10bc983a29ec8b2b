/*
 * Holds one purchase record of the is_training_order_record table. The record keeps an order
 * number, a fee item, the buyer's id and name, a group, purchase and due times, and several
 * integer codes whose meanings this class does not define. Three of the fields are primitive int
 * and default to 0 instead of null; the rest are wrapper or reference types and may be null.
 * fastjson renders both dates in one fixed pattern. equals and hashCode cover all twelve fields.
 */
package com.teldatro.training.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * Maps the class to this table for MyBatis-Plus, so the fields below are read and written as its
 * columns.
 */
@TableName("is_training_order_record")
public class TrainingOrderInfo implements Serializable {

    /**
     * The database's auto-increment supplies id, so id is null until a key is assigned. Because id
     * takes part in equals and hashCode, their results change once it is set.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * The order number is held as text and kept separate from the numeric id.
     */
    private String orderNo;

    /**
     * This is a primitive int, so a record built without setting it holds 0. Nothing here can tell
     * 0 apart from an unset value.
     */
    private int trainingFeeId;

    private Integer way;

    /**
     * Held as a String, so any numeric use of it has to parse the text first.
     */
    private String buySize;

    private Integer buyType;

    /**
     * Like trainingFeeId, this is a primitive int that defaults to 0 when it is never set.
     */
    private int groupId;

    private Integer userId;

    private String userName;

    /**
     * This is also a primitive int defaulting to 0. Nothing in this class derives dueTime from it.
     */
    private int ageing;

    /**
     * fastjson writes and parses buyTime with this pattern. HH is the 24-hour field, and the
     * pattern has no milliseconds or time zone, so those are left out of the JSON.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date buyTime;

    /**
     * Uses the same fastjson pattern as buyTime. This class keeps the two dates independent.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date dueTime;


    public Integer getId() {
        return this.id;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public int getTrainingFeeId() {
        return this.trainingFeeId;
    }

    public Integer getWay() {
        return this.way;
    }

    public String getBuySize() {
        return this.buySize;
    }

    public Integer getBuyType() {
        return this.buyType;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getAgeing() {
        return this.ageing;
    }

    public Date getBuyTime() {
        return this.buyTime;
    }

    public Date getDueTime() {
        return this.dueTime;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Takes a primitive int, so passing a null Integer throws NullPointerException during
     * unboxing. The same holds for setGroupId and setAgeing.
     */
    public void setTrainingFeeId(final int trainingFeeId) {
        this.trainingFeeId = trainingFeeId;
    }

    public void setWay(final Integer way) {
        this.way = way;
    }

    public void setBuySize(final String buySize) {
        this.buySize = buySize;
    }

    public void setBuyType(final Integer buyType) {
        this.buyType = buyType;
    }

    public void setGroupId(final int groupId) {
        this.groupId = groupId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setAgeing(final int ageing) {
        this.ageing = ageing;
    }

    public void setBuyTime(final Date buyTime) {
        this.buyTime = buyTime;
    }

    public void setDueTime(final Date dueTime) {
        this.dueTime = dueTime;
    }

    /**
     * Fields are compared null-safely, and canEqual lets a subclass decline equality so the
     * relation stays symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingOrderInfo)) return false;
        final TrainingOrderInfo other = (TrainingOrderInfo) o;
        if (!other.canEqual((Object) this)) return false;
        // The three int fields are compared by value with != before the object fields. Changing
        // the order of the checks does not change the result.
        if (this.getTrainingFeeId() != other.getTrainingFeeId()) return false;
        if (this.getGroupId() != other.getGroupId()) return false;
        if (this.getAgeing() != other.getAgeing()) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$way = this.getWay();
        final Object other$way = other.getWay();
        if (this$way == null ? other$way != null : !this$way.equals(other$way)) return false;
        final Object this$buyType = this.getBuyType();
        final Object other$buyType = other.getBuyType();
        if (this$buyType == null ? other$buyType != null : !this$buyType.equals(other$buyType)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$orderNo = this.getOrderNo();
        final Object other$orderNo = other.getOrderNo();
        if (this$orderNo == null ? other$orderNo != null : !this$orderNo.equals(other$orderNo)) return false;
        final Object this$buySize = this.getBuySize();
        final Object other$buySize = other.getBuySize();
        if (this$buySize == null ? other$buySize != null : !this$buySize.equals(other$buySize)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$buyTime = this.getBuyTime();
        final Object other$buyTime = other.getBuyTime();
        if (this$buyTime == null ? other$buyTime != null : !this$buyTime.equals(other$buyTime)) return false;
        final Object this$dueTime = this.getDueTime();
        final Object other$dueTime = other.getDueTime();
        if (this$dueTime == null ? other$dueTime != null : !this$dueTime.equals(other$dueTime)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TrainingOrderInfo;
    }

    /**
     * The int fields are added directly, and each object field adds its hash, or 43 when null. For
     * example, with trainingFeeId=3, groupId=0 and ageing=0: 1*59+3=62, then 62*59+0=3658, then
     * 3658*59+0=215822. The nine object fields follow in the same way, and any overflow wraps
     * silently.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getTrainingFeeId();
        result = result * PRIME + this.getGroupId();
        result = result * PRIME + this.getAgeing();
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $way = this.getWay();
        result = result * PRIME + ($way == null ? 43 : $way.hashCode());
        final Object $buyType = this.getBuyType();
        result = result * PRIME + ($buyType == null ? 43 : $buyType.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $orderNo = this.getOrderNo();
        result = result * PRIME + ($orderNo == null ? 43 : $orderNo.hashCode());
        final Object $buySize = this.getBuySize();
        result = result * PRIME + ($buySize == null ? 43 : $buySize.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $buyTime = this.getBuyTime();
        result = result * PRIME + ($buyTime == null ? 43 : $buyTime.hashCode());
        final Object $dueTime = this.getDueTime();
        result = result * PRIME + ($dueTime == null ? 43 : $dueTime.hashCode());
        return result;
    }

    /**
     * Nulls print as "null". The dates use Date.toString, not the JSONField pattern, which only
     * applies to fastjson.
     */
    public String toString() {
        return "TrainingOrderInfo(id=" + this.getId() + ", orderNo=" + this.getOrderNo() + ", trainingFeeId=" + this.getTrainingFeeId() + ", way=" + this.getWay() + ", buySize=" + this.getBuySize() + ", buyType=" + this.getBuyType() + ", groupId=" + this.getGroupId() + ", userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", ageing=" + this.getAgeing() + ", buyTime=" + this.getBuyTime() + ", dueTime=" + this.getDueTime() + ")";
    }
}
