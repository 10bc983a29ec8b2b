/*
 * Holds one training question plus view data layered on the inherited TrainingQuestion fields.
 * That data covers the answer values given, the awarded and original scores, the option list,
 * per-question tallies and averages, user and editor names, and picture, operation-attachment and
 * answer-attachment lists. Every member is a plain getter/setter pair, so values are filled in
 * from outside and no field is derived from another here. Equality, hashing and the text form are
 * built only from the fields declared in this class and never consult the inherited
 * TrainingQuestion state. Lists are stored and returned by reference, so any caller holding one
 * shares it with the object.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingOperateAttach;
import com.teldatro.training.export.model.TrainingQuestion;
import com.teldatro.training.export.model.TrainingUserQuestionAtta;
import com.teldatro.training.export.model.TrainingUserQuestionPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable subclass of TrainingQuestion. Its equals, hashCode and toString below replace the
 * inherited ones outright rather than extending them, which is why parent state plays no part in
 * them.
 */
public class TrainingQuestionVo extends TrainingQuestion implements Serializable {

    /**
     * Fixed stream version for Java serialization. Changing it makes instances serialized under
     * the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -691882362916589117L;

    private String questionName;

    /**
     * answerId, answer, answerIds and answerList are independent fields. Setting one never updates
     * or clears the others.
     */
    private Integer answerId;

    private Integer answer;

    /**
     * answerIds, answerList, optionNum and the picture and attachment lists below all start as
     * null. On a fresh instance only optionsList can be iterated without a null check.
     */
    private List<Integer> answerIds;

    private List<String> answerList;

    private Double score;

    /**
     * The field name starts with a capital O while its accessors are getOriginScore and
     * setOriginScore. toString prints it under the key OriginScore=.
     */
    private Double OriginScore;

    /**
     * Starts as an empty ArrayList, so getOptionsList() on a fresh instance can be appended to
     * directly. Only setOptionsList(null) makes it null.
     */
    private List<TrainingOptionsVo> optionsList = new ArrayList<>();

    /**
     * A primitive int, so it defaults to 0 and can never be null. equals compares it with != and
     * hashCode adds it as is.
     */
    private int questionSize;

    private Integer questionClass;

    private String userName;

    private Integer rightAnswer;

    private Integer isEmpty;

    private String otherAnswer;

    private String typeName;

    /**
     * The four tallies start at 0 rather than null, so a fresh instance reports zero counts. The
     * setters accept null, which equals and hashCode treat as a value distinct from 0.
     */
    private Integer totalNum = 0;

    private Integer rightNum = 0;

    private Integer errNum = 0;

    private Integer emptyNum = 0;

    /**
     * Starts at 0.0 and is compared in equals through Double.equals. Under that comparison 0.0 and
     * -0.0 differ, while NaN equals NaN.
     */
    private Double avgScore = 0d;

    /**
     * Held as text. Nothing here computes it from rightNum or totalNum; it holds whatever string
     * was last set.
     */
    private String rightRate;

    private List<String> optionNum;

    private String createName;

    private String updateName;

    /**
     * Like the other lists apart from optionsList, this starts null, and its getter returns null
     * until a setter is called.
     */
    private List<TrainingUserQuestionPicture> userQuestionPictureList;

    private List<TrainingOperateAttach> operateAttachList;

    private Integer rowNum;

    private String comment;

    private List<TrainingUserQuestionAtta> attaList;

    public String getQuestionName() {
        return questionName;
    }

    public Integer getAnswerId() {
        return answerId;
    }

    public Integer getAnswer() {
        return answer;
    }

    public List<Integer> getAnswerIds() {
        return answerIds;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public Double getScore() {
        return score;
    }

    public Double getOriginScore() {
        return OriginScore;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to or removing from it changes the result
     * of this object's equals and hashCode.
     */
    public List<TrainingOptionsVo> getOptionsList() {
        return optionsList;
    }

    public int getQuestionSize() {
        return questionSize;
    }

    public Integer getQuestionClass() {
        return questionClass;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getRightAnswer() {
        return rightAnswer;
    }

    public Integer getIsEmpty() {
        return isEmpty;
    }

    public String getOtherAnswer() {
        return otherAnswer;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getRightNum() {
        return rightNum;
    }

    public Integer getErrNum() {
        return errNum;
    }

    public Integer getEmptyNum() {
        return emptyNum;
    }

    public Double getAvgScore() {
        return avgScore;
    }

    public String getRightRate() {
        return rightRate;
    }

    public List<String> getOptionNum() {
        return optionNum;
    }

    public String getCreateName() {
        return createName;
    }

    public String getUpdateName() {
        return updateName;
    }

    public List<TrainingUserQuestionPicture> getUserQuestionPictureList() {
        return userQuestionPictureList;
    }

    public List<TrainingOperateAttach> getOperateAttachList() {
        return operateAttachList;
    }

    public Integer getRowNum() {
        return rowNum;
    }

    public String getComment() {
        return comment;
    }

    public List<TrainingUserQuestionAtta> getAttaList() {
        return attaList;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public void setAnswerIds(List<Integer> answerIds) {
        this.answerIds = answerIds;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setOriginScore(Double originScore) {
        this.OriginScore = originScore;
    }

    /**
     * Keeps the caller's list reference. Passing null replaces the initial empty list, after which
     * getOptionsList returns null.
     */
    public void setOptionsList(List<TrainingOptionsVo> optionsList) {
        this.optionsList = optionsList;
    }

    public void setQuestionSize(int questionSize) {
        this.questionSize = questionSize;
    }

    public void setQuestionClass(Integer questionClass) {
        this.questionClass = questionClass;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRightAnswer(Integer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setIsEmpty(Integer isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setOtherAnswer(String otherAnswer) {
        this.otherAnswer = otherAnswer;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Stores the value as given. No setter here checks the tallies against each other or against
     * totalNum.
     */
    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setRightNum(Integer rightNum) {
        this.rightNum = rightNum;
    }

    public void setErrNum(Integer errNum) {
        this.errNum = errNum;
    }

    public void setEmptyNum(Integer emptyNum) {
        this.emptyNum = emptyNum;
    }

    public void setAvgScore(Double avgScore) {
        this.avgScore = avgScore;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public void setOptionNum(List<String> optionNum) {
        this.optionNum = optionNum;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public void setUserQuestionPictureList(List<TrainingUserQuestionPicture> userQuestionPictureList) {
        this.userQuestionPictureList = userQuestionPictureList;
    }

    public void setOperateAttachList(List<TrainingOperateAttach> operateAttachList) {
        this.operateAttachList = operateAttachList;
    }

    public void setRowNum(Integer rowNum) {
        this.rowNum = rowNum;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAttaList(List<TrainingUserQuestionAtta> attaList) {
        this.attaList = attaList;
    }

    /**
     * Walks the fields declared here in declaration order and returns false at the first mismatch.
     * Inherited TrainingQuestion fields are not compared, so two objects that differ only in
     * parent state are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut: the same instance is equal without any field being read.
        if (o == this) return true;
        // The instanceof test also rejects null, so equals(null) returns false without a
        // NullPointerException.
        if (!(o instanceof TrainingQuestionVo)) return false;
        final TrainingQuestionVo other = (TrainingQuestionVo) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // demand its own type refuses here, which keeps equals symmetric between parent and
        // subclass instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$questionName = this.getQuestionName();
        final Object other$questionName = other.getQuestionName();
        // Null-safe comparison used for every reference field: both null counts as equal and
        // exactly one null as unequal. Otherwise the value's own equals decides, so List fields
        // compare element by element in order.
        if (this$questionName == null ? other$questionName != null : !this$questionName.equals(other$questionName))
            return false;
        final Object this$answerId = this.getAnswerId();
        final Object other$answerId = other.getAnswerId();
        if (this$answerId == null ? other$answerId != null : !this$answerId.equals(other$answerId)) return false;
        final Object this$answer = this.getAnswer();
        final Object other$answer = other.getAnswer();
        if (this$answer == null ? other$answer != null : !this$answer.equals(other$answer)) return false;
        final Object this$answerIds = this.getAnswerIds();
        final Object other$answerIds = other.getAnswerIds();
        if (this$answerIds == null ? other$answerIds != null : !this$answerIds.equals(other$answerIds)) return false;
        final Object this$answerList = this.getAnswerList();
        final Object other$answerList = other.getAnswerList();
        if (this$answerList == null ? other$answerList != null : !this$answerList.equals(other$answerList))
            return false;
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        final Object this$originScore = this.getOriginScore();
        final Object other$originScore = other.getOriginScore();
        if (this$originScore == null ? other$originScore != null : !this$originScore.equals(other$originScore))
            return false;
        final Object this$optionsList = this.getOptionsList();
        final Object other$optionsList = other.getOptionsList();
        if (this$optionsList == null ? other$optionsList != null : !this$optionsList.equals(other$optionsList))
            return false;
        // questionSize is a primitive, so a direct != replaces the null-safe pattern used for the
        // boxed fields.
        if (this.getQuestionSize() != other.getQuestionSize()) return false;
        final Object this$questionClass = this.getQuestionClass();
        final Object other$questionClass = other.getQuestionClass();
        if (this$questionClass == null ? other$questionClass != null : !this$questionClass.equals(other$questionClass))
            return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$rightAnswer = this.getRightAnswer();
        final Object other$rightAnswer = other.getRightAnswer();
        if (this$rightAnswer == null ? other$rightAnswer != null : !this$rightAnswer.equals(other$rightAnswer))
            return false;
        final Object this$isEmpty = this.getIsEmpty();
        final Object other$isEmpty = other.getIsEmpty();
        if (this$isEmpty == null ? other$isEmpty != null : !this$isEmpty.equals(other$isEmpty)) return false;
        final Object this$otherAnswer = this.getOtherAnswer();
        final Object other$otherAnswer = other.getOtherAnswer();
        if (this$otherAnswer == null ? other$otherAnswer != null : !this$otherAnswer.equals(other$otherAnswer))
            return false;
        final Object this$typeName = this.getTypeName();
        final Object other$typeName = other.getTypeName();
        if (this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName)) return false;
        final Object this$totalNum = this.getTotalNum();
        final Object other$totalNum = other.getTotalNum();
        if (this$totalNum == null ? other$totalNum != null : !this$totalNum.equals(other$totalNum)) return false;
        final Object this$rightNum = this.getRightNum();
        final Object other$rightNum = other.getRightNum();
        if (this$rightNum == null ? other$rightNum != null : !this$rightNum.equals(other$rightNum)) return false;
        final Object this$errNum = this.getErrNum();
        final Object other$errNum = other.getErrNum();
        if (this$errNum == null ? other$errNum != null : !this$errNum.equals(other$errNum)) return false;
        final Object this$emptyNum = this.getEmptyNum();
        final Object other$emptyNum = other.getEmptyNum();
        if (this$emptyNum == null ? other$emptyNum != null : !this$emptyNum.equals(other$emptyNum)) return false;
        final Object this$avgScore = this.getAvgScore();
        final Object other$avgScore = other.getAvgScore();
        if (this$avgScore == null ? other$avgScore != null : !this$avgScore.equals(other$avgScore)) return false;
        final Object this$rightRate = this.getRightRate();
        final Object other$rightRate = other.getRightRate();
        if (this$rightRate == null ? other$rightRate != null : !this$rightRate.equals(other$rightRate)) return false;
        final Object this$optionNum = this.getOptionNum();
        final Object other$optionNum = other.getOptionNum();
        if (this$optionNum == null ? other$optionNum != null : !this$optionNum.equals(other$optionNum)) return false;
        final Object this$createName = this.getCreateName();
        final Object other$createName = other.getCreateName();
        if (this$createName == null ? other$createName != null : !this$createName.equals(other$createName))
            return false;
        final Object this$updateName = this.getUpdateName();
        final Object other$updateName = other.getUpdateName();
        if (this$updateName == null ? other$updateName != null : !this$updateName.equals(other$updateName))
            return false;
        final Object this$userQuestionPictureList = this.getUserQuestionPictureList();
        final Object other$userQuestionPictureList = other.getUserQuestionPictureList();
        if (this$userQuestionPictureList == null ? other$userQuestionPictureList != null : !this$userQuestionPictureList.equals(other$userQuestionPictureList))
            return false;
        final Object this$operateAttachList = this.getOperateAttachList();
        final Object other$operateAttachList = other.getOperateAttachList();
        if (this$operateAttachList == null ? other$operateAttachList != null : !this$operateAttachList.equals(other$operateAttachList))
            return false;
        final Object this$rowNum = this.getRowNum();
        final Object other$rowNum = other.getRowNum();
        if (this$rowNum == null ? other$rowNum != null : !this$rowNum.equals(other$rowNum)) return false;
        final Object this$comment = this.getComment();
        final Object other$comment = other.getComment();
        if (this$comment == null ? other$comment != null : !this$comment.equals(other$comment)) return false;
        final Object this$attaList = this.getAttaList();
        final Object other$attaList = other.getAttaList();
        if (this$attaList == null ? other$attaList != null : !this$attaList.equals(other$attaList)) return false;
        return true;
    }

    /**
     * Narrows the inherited hook so that only TrainingQuestionVo instances, including subclasses,
     * pass. equals calls it on the other object, not on this one.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingQuestionVo;
    }

    /**
     * Folds every field compared in equals into a running value (result times 59 plus the field's
     * hash), in the same order as equals. This keeps equal objects hashing alike, and inherited
     * fields are left out here just as they are there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $questionName = this.getQuestionName();
        // A null field contributes the constant 43 instead of calling hashCode on it. For example,
        // with questionName null the first step gives 1 * 59 + 43 = 102, and with answerId 7 the
        // next step gives 102 * 59 + 7 = 6025.
        result = result * PRIME + ($questionName == null ? 43 : $questionName.hashCode());
        final Object $answerId = this.getAnswerId();
        result = result * PRIME + ($answerId == null ? 43 : $answerId.hashCode());
        final Object $answer = this.getAnswer();
        result = result * PRIME + ($answer == null ? 43 : $answer.hashCode());
        final Object $answerIds = this.getAnswerIds();
        result = result * PRIME + ($answerIds == null ? 43 : $answerIds.hashCode());
        final Object $answerList = this.getAnswerList();
        result = result * PRIME + ($answerList == null ? 43 : $answerList.hashCode());
        final Object $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $originScore = this.getOriginScore();
        result = result * PRIME + ($originScore == null ? 43 : $originScore.hashCode());
        final Object $optionsList = this.getOptionsList();
        result = result * PRIME + ($optionsList == null ? 43 : $optionsList.hashCode());
        // The primitive questionSize is added as is, so for a size of 3 and running value r the
        // result becomes r * 59 + 3. Across the many fields the int arithmetic wraps around
        // silently instead of failing.
        result = result * PRIME + this.getQuestionSize();
        final Object $questionClass = this.getQuestionClass();
        result = result * PRIME + ($questionClass == null ? 43 : $questionClass.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $rightAnswer = this.getRightAnswer();
        result = result * PRIME + ($rightAnswer == null ? 43 : $rightAnswer.hashCode());
        final Object $isEmpty = this.getIsEmpty();
        result = result * PRIME + ($isEmpty == null ? 43 : $isEmpty.hashCode());
        final Object $otherAnswer = this.getOtherAnswer();
        result = result * PRIME + ($otherAnswer == null ? 43 : $otherAnswer.hashCode());
        final Object $typeName = this.getTypeName();
        result = result * PRIME + ($typeName == null ? 43 : $typeName.hashCode());
        final Object $totalNum = this.getTotalNum();
        result = result * PRIME + ($totalNum == null ? 43 : $totalNum.hashCode());
        final Object $rightNum = this.getRightNum();
        result = result * PRIME + ($rightNum == null ? 43 : $rightNum.hashCode());
        final Object $errNum = this.getErrNum();
        result = result * PRIME + ($errNum == null ? 43 : $errNum.hashCode());
        final Object $emptyNum = this.getEmptyNum();
        result = result * PRIME + ($emptyNum == null ? 43 : $emptyNum.hashCode());
        final Object $avgScore = this.getAvgScore();
        result = result * PRIME + ($avgScore == null ? 43 : $avgScore.hashCode());
        final Object $rightRate = this.getRightRate();
        result = result * PRIME + ($rightRate == null ? 43 : $rightRate.hashCode());
        final Object $optionNum = this.getOptionNum();
        result = result * PRIME + ($optionNum == null ? 43 : $optionNum.hashCode());
        final Object $createName = this.getCreateName();
        result = result * PRIME + ($createName == null ? 43 : $createName.hashCode());
        final Object $updateName = this.getUpdateName();
        result = result * PRIME + ($updateName == null ? 43 : $updateName.hashCode());
        final Object $userQuestionPictureList = this.getUserQuestionPictureList();
        result = result * PRIME + ($userQuestionPictureList == null ? 43 : $userQuestionPictureList.hashCode());
        final Object $operateAttachList = this.getOperateAttachList();
        result = result * PRIME + ($operateAttachList == null ? 43 : $operateAttachList.hashCode());
        final Object $rowNum = this.getRowNum();
        result = result * PRIME + ($rowNum == null ? 43 : $rowNum.hashCode());
        final Object $comment = this.getComment();
        result = result * PRIME + ($comment == null ? 43 : $comment.hashCode());
        final Object $attaList = this.getAttaList();
        result = result * PRIME + ($attaList == null ? 43 : $attaList.hashCode());
        return result;
    }

    /**
     * Concatenates every declared field in declaration order, with lists printed through their own
     * toString and nulls shown as null. Inherited TrainingQuestion fields do not appear.
     */
    @Override
    public String toString() {
        return "TrainingQuestionVo(questionName=" + this.getQuestionName() + ", answerId=" + this.getAnswerId() + ", answer=" + this.getAnswer() + ", answerIds=" + this.getAnswerIds() + ", answerList=" + this.getAnswerList() + ", score=" + this.getScore() + ", OriginScore=" + this.getOriginScore() + ", optionsList=" + this.getOptionsList() + ", questionSize=" + this.getQuestionSize() + ", questionClass=" + this.getQuestionClass() + ", userName=" + this.getUserName() + ", rightAnswer=" + this.getRightAnswer() + ", isEmpty=" + this.getIsEmpty() + ", otherAnswer=" + this.getOtherAnswer() + ", typeName=" + this.getTypeName() + ", totalNum=" + this.getTotalNum() + ", rightNum=" + this.getRightNum() + ", errNum=" + this.getErrNum() + ", emptyNum=" + this.getEmptyNum() + ", avgScore=" + this.getAvgScore() + ", rightRate=" + this.getRightRate() + ", optionNum=" + this.getOptionNum() + ", createName=" + this.getCreateName() + ", updateName=" + this.getUpdateName() + ", userQuestionPictureList=" + this.getUserQuestionPictureList() + ", operateAttachList=" + this.getOperateAttachList() + ", rowNum=" + this.getRowNum() + ", comment=" + this.getComment() + ", attaList=" + this.getAttaList() + ")";
    }
}
