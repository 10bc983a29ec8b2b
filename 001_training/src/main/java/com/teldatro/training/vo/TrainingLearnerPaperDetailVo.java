/*
 * Holds one user's exam detail as a mutable bean of twenty fields: who the user is and where they
 * sit in the organisation, which paper and training the record belongs to, the paper number, time,
 * average time, score and status, a selection flag, and parent details. Nothing here computes one
 * field from another. Callers set each value and read it back. equals and hashCode use the same
 * twenty fields, so instances with identical values land on the same key in maps and sets.
 * toString prints all twenty in declaration order.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 考试详情
 */

public class TrainingLearnerPaperDetailVo implements Serializable {

    /**
     * Every wrapper and String field starts as null. equals treats two nulls as a match, and
     * hashCode gives null the fixed contribution 43, so an unset field never throws in either
     * method.
     */
    private Integer userId;

    private String userName;

    private String showName;

    private String jobNumber;

    /**
     * Like every String field here, this is compared with String.equals, so case and surrounding
     * spaces count: "Sales" and "sales " differ.
     */
    private String organizePath;

    private String organizeName;

    /**
     * Compared with Integer.equals rather than ==, so the same numeric id held in two distinct
     * Integer objects still matches.
     */
    private Integer paperId;

    private Integer trainingId;

    /**
     * An Integer, so null and 0 are distinct values in equals and hashCode: null adds 43 and 0
     * adds 0.
     */
    private Integer paperNum;

    /**
     * Stored independently of paperTimeStr. Setting either one leaves the other as it was, so the
     * two can disagree unless the caller sets both, and equals then reports a difference.
     */
    private Date paperTime;

    private String paperTimeStr;

    /**
     * Held as text rather than a number, so it is compared and hashed as a String: "1.0" and "1"
     * count as different values.
     */
    private String averageTime;

    /**
     * Compared with Double.equals, which works on the bit pattern: two NaN scores are equal, while
     * 0.0 and -0.0 are not.
     */
    private Double score;

    /**
     * Like paperTime and paperTimeStr, status and statusStr are separate fields, and neither
     * setter touches the other.
     */
    private Integer status;

    private String statusStr;

    /**
     * A primitive int, so it defaults to 0 and can never be null. It is compared with != and added
     * raw into the hash rather than through a wrapper.
     */
    private int isSelect;

    private String role;

    private String post;

    private String parentName;

    /**
     * Separate from parentName, and equals checks both, so the same parent id paired with
     * different name text still makes two objects unequal.
     */
    private Integer parentUserId;


    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getShowName() {
        return showName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getOrganizePath() {
        return organizePath;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getTrainingId() {
        return trainingId;
    }

    public Integer getPaperNum() {
        return paperNum;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it alters this object's
     * equality and hash.
     */
    public Date getPaperTime() {
        return paperTime;
    }

    public String getPaperTimeStr() {
        return paperTimeStr;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public Double getScore() {
        return score;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getRole() {
        return role;
    }

    public String getPost() {
        return post;
    }

    public String getParentName() {
        return parentName;
    }

    public Integer getParentUserId() {
        return parentUserId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public void setJobNumber(final String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setOrganizePath(final String organizePath) {
        this.organizePath = organizePath;
    }

    public void setOrganizeName(final String organizeName) {
        this.organizeName = organizeName;
    }

    public void setPaperId(final Integer paperId) {
        this.paperId = paperId;
    }

    public void setTrainingId(final Integer trainingId) {
        this.trainingId = trainingId;
    }

    public void setPaperNum(final Integer paperNum) {
        this.paperNum = paperNum;
    }

    /**
     * Keeps the caller's Date reference as given, so later changes to that Date show up here,
     * including in hashCode.
     */
    public void setPaperTime(final Date paperTime) {
        this.paperTime = paperTime;
    }

    public void setPaperTimeStr(final String paperTimeStr) {
        this.paperTimeStr = paperTimeStr;
    }

    public void setAverageTime(final String averageTime) {
        this.averageTime = averageTime;
    }

    /**
     * Accepts null, which later compares equal only to another null score.
     */
    public void setScore(final Double score) {
        this.score = score;
    }

    /**
     * Leaves statusStr unchanged, so after this call the two fields may no longer agree.
     */
    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setStatusStr(final String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * Any int is accepted; no range is checked here.
     */
    public void setIsSelect(final int isSelect) {
        this.isSelect = isSelect;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setPost(final String post) {
        this.post = post;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserId(final Integer parentUserId) {
        this.parentUserId = parentUserId;
    }

    /**
     * Returns true only when the other object is this class, or a subclass whose canEqual accepts
     * this class, and all twenty fields match. The first mismatch returns false at once, so the
     * order of checks affects speed but not the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // test.
        if (!(o instanceof TrainingLearnerPaperDetailVo)) {
            return false;
        }
        final TrainingLearnerPaperDetailVo other = (TrainingLearnerPaperDetailVo) o;
        // Asks the other side as well, so a subclass that overrides canEqual to reject this class
        // keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        // The primitive flag needs no null handling, so it is checked first with a plain
        // comparison.
        if (this.getIsSelect() != other.getIsSelect()) {
            return false;
        }
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        // Each labeled block has the same shape. Breaking out means the field matched (both null,
        // or this side's value equals the other's); falling through to the return means it
        // differed.
        userIdCheck:
        {
            if (this$userId == null) {
                if (other$userId == null) {
                    break userIdCheck;
                }
            } else if (this$userId.equals(other$userId)) {
                break userIdCheck;
            }
            return false;
        }
        final Object this$paperId = this.getPaperId();
        final Object other$paperId = other.getPaperId();
        paperIdCheck:
        {
            if (this$paperId == null) {
                if (other$paperId == null) {
                    break paperIdCheck;
                }
            } else if (this$paperId.equals(other$paperId)) {
                break paperIdCheck;
            }
            return false;
        }
        final Object this$trainingId = this.getTrainingId();
        final Object other$trainingId = other.getTrainingId();
        trainingIdCheck:
        {
            if (this$trainingId == null) {
                if (other$trainingId == null) {
                    break trainingIdCheck;
                }
            } else if (this$trainingId.equals(other$trainingId)) {
                break trainingIdCheck;
            }
            return false;
        }
        final Object this$paperNum = this.getPaperNum();
        final Object other$paperNum = other.getPaperNum();
        paperNumCheck:
        {
            if (this$paperNum == null) {
                if (other$paperNum == null) {
                    break paperNumCheck;
                }
            } else if (this$paperNum.equals(other$paperNum)) {
                break paperNumCheck;
            }
            return false;
        }
        // Double.equals, not ==, decides the score match here, so NaN matches NaN.
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        scoreCheck:
        {
            if (this$score == null) {
                if (other$score == null) {
                    break scoreCheck;
                }
            } else if (this$score.equals(other$score)) {
                break scoreCheck;
            }
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        statusCheck:
        {
            if (this$status == null) {
                if (other$status == null) {
                    break statusCheck;
                }
            } else if (this$status.equals(other$status)) {
                break statusCheck;
            }
            return false;
        }
        final Object this$parentUserId = this.getParentUserId();
        final Object other$parentUserId = other.getParentUserId();
        parentUserIdCheck:
        {
            if (this$parentUserId == null) {
                if (other$parentUserId == null) {
                    break parentUserIdCheck;
                }
            } else if (this$parentUserId.equals(other$parentUserId)) {
                break parentUserIdCheck;
            }
            return false;
        }
        // Strings are compared after all the numeric fields, so a differing id or score fails
        // before any text is examined.
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        userNameCheck:
        {
            if (this$userName == null) {
                if (other$userName == null) {
                    break userNameCheck;
                }
            } else if (this$userName.equals(other$userName)) {
                break userNameCheck;
            }
            return false;
        }
        final Object this$showName = this.getShowName();
        final Object other$showName = other.getShowName();
        showNameCheck:
        {
            if (this$showName == null) {
                if (other$showName == null) {
                    break showNameCheck;
                }
            } else if (this$showName.equals(other$showName)) {
                break showNameCheck;
            }
            return false;
        }
        final Object this$jobNumber = this.getJobNumber();
        final Object other$jobNumber = other.getJobNumber();
        jobNumberCheck:
        {
            if (this$jobNumber == null) {
                if (other$jobNumber == null) {
                    break jobNumberCheck;
                }
            } else if (this$jobNumber.equals(other$jobNumber)) {
                break jobNumberCheck;
            }
            return false;
        }
        final Object this$organizePath = this.getOrganizePath();
        final Object other$organizePath = other.getOrganizePath();
        organizePathCheck:
        {
            if (this$organizePath == null) {
                if (other$organizePath == null) {
                    break organizePathCheck;
                }
            } else if (this$organizePath.equals(other$organizePath)) {
                break organizePathCheck;
            }
            return false;
        }
        final Object this$organizeName = this.getOrganizeName();
        final Object other$organizeName = other.getOrganizeName();
        organizeNameCheck:
        {
            if (this$organizeName == null) {
                if (other$organizeName == null) {
                    break organizeNameCheck;
                }
            } else if (this$organizeName.equals(other$organizeName)) {
                break organizeNameCheck;
            }
            return false;
        }
        // Date.equals compares the millisecond instants, so two separately created dates with the
        // same instant match.
        final Object this$paperTime = this.getPaperTime();
        final Object other$paperTime = other.getPaperTime();
        paperTimeCheck:
        {
            if (this$paperTime == null) {
                if (other$paperTime == null) {
                    break paperTimeCheck;
                }
            } else if (this$paperTime.equals(other$paperTime)) {
                break paperTimeCheck;
            }
            return false;
        }
        final Object this$paperTimeStr = this.getPaperTimeStr();
        final Object other$paperTimeStr = other.getPaperTimeStr();
        paperTimeStrCheck:
        {
            if (this$paperTimeStr == null) {
                if (other$paperTimeStr == null) {
                    break paperTimeStrCheck;
                }
            } else if (this$paperTimeStr.equals(other$paperTimeStr)) {
                break paperTimeStrCheck;
            }
            return false;
        }
        final Object this$averageTime = this.getAverageTime();
        final Object other$averageTime = other.getAverageTime();
        averageTimeCheck:
        {
            if (this$averageTime == null) {
                if (other$averageTime == null) {
                    break averageTimeCheck;
                }
            } else if (this$averageTime.equals(other$averageTime)) {
                break averageTimeCheck;
            }
            return false;
        }
        final Object this$statusStr = this.getStatusStr();
        final Object other$statusStr = other.getStatusStr();
        statusStrCheck:
        {
            if (this$statusStr == null) {
                if (other$statusStr == null) {
                    break statusStrCheck;
                }
            } else if (this$statusStr.equals(other$statusStr)) {
                break statusStrCheck;
            }
            return false;
        }
        final Object this$role = this.getRole();
        final Object other$role = other.getRole();
        roleCheck:
        {
            if (this$role == null) {
                if (other$role == null) {
                    break roleCheck;
                }
            } else if (this$role.equals(other$role)) {
                break roleCheck;
            }
            return false;
        }
        final Object this$post = this.getPost();
        final Object other$post = other.getPost();
        postCheck:
        {
            if (this$post == null) {
                if (other$post == null) {
                    break postCheck;
                }
            } else if (this$post.equals(other$post)) {
                break postCheck;
            }
            return false;
        }
        final Object this$parentName = this.getParentName();
        final Object other$parentName = other.getParentName();
        // The last field needs no labeled block, because its result is the method's result.
        if (this$parentName == null) {
            if (other$parentName == null) {
                return true;
            }
        } else if (this$parentName.equals(other$parentName)) {
            return true;
        }
        return false;
    }

    /**
     * A subclass that adds fields can override this to return true only for its own type. equals
     * calls it on the other object to keep equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingLearnerPaperDetailVo;
    }

    /**
     * Folds each field into result as result * 59 + h, where h is the field's hash or 43 for null,
     * in the same order as equals. int overflow simply wraps, which is harmless because the
     * contract only requires equal objects to share a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The flag's value is added directly: with isSelect 1 the result becomes 1 * 59 + 1 = 60
        // before any other field.
        result = result * 59 + this.getIsSelect();
        final Object $userId = this.getUserId();
        // A null userId adds 43, so from 60 the next step gives 60 * 59 + 43 = 3583.
        result = result * 59 + (($userId == null) ? 43 : $userId.hashCode());
        final Object $paperId = this.getPaperId();
        result = result * 59 + (($paperId == null) ? 43 : $paperId.hashCode());
        final Object $trainingId = this.getTrainingId();
        result = result * 59 + (($trainingId == null) ? 43 : $trainingId.hashCode());
        final Object $paperNum = this.getPaperNum();
        result = result * 59 + (($paperNum == null) ? 43 : $paperNum.hashCode());
        final Object $score = this.getScore();
        // Double.hashCode derives from the same bit pattern that equals uses, so NaN scores hash
        // consistently with how they compare.
        result = result * 59 + (($score == null) ? 43 : $score.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + (($status == null) ? 43 : $status.hashCode());
        final Object $parentUserId = this.getParentUserId();
        result = result * 59 + (($parentUserId == null) ? 43 : $parentUserId.hashCode());
        final Object $userName = this.getUserName();
        result = result * 59 + (($userName == null) ? 43 : $userName.hashCode());
        final Object $showName = this.getShowName();
        result = result * 59 + (($showName == null) ? 43 : $showName.hashCode());
        final Object $jobNumber = this.getJobNumber();
        result = result * 59 + (($jobNumber == null) ? 43 : $jobNumber.hashCode());
        final Object $organizePath = this.getOrganizePath();
        result = result * 59 + (($organizePath == null) ? 43 : $organizePath.hashCode());
        final Object $organizeName = this.getOrganizeName();
        result = result * 59 + (($organizeName == null) ? 43 : $organizeName.hashCode());
        final Object $paperTime = this.getPaperTime();
        // Date.hashCode depends only on the millisecond value, matching how Date.equals compares.
        result = result * 59 + (($paperTime == null) ? 43 : $paperTime.hashCode());
        final Object $paperTimeStr = this.getPaperTimeStr();
        result = result * 59 + (($paperTimeStr == null) ? 43 : $paperTimeStr.hashCode());
        final Object $averageTime = this.getAverageTime();
        result = result * 59 + (($averageTime == null) ? 43 : $averageTime.hashCode());
        final Object $statusStr = this.getStatusStr();
        result = result * 59 + (($statusStr == null) ? 43 : $statusStr.hashCode());
        final Object $role = this.getRole();
        result = result * 59 + (($role == null) ? 43 : $role.hashCode());
        final Object $post = this.getPost();
        result = result * 59 + (($post == null) ? 43 : $post.hashCode());
        final Object $parentName = this.getParentName();
        result = result * 59 + (($parentName == null) ? 43 : $parentName.hashCode());
        // Changing any of the twenty fields after the object is stored in a hash-based collection
        // changes this value, and lookups then miss the object.
        return result;
    }

    /**
     * Null fields print as "null" through string concatenation, and paperTime prints through
     * Date.toString, so the text is for reading, not for parsing back.
     */
    @Override
    public String toString() {
        return "TrainingLearnerPaperDetailVo(userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", showName=" + this.getShowName() + ", jobNumber=" + this.getJobNumber() + ", organizePath=" + this.getOrganizePath() + ", organizeName=" + this.getOrganizeName() + ", paperId=" + this.getPaperId() + ", trainingId=" + this.getTrainingId() + ", paperNum=" + this.getPaperNum() + ", paperTime=" + this.getPaperTime() + ", paperTimeStr=" + this.getPaperTimeStr() + ", averageTime=" + this.getAverageTime() + ", score=" + this.getScore() + ", status=" + this.getStatus() + ", statusStr=" + this.getStatusStr() + ", isSelect=" + this.getIsSelect() + ", role=" + this.getRole() + ", post=" + this.getPost() + ", parentName=" + this.getParentName() + ", parentUserId=" + this.getParentUserId() + ")";
    }
}
