/*
 * Holds one row of the is_training_knowledge_single_record table as a mutable bean. MyBatis-Plus
 * reads and writes it through the getters and setters, and Jackson turns it into JSON with
 * createTime written as "yyyy-MM-dd HH:mm:ss" in GMT+8. Every field is a wrapper or reference
 * type, so a column with no value stays null instead of becoming zero. equals, hashCode and
 * toString each walk all sixteen fields, and canEqual keeps equality symmetric if a subclass
 * narrows it.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * 
* @Description: 单次调用记录
 */
@TableName("is_training_knowledge_single_record")
public class KnowledgeSingleRecord implements Serializable{
    /**
     * Fixed so that Java serialization keeps accepting streams written by this class after
     * compatible edits; if it changes, reading an older stream throws InvalidClassException.
     */
    private static final long serialVersionUID = -9003196496588789036L;
    /**
     * IdType.AUTO leaves the key to the database: a new record is inserted with id null, and the
     * column's auto-increment supplies the value.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * Jackson writes this Date as text in the given pattern rather than as a number, converted to
     * GMT+8 wall-clock time whatever zone the JVM runs in.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date createTime;
    private Integer enterpriseId;
    private Integer userId;
    /**
     * sendRecordId and replyRecordId are String keys, unlike the Integer ids around them, so
     * equals and hashCode treat them by exact text.
     */
    private String sendRecordId;
    private String replyRecordId;
    private Integer contentType;
    private String question;
    private String answer;
    private String questionDesc;
    /**
     * isMiss, isDeal and isSatisfied are Integer rather than boolean, so null means no value, and
     * nothing in this class limits which integers they may hold.
     */
    private Integer isMiss;
    private Integer isDeal;
    private Integer isSatisfied;
    private String qaBizId;
    private Integer assistantId;
    private Integer appId;

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored Date itself, not a copy; Date is mutable, so a caller that changes the
     * returned object also changes this record and its hashCode.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getSendRecordId() {
        return sendRecordId;
    }

    public String getReplyRecordId() {
        return replyRecordId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public Integer getIsMiss() {
        return isMiss;
    }

    public Integer getIsDeal() {
        return isDeal;
    }

    public Integer getIsSatisfied() {
        return isSatisfied;
    }

    public String getQaBizId() {
        return qaBizId;
    }

    public Integer getAssistantId() {
        return assistantId;
    }

    public Integer getAppId() {
        return appId;
    }

    /**
     * Changing id on a record already held in a HashSet or used as a HashMap key moves it to a
     * different hash, so lookups stop finding it.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    /**
     * Repeating the format on the setter makes Jackson parse incoming text with the same pattern
     * and zone, so the JSON this class writes reads back to the same instant; text in another
     * shape fails to deserialize.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setSendRecordId(final String sendRecordId) {
        this.sendRecordId = sendRecordId;
    }

    public void setReplyRecordId(final String replyRecordId) {
        this.replyRecordId = replyRecordId;
    }

    public void setContentType(final Integer contentType) {
        this.contentType = contentType;
    }

    public void setQuestion(final String question) {
        this.question = question;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
    }

    public void setQuestionDesc(final String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public void setIsMiss(final Integer isMiss) {
        this.isMiss = isMiss;
    }

    public void setIsDeal(final Integer isDeal) {
        this.isDeal = isDeal;
    }

    public void setIsSatisfied(final Integer isSatisfied) {
        this.isSatisfied = isSatisfied;
    }

    public void setQaBizId(final String qaBizId) {
        this.qaBizId = qaBizId;
    }

    public void setAssistantId(final Integer assistantId) {
        this.assistantId = assistantId;
    }

    public void setAppId(final Integer appId) {
        this.appId = appId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(o instanceof KnowledgeSingleRecord)) {
            return false;
        }
        final KnowledgeSingleRecord other = (KnowledgeSingleRecord) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain KnowledgeSingleRecord, which keeps a.equals(b) and b.equals(a) in
        // agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        // Integer fields are compared first, then createTime and the strings; this order only
        // decides which mismatch ends the method first, never the result.
        final Object this$id = getId();
        final Object other$id = other.getId();
        // Null-safe comparison: two nulls match, null against a value does not, and otherwise
        // Integer.equals compares values, so two separately boxed 1000s still match.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$enterpriseId = getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        if (this$enterpriseId == null ? other$enterpriseId != null : !this$enterpriseId.equals(other$enterpriseId)) {
            return false;
        }
        final Object this$userId = getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) {
            return false;
        }
        final Object this$contentType = getContentType();
        final Object other$contentType = other.getContentType();
        if (this$contentType == null ? other$contentType != null : !this$contentType.equals(other$contentType)) {
            return false;
        }
        final Object this$isMiss = getIsMiss();
        final Object other$isMiss = other.getIsMiss();
        if (this$isMiss == null ? other$isMiss != null : !this$isMiss.equals(other$isMiss)) {
            return false;
        }
        final Object this$isDeal = getIsDeal();
        final Object other$isDeal = other.getIsDeal();
        if (this$isDeal == null ? other$isDeal != null : !this$isDeal.equals(other$isDeal)) {
            return false;
        }
        final Object this$isSatisfied = getIsSatisfied();
        final Object other$isSatisfied = other.getIsSatisfied();
        if (this$isSatisfied == null ? other$isSatisfied != null : !this$isSatisfied.equals(other$isSatisfied)) {
            return false;
        }
        final Object this$assistantId = getAssistantId();
        final Object other$assistantId = other.getAssistantId();
        if (this$assistantId == null ? other$assistantId != null : !this$assistantId.equals(other$assistantId)) {
            return false;
        }
        final Object this$appId = getAppId();
        final Object other$appId = other.getAppId();
        if (this$appId == null ? other$appId != null : !this$appId.equals(other$appId)) {
            return false;
        }
        // Date.equals compares the millisecond instant, so two times that differ only below a
        // second are unequal even though the JSON pattern prints them the same.
        final Object this$createTime = getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) {
            return false;
        }
        final Object this$sendRecordId = getSendRecordId();
        final Object other$sendRecordId = other.getSendRecordId();
        if (this$sendRecordId == null ? other$sendRecordId != null : !this$sendRecordId.equals(other$sendRecordId)) {
            return false;
        }
        final Object this$replyRecordId = getReplyRecordId();
        final Object other$replyRecordId = other.getReplyRecordId();
        if (this$replyRecordId == null ? other$replyRecordId != null : !this$replyRecordId.equals(other$replyRecordId)) {
            return false;
        }
        // String.equals is exact, so a difference only in case or trailing spaces makes two
        // records unequal.
        final Object this$question = getQuestion();
        final Object other$question = other.getQuestion();
        if (this$question == null ? other$question != null : !this$question.equals(other$question)) {
            return false;
        }
        final Object this$answer = getAnswer();
        final Object other$answer = other.getAnswer();
        if (this$answer == null ? other$answer != null : !this$answer.equals(other$answer)) {
            return false;
        }
        final Object this$questionDesc = getQuestionDesc();
        final Object other$questionDesc = other.getQuestionDesc();
        if (this$questionDesc == null ? other$questionDesc != null : !this$questionDesc.equals(other$questionDesc)) {
            return false;
        }
        final Object this$qaBizId = getQaBizId();
        final Object other$qaBizId = other.getQaBizId();
        if (this$qaBizId == null ? other$qaBizId != null : !this$qaBizId.equals(other$qaBizId)) {
            return false;
        }
        // Reached only when all sixteen fields match, id included, so an unsaved copy with id null
        // never equals the saved row it was copied from.
        return true;
    }

    /**
     * A subclass that adds fields can override this to reject base-class instances; as written,
     * any KnowledgeSingleRecord, subclass or not, is accepted.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof KnowledgeSingleRecord;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the field's hash, or 43 for null. With id 7 and
        // enterpriseId null, the value goes 1*59+7=66, then 66*59+43=3937. Later steps overflow
        // int and wrap silently, which a hash tolerates.
        final int PRIME = 59;
        int result = 1;
        // Fields are folded in the same order equals checks them, and every field equals reads
        // appears here, so equal records always hash equal.
        final Object $id = getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $enterpriseId = getEnterpriseId();
        result = result * PRIME + ($enterpriseId == null ? 43 : $enterpriseId.hashCode());
        final Object $userId = getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $contentType = getContentType();
        result = result * PRIME + ($contentType == null ? 43 : $contentType.hashCode());
        final Object $isMiss = getIsMiss();
        result = result * PRIME + ($isMiss == null ? 43 : $isMiss.hashCode());
        final Object $isDeal = getIsDeal();
        result = result * PRIME + ($isDeal == null ? 43 : $isDeal.hashCode());
        final Object $isSatisfied = getIsSatisfied();
        result = result * PRIME + ($isSatisfied == null ? 43 : $isSatisfied.hashCode());
        final Object $assistantId = getAssistantId();
        result = result * PRIME + ($assistantId == null ? 43 : $assistantId.hashCode());
        final Object $appId = getAppId();
        result = result * PRIME + ($appId == null ? 43 : $appId.hashCode());
        final Object $createTime = getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $sendRecordId = getSendRecordId();
        result = result * PRIME + ($sendRecordId == null ? 43 : $sendRecordId.hashCode());
        final Object $replyRecordId = getReplyRecordId();
        result = result * PRIME + ($replyRecordId == null ? 43 : $replyRecordId.hashCode());
        final Object $question = getQuestion();
        result = result * PRIME + ($question == null ? 43 : $question.hashCode());
        final Object $answer = getAnswer();
        result = result * PRIME + ($answer == null ? 43 : $answer.hashCode());
        final Object $questionDesc = getQuestionDesc();
        result = result * PRIME + ($questionDesc == null ? 43 : $questionDesc.hashCode());
        final Object $qaBizId = getQaBizId();
        result = result * PRIME + ($qaBizId == null ? 43 : $qaBizId.hashCode());
        // Every field feeds the result, so changing any of them after storing the record in a
        // hash-based collection leaves it under its old hash.
        return result;
    }

    @Override
    public String toString() {
        // Prints every field through its getter, including the full question and answer text, and
        // shows createTime with Date's default toString in the JVM zone, not the JSON pattern.
        return "KnowledgeSingleRecord(id=" + getId() + ", createTime=" + getCreateTime() + ", enterpriseId=" + getEnterpriseId() + ", userId=" + getUserId() + ", sendRecordId=" + getSendRecordId() + ", replyRecordId=" + getReplyRecordId() + ", contentType=" + getContentType() + ", question=" + getQuestion() + ", answer=" + getAnswer() + ", questionDesc=" + getQuestionDesc() + ", isMiss=" + getIsMiss() + ", isDeal=" + getIsDeal() + ", isSatisfied=" + getIsSatisfied() + ", qaBizId=" + getQaBizId() + ", assistantId=" + getAssistantId() + ", appId=" + getAppId() + ")";
    }
}
