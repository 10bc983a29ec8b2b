/*
 * Carries an exam plus display data for it: the creator's name, the category name, the archiver,
 * the category ids and its questions as TrainingQuestionVo objects. It extends TrainingExam and
 * adds only fields set and read through plain accessors. equals, hashCode and toString use just
 * these five fields, each checked null-safely, in the same fixed order of declaration.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingExam;

import java.io.Serializable;
import java.util.List;

/**
* @Description 试卷vo
*/
public class TrainingExamVo extends TrainingExam implements Serializable {
    private static final long serialVersionUID = -1733113291946024586L;

    /**
     * Name of the creator, kept as a plain string beside the inherited exam data.
     */
    private String createName;

    /**试卷分类*/
    private String examTypeName;

    /**试卷归档人*/
    private String archiver;

    /**试卷分类id*/
    private List<Integer> typeIds;

    /**
     * Questions of this exam; the setter keeps the caller's list reference, so later edits to that
     * list change this object's equality and hash.
     */
    private List<TrainingQuestionVo> questionList;

    public String getCreateName() {
        return this.createName;
    }

    public String getExamTypeName() {
        return this.examTypeName;
    }

    public String getArchiver() {
        return this.archiver;
    }

    public List<Integer> getTypeIds() {
        return this.typeIds;
    }

    public List<TrainingQuestionVo> getQuestionList() {
        return this.questionList;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setExamTypeName(final String examTypeName) {
        this.examTypeName = examTypeName;
    }

    public void setArchiver(final String archiver) {
        this.archiver = archiver;
    }

    /**
     * Stores the given id list as is; null and an empty list are kept apart and do not compare
     * equal.
     */
    public void setTypeIds(final List<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public void setQuestionList(final List<TrainingQuestionVo> questionList) {
        this.questionList = questionList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TrainingExamVo)) return false;
        final TrainingExamVo other = (TrainingExamVo) o;
        // Lets the other object refuse the comparison through its own canEqual, which keeps equals
        // symmetric with subclasses.
        if (!other.canEqual(this)) return false;
        final Object this$createName = this.getCreateName();
        final Object other$createName = other.getCreateName();
        if (this$createName == null ? other$createName != null : !this$createName.equals(other$createName)) return false;
        final Object this$examTypeName = this.getExamTypeName();
        final Object other$examTypeName = other.getExamTypeName();
        if (this$examTypeName == null ? other$examTypeName != null : !this$examTypeName.equals(other$examTypeName)) return false;
        final Object this$archiver = this.getArchiver();
        final Object other$archiver = other.getArchiver();
        if (this$archiver == null ? other$archiver != null : !this$archiver.equals(other$archiver)) return false;
        final Object this$typeIds = this.getTypeIds();
        final Object other$typeIds = other.getTypeIds();
        // Lists compare element by element in order, so the same ids in another order make the
        // objects unequal.
        if (this$typeIds == null ? other$typeIds != null : !this$typeIds.equals(other$typeIds)) return false;
        final Object this$questionList = this.getQuestionList();
        final Object other$questionList = other.getQuestionList();
        // Comparing the question list calls equals on every TrainingQuestionVo in it, so this last
        // check can cost the most.
        if (this$questionList == null ? other$questionList != null : !this$questionList.equals(other$questionList)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingExamVo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, or 43 when null; with all five null the
        // steps give 102, 6061, 357642, 21100921 and 1244954382, and larger hashes wrap around on
        // int overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $createName = this.getCreateName();
        result = result * PRIME + ($createName == null ? 43 : $createName.hashCode());
        final Object $examTypeName = this.getExamTypeName();
        result = result * PRIME + ($examTypeName == null ? 43 : $examTypeName.hashCode());
        final Object $archiver = this.getArchiver();
        result = result * PRIME + ($archiver == null ? 43 : $archiver.hashCode());
        final Object $typeIds = this.getTypeIds();
        result = result * PRIME + ($typeIds == null ? 43 : $typeIds.hashCode());
        final Object $questionList = this.getQuestionList();
        result = result * PRIME + ($questionList == null ? 43 : $questionList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the five fields declared here, including the full question list through each
        // element's toString, so the output can grow long.
        return "TrainingExamVo(createName=" + this.getCreateName() + ", examTypeName=" + this.getExamTypeName() + ", archiver=" + this.getArchiver() + ", typeIds=" + this.getTypeIds() + ", questionList=" + this.getQuestionList() + ")";
    }
}
