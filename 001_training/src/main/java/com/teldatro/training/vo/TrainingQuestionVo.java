/*
 * A mutable data holder that extends TrainingQuestion with extra fields: answer values, scores,
 * option lists, counters, names, attachment lists and an error message. Each field is only stored
 * and read through its getter and setter, and no method derives one field from another, so
 * counters such as totalNum or rightNum hold whatever callers set. equals, hashCode and toString
 * read the same fields through the getters, so objects that compare equal also hash alike. None of
 * the three reads fields inherited from TrainingQuestion.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingOperateAttach;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingQuestionVo extends TrainingQuestion implements Serializable {

    /**
     * Java serialization checks this value on read, so a stream written by a build with a
     * different value fails with InvalidClassException instead of loading.
     */
    private static final long serialVersionUID = -691882362916589117L;

    private String questionName;

    private Integer answerId;

    private Integer answer;

    private List<Integer> answerIds;

    private List<String> answerList;

    private Double score;

    /**
     * JavaBeans introspection names the property from the getter, so tools using it see
     * getOriginScore as property "originScore", while toString prints the label "OriginScore=".
     */
    private Double OriginScore;

    /**
     * Starts as an empty ArrayList, so a new object returns an empty list from getOptionsList
     * rather than null until setOptionsList replaces it. Because equals compares this list, a
     * fresh object is not equal to one whose list was set to null.
     */
    private List<TrainingOptionsVo> optionsList = new ArrayList<>();

    /**
     * Primitive int with default 0, so it can never be null; equals compares it with != and
     * hashCode adds it unchanged.
     */
    private int questionSize;

    private Integer questionClass;

    private String userName;

    private Integer rightAnswer;

    private Integer isEmpty;

    private String otherAnswer;

    private String typeName;

    /**
     * This counter and the three after it start at 0, and avgScore at 0.0, instead of null. The
     * setters still accept null, which equals and hashCode handle through their null branches.
     */
    private Integer totalNum = 0;

    private Integer rightNum = 0;

    private Integer errNum = 0;

    private Integer emptyNum = 0;

    private Double avgScore = 0.0;

    private Integer examRefCount;

    private String rightRate;

    private List<String> optionNum;

    private String createName;

    private String updateName;

    private List<TrainingUserQuestionPicture> userQuestionPictureList;

    private List<TrainingOperateAttach> operateAttachList;

    private Integer rowNum;

    private String comment;

    private List<TrainingUserQuestionAtta> attaList;

    private String errorMsg;

    /**
     * Primitive like questionSize: 0 until set, never null, and compared and hashed directly.
     */
    private int draft;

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
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object, its equality and its hash code.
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

    public Integer getExamRefCount() {
        return examRefCount;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getDraft() {
        return draft;
    }

    public void setQuestionName(final String questionName) {
        this.questionName = questionName;
    }

    public void setAnswerId(final Integer answerId) {
        this.answerId = answerId;
    }

    public void setAnswer(final Integer answer) {
        this.answer = answer;
    }

    public void setAnswerIds(final List<Integer> answerIds) {
        this.answerIds = answerIds;
    }

    public void setAnswerList(final List<String> answerList) {
        this.answerList = answerList;
    }

    public void setScore(final Double score) {
        this.score = score;
    }

    public void setOriginScore(final Double OriginScore) {
        this.OriginScore = OriginScore;
    }

    /**
     * Keeps the caller's list reference, as the other list setters do, so the caller's later
     * changes to that list show through here. Null is accepted and replaces the initial empty
     * list.
     */
    public void setOptionsList(final List<TrainingOptionsVo> optionsList) {
        this.optionsList = optionsList;
    }

    public void setQuestionSize(final int questionSize) {
        this.questionSize = questionSize;
    }

    public void setQuestionClass(final Integer questionClass) {
        this.questionClass = questionClass;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setRightAnswer(final Integer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setIsEmpty(final Integer isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setOtherAnswer(final String otherAnswer) {
        this.otherAnswer = otherAnswer;
    }

    public void setTypeName(final String typeName) {
        this.typeName = typeName;
    }

    public void setTotalNum(final Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setRightNum(final Integer rightNum) {
        this.rightNum = rightNum;
    }

    public void setErrNum(final Integer errNum) {
        this.errNum = errNum;
    }

    public void setEmptyNum(final Integer emptyNum) {
        this.emptyNum = emptyNum;
    }

    public void setAvgScore(final Double avgScore) {
        this.avgScore = avgScore;
    }

    public void setExamRefCount(final Integer examRefCount) {
        this.examRefCount = examRefCount;
    }

    public void setRightRate(final String rightRate) {
        this.rightRate = rightRate;
    }

    public void setOptionNum(final List<String> optionNum) {
        this.optionNum = optionNum;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setUpdateName(final String updateName) {
        this.updateName = updateName;
    }

    public void setUserQuestionPictureList(final List<TrainingUserQuestionPicture> userQuestionPictureList) {
        this.userQuestionPictureList = userQuestionPictureList;
    }

    public void setOperateAttachList(final List<TrainingOperateAttach> operateAttachList) {
        this.operateAttachList = operateAttachList;
    }

    public void setRowNum(final Integer rowNum) {
        this.rowNum = rowNum;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setAttaList(final List<TrainingUserQuestionAtta> attaList) {
        this.attaList = attaList;
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setDraft(final int draft) {
        this.draft = draft;
    }

    @Override
    public boolean equals(final Object o) {
        // Same reference is equal at once, which skips every field comparison.
        if (o == this) return true;
        // instanceof is false for null and for unrelated types, so neither reaches the cast below.
        if (!(o instanceof TrainingQuestionVo)) return false;
        TrainingQuestionVo other = (TrainingQuestionVo) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // demand its own type makes this return false, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        // The two primitives are checked first with != because they cannot be null.
        if (this.getQuestionSize() != other.getQuestionSize()) return false;
        if (this.getDraft() != other.getDraft()) return false;
        // Each boxed field follows one rule from here on: both null counts as a match, exactly one
        // null is a mismatch, otherwise the field's own equals decides.
        Object this$answerId = this.getAnswerId();
        Object other$answerId = other.getAnswerId();
        if (this$answerId == null ? other$answerId != null : !this$answerId.equals(other$answerId)) return false;
        Object this$answer = this.getAnswer();
        Object other$answer = other.getAnswer();
        if (this$answer == null ? other$answer != null : !this$answer.equals(other$answer)) return false;
        Object this$score = this.getScore();
        Object other$score = other.getScore();
        // Double.equals compares bit patterns, so two NaN scores are equal here while 0.0 and -0.0
        // are not.
        if (this$score == null ? other$score != null : !this$score.equals(other$score)) return false;
        Object this$OriginScore = this.getOriginScore();
        Object other$OriginScore = other.getOriginScore();
        if (this$OriginScore == null ? other$OriginScore != null : !this$OriginScore.equals(other$OriginScore))
            return false;
        Object this$questionClass = this.getQuestionClass();
        Object other$questionClass = other.getQuestionClass();
        if (this$questionClass == null ? other$questionClass != null : !this$questionClass.equals(other$questionClass))
            return false;
        Object this$rightAnswer = this.getRightAnswer();
        Object other$rightAnswer = other.getRightAnswer();
        if (this$rightAnswer == null ? other$rightAnswer != null : !this$rightAnswer.equals(other$rightAnswer))
            return false;
        Object this$isEmpty = this.getIsEmpty();
        Object other$isEmpty = other.getIsEmpty();
        if (this$isEmpty == null ? other$isEmpty != null : !this$isEmpty.equals(other$isEmpty)) return false;
        Object this$totalNum = this.getTotalNum();
        Object other$totalNum = other.getTotalNum();
        if (this$totalNum == null ? other$totalNum != null : !this$totalNum.equals(other$totalNum)) return false;
        Object this$rightNum = this.getRightNum();
        Object other$rightNum = other.getRightNum();
        if (this$rightNum == null ? other$rightNum != null : !this$rightNum.equals(other$rightNum)) return false;
        Object this$errNum = this.getErrNum();
        Object other$errNum = other.getErrNum();
        if (this$errNum == null ? other$errNum != null : !this$errNum.equals(other$errNum)) return false;
        Object this$emptyNum = this.getEmptyNum();
        Object other$emptyNum = other.getEmptyNum();
        if (this$emptyNum == null ? other$emptyNum != null : !this$emptyNum.equals(other$emptyNum)) return false;
        Object this$avgScore = this.getAvgScore();
        Object other$avgScore = other.getAvgScore();
        if (this$avgScore == null ? other$avgScore != null : !this$avgScore.equals(other$avgScore)) return false;
        Object this$examRefCount = this.getExamRefCount();
        Object other$examRefCount = other.getExamRefCount();
        if (this$examRefCount == null ? other$examRefCount != null : !this$examRefCount.equals(other$examRefCount))
            return false;
        Object this$rowNum = this.getRowNum();
        Object other$rowNum = other.getRowNum();
        if (this$rowNum == null ? other$rowNum != null : !this$rowNum.equals(other$rowNum)) return false;
        Object this$questionName = this.getQuestionName();
        Object other$questionName = other.getQuestionName();
        if (this$questionName == null ? other$questionName != null : !this$questionName.equals(other$questionName))
            return false;
        Object this$answerIds = this.getAnswerIds();
        Object other$answerIds = other.getAnswerIds();
        // List.equals compares elements pairwise in order, so the ids [1, 2] and [2, 1] make the
        // objects unequal.
        if (this$answerIds == null ? other$answerIds != null : !this$answerIds.equals(other$answerIds)) return false;
        Object this$answerList = this.getAnswerList();
        Object other$answerList = other.getAnswerList();
        if (this$answerList == null ? other$answerList != null : !this$answerList.equals(other$answerList))
            return false;
        Object this$optionsList = this.getOptionsList();
        Object other$optionsList = other.getOptionsList();
        if (this$optionsList == null ? other$optionsList != null : !this$optionsList.equals(other$optionsList))
            return false;
        Object this$userName = this.getUserName();
        Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        Object this$otherAnswer = this.getOtherAnswer();
        Object other$otherAnswer = other.getOtherAnswer();
        if (this$otherAnswer == null ? other$otherAnswer != null : !this$otherAnswer.equals(other$otherAnswer))
            return false;
        Object this$typeName = this.getTypeName();
        Object other$typeName = other.getTypeName();
        if (this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName)) return false;
        Object this$rightRate = this.getRightRate();
        Object other$rightRate = other.getRightRate();
        if (this$rightRate == null ? other$rightRate != null : !this$rightRate.equals(other$rightRate)) return false;
        Object this$optionNum = this.getOptionNum();
        Object other$optionNum = other.getOptionNum();
        if (this$optionNum == null ? other$optionNum != null : !this$optionNum.equals(other$optionNum)) return false;
        Object this$createName = this.getCreateName();
        Object other$createName = other.getCreateName();
        if (this$createName == null ? other$createName != null : !this$createName.equals(other$createName))
            return false;
        Object this$updateName = this.getUpdateName();
        Object other$updateName = other.getUpdateName();
        if (this$updateName == null ? other$updateName != null : !this$updateName.equals(other$updateName))
            return false;
        Object this$userQuestionPictureList = this.getUserQuestionPictureList();
        Object other$userQuestionPictureList = other.getUserQuestionPictureList();
        if (this$userQuestionPictureList == null ? other$userQuestionPictureList != null : !this$userQuestionPictureList.equals(other$userQuestionPictureList))
            return false;
        Object this$operateAttachList = this.getOperateAttachList();
        Object other$operateAttachList = other.getOperateAttachList();
        if (this$operateAttachList == null ? other$operateAttachList != null : !this$operateAttachList.equals(other$operateAttachList))
            return false;
        Object this$comment = this.getComment();
        Object other$comment = other.getComment();
        if (this$comment == null ? other$comment != null : !this$comment.equals(other$comment)) return false;
        Object this$attaList = this.getAttaList();
        Object other$attaList = other.getAttaList();
        if (this$attaList == null ? other$attaList != null : !this$attaList.equals(other$attaList)) return false;
        Object this$errorMsg = this.getErrorMsg();
        Object other$errorMsg = other.getErrorMsg();
        if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg)) return false;
        // Reached only when every field declared in this class matched; values held in
        // TrainingQuestion were not examined.
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingQuestionVo;
    }

    @Override
    public int hashCode() {
        // Folds fields in the same order equals reads them, as result = result * 59 + fieldHash,
        // with 43 for a null field. For example, questionSize 2 and then draft 1 give 1 * 59 + 2 =
        // 61, then 61 * 59 + 1 = 3600. The int arithmetic wraps silently on overflow, which is
        // harmless for a hash.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getQuestionSize();
        result = result * PRIME + this.getDraft();
        Object $answerId = this.getAnswerId();
        result = result * PRIME + ($answerId == null ? 43 : $answerId.hashCode());
        Object $answer = this.getAnswer();
        result = result * PRIME + ($answer == null ? 43 : $answer.hashCode());
        Object $score = this.getScore();
        // Double.hashCode is derived from the same bits Double.equals compares, so the NaN and
        // -0.0 cases stay consistent with equals.
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        Object $OriginScore = this.getOriginScore();
        result = result * PRIME + ($OriginScore == null ? 43 : $OriginScore.hashCode());
        Object $questionClass = this.getQuestionClass();
        result = result * PRIME + ($questionClass == null ? 43 : $questionClass.hashCode());
        Object $rightAnswer = this.getRightAnswer();
        result = result * PRIME + ($rightAnswer == null ? 43 : $rightAnswer.hashCode());
        Object $isEmpty = this.getIsEmpty();
        result = result * PRIME + ($isEmpty == null ? 43 : $isEmpty.hashCode());
        Object $totalNum = this.getTotalNum();
        result = result * PRIME + ($totalNum == null ? 43 : $totalNum.hashCode());
        Object $rightNum = this.getRightNum();
        result = result * PRIME + ($rightNum == null ? 43 : $rightNum.hashCode());
        Object $errNum = this.getErrNum();
        result = result * PRIME + ($errNum == null ? 43 : $errNum.hashCode());
        Object $emptyNum = this.getEmptyNum();
        result = result * PRIME + ($emptyNum == null ? 43 : $emptyNum.hashCode());
        Object $avgScore = this.getAvgScore();
        result = result * PRIME + ($avgScore == null ? 43 : $avgScore.hashCode());
        Object $examRefCount = this.getExamRefCount();
        result = result * PRIME + ($examRefCount == null ? 43 : $examRefCount.hashCode());
        Object $rowNum = this.getRowNum();
        result = result * PRIME + ($rowNum == null ? 43 : $rowNum.hashCode());
        Object $questionName = this.getQuestionName();
        result = result * PRIME + ($questionName == null ? 43 : $questionName.hashCode());
        Object $answerIds = this.getAnswerIds();
        result = result * PRIME + ($answerIds == null ? 43 : $answerIds.hashCode());
        Object $answerList = this.getAnswerList();
        result = result * PRIME + ($answerList == null ? 43 : $answerList.hashCode());
        Object $optionsList = this.getOptionsList();
        // The list hash combines its element hashes. Changing the list after the object is put in
        // a HashSet or used as a HashMap key leaves it under a stale hash, so lookups miss it.
        result = result * PRIME + ($optionsList == null ? 43 : $optionsList.hashCode());
        Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        Object $otherAnswer = this.getOtherAnswer();
        result = result * PRIME + ($otherAnswer == null ? 43 : $otherAnswer.hashCode());
        Object $typeName = this.getTypeName();
        result = result * PRIME + ($typeName == null ? 43 : $typeName.hashCode());
        Object $rightRate = this.getRightRate();
        result = result * PRIME + ($rightRate == null ? 43 : $rightRate.hashCode());
        Object $optionNum = this.getOptionNum();
        result = result * PRIME + ($optionNum == null ? 43 : $optionNum.hashCode());
        Object $createName = this.getCreateName();
        result = result * PRIME + ($createName == null ? 43 : $createName.hashCode());
        Object $updateName = this.getUpdateName();
        result = result * PRIME + ($updateName == null ? 43 : $updateName.hashCode());
        Object $userQuestionPictureList = this.getUserQuestionPictureList();
        result = result * PRIME + ($userQuestionPictureList == null ? 43 : $userQuestionPictureList.hashCode());
        Object $operateAttachList = this.getOperateAttachList();
        result = result * PRIME + ($operateAttachList == null ? 43 : $operateAttachList.hashCode());
        Object $comment = this.getComment();
        result = result * PRIME + ($comment == null ? 43 : $comment.hashCode());
        Object $attaList = this.getAttaList();
        result = result * PRIME + ($attaList == null ? 43 : $attaList.hashCode());
        Object $errorMsg = this.getErrorMsg();
        result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenates every field that equals compares, ending with draft. Null fields print as
        // "null", lists print through their own toString, and nothing from TrainingQuestion
        // appears.
        return "TrainingQuestionVo(questionName=" + this.getQuestionName() + ", answerId=" + this.getAnswerId() + ", answer=" + this.getAnswer() + ", answerIds=" + this.getAnswerIds() + ", answerList=" + this.getAnswerList() + ", score=" + this.getScore() + ", OriginScore=" + this.getOriginScore() + ", optionsList=" + this.getOptionsList() + ", questionSize=" + this.getQuestionSize() + ", questionClass=" + this.getQuestionClass() + ", userName=" + this.getUserName() + ", rightAnswer=" + this.getRightAnswer() + ", isEmpty=" + this.getIsEmpty() + ", otherAnswer=" + this.getOtherAnswer() + ", typeName=" + this.getTypeName() + ", totalNum=" + this.getTotalNum() + ", rightNum=" + this.getRightNum() + ", errNum=" + this.getErrNum() + ", emptyNum=" + this.getEmptyNum() + ", avgScore=" + this.getAvgScore() + ", examRefCount=" + this.getExamRefCount() + ", rightRate=" + this.getRightRate() + ", optionNum=" + this.getOptionNum() + ", createName=" + this.getCreateName() + ", updateName=" + this.getUpdateName() + ", userQuestionPictureList=" + this.getUserQuestionPictureList() + ", operateAttachList=" + this.getOperateAttachList() + ", rowNum=" + this.getRowNum() + ", comment=" + this.getComment() + ", attaList=" + this.getAttaList() + ", errorMsg=" + this.getErrorMsg() + ", draft=" + this.getDraft() + ")";
    }
}
