/*
 * Extends TrainingWork with four lists: attached documents, users, reviewers and user answers, all
 * stored and returned by reference. It overrides equals, canEqual and hashCode so that only these
 * four lists decide equality and hashing, and toString shows only them. Fields inherited from
 * TrainingWork play no part in any of the three, so two instances with different base data but
 * equal lists compare equal and hash alike.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingWork;
import com.teldatro.training.export.model.TrainingWorkDocument;

import java.io.Serializable;
import java.util.List;

public class TrainingWorkVo extends TrainingWork implements Serializable {
    /**
     * Fixed so that previously serialized instances still deserialize; changing it makes the
     * runtime reject them.
     */
    private static final long serialVersionUID = -98525423539501098L;
    private List<TrainingWorkDocument> workDocumentList;
    private List<TrainingWorkUsersVo> workUsersVoList;
    private List<TrainingWorkReviewerVo> workReviewerVoList;
    private List<TrainingWorkUserAnswerVo> workUserAnswerVoList;

    public List<TrainingWorkDocument> getWorkDocumentList() {
        return this.workDocumentList;
    }

    public List<TrainingWorkUsersVo> getWorkUsersVoList() {
        return this.workUsersVoList;
    }

    public List<TrainingWorkReviewerVo> getWorkReviewerVoList() {
        return this.workReviewerVoList;
    }

    public List<TrainingWorkUserAnswerVo> getWorkUserAnswerVoList() {
        return this.workUserAnswerVoList;
    }

    public void setWorkDocumentList(final List<TrainingWorkDocument> workDocumentList) {
        this.workDocumentList = workDocumentList;
    }

    public void setWorkUsersVoList(final List<TrainingWorkUsersVo> workUsersVoList) {
        this.workUsersVoList = workUsersVoList;
    }

    public void setWorkReviewerVoList(final List<TrainingWorkReviewerVo> workReviewerVoList) {
        this.workReviewerVoList = workReviewerVoList;
    }

    public void setWorkUserAnswerVoList(final List<TrainingWorkUserAnswerVo> workUserAnswerVoList) {
        this.workUserAnswerVoList = workUserAnswerVoList;
    }

    /**
     * Checks the four lists in order and returns false at the first mismatch. For each list, two
     * nulls match, a single null does not, and otherwise List.equals applies, which compares
     * elements pairwise in order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingWorkVo)) {
            return false;
        }
        final TrainingWorkVo other = (TrainingWorkVo) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // can refuse, keeping equals symmetric across the hierarchy.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$workDocumentList = this.getWorkDocumentList();
        final Object other$workDocumentList = other.getWorkDocumentList();
        // The labelled block is left by break when the pair matches; reaching the return false
        // below means exactly one side is null or the lists differ.
        workDocumentListCheck:
        {
            if (this$workDocumentList == null) {
                if (other$workDocumentList == null) {
                    break workDocumentListCheck;
                }
            } else if (this$workDocumentList.equals(other$workDocumentList)) {
                break workDocumentListCheck;
            }
            return false;
        }
        final Object this$workUsersVoList = this.getWorkUsersVoList();
        final Object other$workUsersVoList = other.getWorkUsersVoList();
        workUsersVoListCheck:
        {
            if (this$workUsersVoList == null) {
                if (other$workUsersVoList == null) {
                    break workUsersVoListCheck;
                }
            } else if (this$workUsersVoList.equals(other$workUsersVoList)) {
                break workUsersVoListCheck;
            }
            return false;
        }
        final Object this$workReviewerVoList = this.getWorkReviewerVoList();
        final Object other$workReviewerVoList = other.getWorkReviewerVoList();
        workReviewerVoListCheck:
        {
            if (this$workReviewerVoList == null) {
                if (other$workReviewerVoList == null) {
                    break workReviewerVoListCheck;
                }
            } else if (this$workReviewerVoList.equals(other$workReviewerVoList)) {
                break workReviewerVoListCheck;
            }
            return false;
        }
        final Object this$workUserAnswerVoList = this.getWorkUserAnswerVoList();
        final Object other$workUserAnswerVoList = other.getWorkUserAnswerVoList();
        // The last pair needs no label: its result is the method's result.
        if (this$workUserAnswerVoList == null) {
            if (other$workUserAnswerVoList == null) {
                return true;
            }
        } else if (this$workUserAnswerVoList.equals(other$workUserAnswerVoList)) {
            return true;
        }
        return false;
    }

    /**
     * Overrides the hook declared by TrainingWork so that any TrainingWorkVo, subclasses included,
     * counts as a candidate for equality.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingWorkVo;
    }

    /**
     * Folds each list's hash into an int, multiplying by 59 before each step and using 43 for a
     * null list. With all four lists null: 1*59+43=102, 102*59+43=6061, 6061*59+43=357642,
     * 357642*59+43=21100921. Larger list hashes wrap around silently in int arithmetic. The fields
     * match those in equals, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $workDocumentList = this.getWorkDocumentList();
        result = result * 59 + (($workDocumentList == null) ? 43 : $workDocumentList.hashCode());
        final Object $workUsersVoList = this.getWorkUsersVoList();
        result = result * 59 + (($workUsersVoList == null) ? 43 : $workUsersVoList.hashCode());
        final Object $workReviewerVoList = this.getWorkReviewerVoList();
        result = result * 59 + (($workReviewerVoList == null) ? 43 : $workReviewerVoList.hashCode());
        final Object $workUserAnswerVoList = this.getWorkUserAnswerVoList();
        result = result * 59 + (($workUserAnswerVoList == null) ? 43 : $workUserAnswerVoList.hashCode());
        return result;
    }

    /**
     * String concatenation turns each list into "null" or its own toString, so printing large
     * lists yields long output.
     */
    @Override
    public String toString() {
        return "TrainingWorkVo(workDocumentList=" + this.getWorkDocumentList() + ", workUsersVoList=" + this.getWorkUsersVoList() + ", workReviewerVoList=" + this.getWorkReviewerVoList() + ", workUserAnswerVoList=" + this.getWorkUserAnswerVoList() + ")";
    }
}
