/*
 * Extends the TrainingTaskSchedule model with the data a schedule view needs: documents, the
 * learning shift, lecturers, exam users, the training and its paper, review status, reviewer type
 * and label, and exam info. The setters store the given references as they are, so later changes
 * to a list passed in show through this object. equals, hashCode and toString use only the eleven
 * fields declared here, so inherited schedule fields play no part in equality. List and
 * nested-object fields are compared and hashed through their own equals and hashCode, so the
 * results depend on those types.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;

import java.io.Serializable;
import java.util.List;

/**
 * 培训班排班vo
 */
public class TrainingTaskScheduleVo extends TrainingTaskSchedule implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2940212278490449184L;
    /**
     * 班次查询排班资料
     */
    private List<TrainingProjectDocument> documentList;

    /**
     * Shift data for this schedule; it takes part in equality through TrainingLearnShiftVo.equals.
     */
    private TrainingLearnShiftVo shiftVo;
    /**
     * 排班主讲人
     */
    private List<TrainingLecturer> lecturer;
    /**
     * 排班考试列表
     */
    private List<Users> examList;
    /**
     * 培训信息
     */
    private Training training;

    /**
     * 培训试卷信息
     */
    private TrainingPaper trainingPaper;

    /**
     * 状态
     * 审核状态 1--已阅/通过 2--待阅/待审核 3--不通过 4--撤销
     */
    private Integer status;

    /**
     * 培训班审核人
     */
    private Object taskActName;

    /**
     * 评审人类型：0-是顾问  1-督导  2-区域经理
     */
    private Integer reviewerType;

    /**
     * 评审人显示
     */
    private String statusStr;

    /**
     * 考试信息
     */
    private TrainingWorkVo trainingWorkVo;

    public List<TrainingProjectDocument> getDocumentList() {
        return this.documentList;
    }

    public TrainingLearnShiftVo getShiftVo() {
        return this.shiftVo;
    }

    public List<TrainingLecturer> getLecturer() {
        return this.lecturer;
    }

    public List<Users> getExamList() {
        return this.examList;
    }

    public Training getTraining() {
        return this.training;
    }

    public TrainingPaper getTrainingPaper() {
        return this.trainingPaper;
    }

    public Integer getStatus() {
        return this.status;
    }

    /**
     * Declared as Object, so the equality and hash of this field come from whatever runtime type
     * was stored in it.
     */
    public Object getTaskActName() {
        return this.taskActName;
    }

    public Integer getReviewerType() {
        return this.reviewerType;
    }

    public String getStatusStr() {
        return this.statusStr;
    }

    public TrainingWorkVo getTrainingWorkVo() {
        return this.trainingWorkVo;
    }

    public void setDocumentList(final List<TrainingProjectDocument> documentList) {
        this.documentList = documentList;
    }

    public void setShiftVo(final TrainingLearnShiftVo shiftVo) {
        this.shiftVo = shiftVo;
    }

    /**
     * Stores the list reference itself; adding to that list afterwards changes the results of this
     * object's equals and hashCode.
     */
    public void setLecturer(final List<TrainingLecturer> lecturer) {
        this.lecturer = lecturer;
    }

    public void setExamList(final List<Users> examList) {
        this.examList = examList;
    }

    public void setTraining(final Training training) {
        this.training = training;
    }

    public void setTrainingPaper(final TrainingPaper trainingPaper) {
        this.trainingPaper = trainingPaper;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setTaskActName(final Object taskActName) {
        this.taskActName = taskActName;
    }

    public void setReviewerType(final Integer reviewerType) {
        this.reviewerType = reviewerType;
    }

    public void setStatusStr(final String statusStr) {
        this.statusStr = statusStr;
    }

    public void setTrainingWorkVo(final TrainingWorkVo trainingWorkVo) {
        this.trainingWorkVo = trainingWorkVo;
    }

    /**
     * Checks the eleven declared fields, starting with status and reviewerType, and returns false
     * at the first mismatch; null equals only null. Lists compare by List.equals, which needs the
     * same size and pairwise-equal elements in the same order, so the same lecturers in another
     * order count as different.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingTaskScheduleVo)) {
            return false;
        } else {
            TrainingTaskScheduleVo other = (TrainingTaskScheduleVo) o;
            // Gives the other side a veto: a subclass that narrows canEqual makes the comparison
            // fail in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$status = this.getStatus();
                Object other$status = other.getStatus();
                if (this$status == null) {
                    if (other$status != null) {
                        return false;
                    }
                } else if (!this$status.equals(other$status)) {
                    return false;
                }

                // Labeled block: a break means the field matched, and reaching return false means
                // it did not.
                reviewerTypeCheck:
                {
                    Object this$reviewerType = this.getReviewerType();
                    Object other$reviewerType = other.getReviewerType();
                    if (this$reviewerType == null) {
                        if (other$reviewerType == null) {
                            break reviewerTypeCheck;
                        }
                    } else if (this$reviewerType.equals(other$reviewerType)) {
                        break reviewerTypeCheck;
                    }

                    return false;
                }

                documentListCheck:
                {
                    Object this$documentList = this.getDocumentList();
                    Object other$documentList = other.getDocumentList();
                    if (this$documentList == null) {
                        if (other$documentList == null) {
                            break documentListCheck;
                        }
                    } else if (this$documentList.equals(other$documentList)) {
                        break documentListCheck;
                    }

                    return false;
                }

                Object this$shiftVo = this.getShiftVo();
                Object other$shiftVo = other.getShiftVo();
                if (this$shiftVo == null) {
                    if (other$shiftVo != null) {
                        return false;
                    }
                } else if (!this$shiftVo.equals(other$shiftVo)) {
                    return false;
                }

                lecturerCheck:
                {
                    Object this$lecturer = this.getLecturer();
                    Object other$lecturer = other.getLecturer();
                    if (this$lecturer == null) {
                        if (other$lecturer == null) {
                            break lecturerCheck;
                        }
                    } else if (this$lecturer.equals(other$lecturer)) {
                        break lecturerCheck;
                    }

                    return false;
                }

                examListCheck:
                {
                    Object this$examList = this.getExamList();
                    Object other$examList = other.getExamList();
                    if (this$examList == null) {
                        if (other$examList == null) {
                            break examListCheck;
                        }
                    } else if (this$examList.equals(other$examList)) {
                        break examListCheck;
                    }

                    return false;
                }

                // Training is compared with its own equals, so how deep this check goes depends on
                // that model class.
                Object this$training = this.getTraining();
                Object other$training = other.getTraining();
                if (this$training == null) {
                    if (other$training != null) {
                        return false;
                    }
                } else if (!this$training.equals(other$training)) {
                    return false;
                }

                trainingPaperCheck:
                {
                    Object this$trainingPaper = this.getTrainingPaper();
                    Object other$trainingPaper = other.getTrainingPaper();
                    if (this$trainingPaper == null) {
                        if (other$trainingPaper == null) {
                            break trainingPaperCheck;
                        }
                    } else if (this$trainingPaper.equals(other$trainingPaper)) {
                        break trainingPaperCheck;
                    }

                    return false;
                }

                Object this$taskActName = this.getTaskActName();
                Object other$taskActName = other.getTaskActName();
                if (this$taskActName == null) {
                    if (other$taskActName != null) {
                        return false;
                    }
                } else if (!this$taskActName.equals(other$taskActName)) {
                    return false;
                }

                Object this$statusStr = this.getStatusStr();
                Object other$statusStr = other.getStatusStr();
                if (this$statusStr == null) {
                    if (other$statusStr != null) {
                        return false;
                    }
                } else if (!this$statusStr.equals(other$statusStr)) {
                    return false;
                }

                Object this$trainingWorkVo = this.getTrainingWorkVo();
                Object other$trainingWorkVo = other.getTrainingWorkVo();
                if (this$trainingWorkVo == null) {
                    if (other$trainingWorkVo != null) {
                        return false;
                    }
                } else if (!this$trainingWorkVo.equals(other$trainingWorkVo)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Overrides the parent's canEqual, so any call to canEqual on this object, even through its
     * TrainingTaskSchedule type, admits only TrainingTaskScheduleVo instances.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingTaskScheduleVo;
    }

    /**
     * Mixes the same eleven fields as equals with multiplier 59 and 43 for null, so equal objects
     * hash equally. For example, status=1 and reviewerType=null give 1*59+1 = 60, then 60*59+43 =
     * 3583. List fields contribute a hash built from every element, so an object placed in a
     * hash-based collection should not have its lists changed while it is there.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $reviewerType = this.getReviewerType();
        result = result * 59 + ($reviewerType == null ? 43 : $reviewerType.hashCode());
        Object $documentList = this.getDocumentList();
        result = result * 59 + ($documentList == null ? 43 : $documentList.hashCode());
        Object $shiftVo = this.getShiftVo();
        result = result * 59 + ($shiftVo == null ? 43 : $shiftVo.hashCode());
        Object $lecturer = this.getLecturer();
        result = result * 59 + ($lecturer == null ? 43 : $lecturer.hashCode());
        Object $examList = this.getExamList();
        result = result * 59 + ($examList == null ? 43 : $examList.hashCode());
        Object $training = this.getTraining();
        result = result * 59 + ($training == null ? 43 : $training.hashCode());
        Object $trainingPaper = this.getTrainingPaper();
        result = result * 59 + ($trainingPaper == null ? 43 : $trainingPaper.hashCode());
        Object $taskActName = this.getTaskActName();
        result = result * 59 + ($taskActName == null ? 43 : $taskActName.hashCode());
        Object $statusStr = this.getStatusStr();
        result = result * 59 + ($statusStr == null ? 43 : $statusStr.hashCode());
        Object $trainingWorkVo = this.getTrainingWorkVo();
        result = result * 59 + ($trainingWorkVo == null ? 43 : $trainingWorkVo.hashCode());
        return result;
    }

    /**
     * Prints nested objects and lists through their own toString, so the output grows with the
     * number of documents, lecturers and exam users held.
     */
    public String toString() {
        return "TrainingTaskScheduleVo(documentList=" + this.getDocumentList() + ", shiftVo=" + this.getShiftVo() + ", lecturer=" + this.getLecturer() + ", examList=" + this.getExamList() + ", training=" + this.getTraining() + ", trainingPaper=" + this.getTrainingPaper() + ", status=" + this.getStatus() + ", taskActName=" + this.getTaskActName() + ", reviewerType=" + this.getReviewerType() + ", statusStr=" + this.getStatusStr() + ", trainingWorkVo=" + this.getTrainingWorkVo() + ")";
    }
}
