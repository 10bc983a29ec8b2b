/*
 * Extends TrainingComment with two names, a reply user id, two image URL strings and a list of
 * nested TrainingCommentVo, so one instance can carry a tree of replies. Getters and setters are
 * plain field access. equals, hashCode and toString use only these six added fields in declaration
 * order and reach into commentList through each nested element's own methods, so they cover the
 * whole tree below an instance. Inherited TrainingComment fields play no part in any of them.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingComment;

import java.io.Serializable;
import java.util.List;

public class TrainingCommentVo extends TrainingComment implements Serializable {

    /**
     * Fixed serial version identifier; a stream carrying a different value for this class fails to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 357727455530175150L;

    private String userName;

    private String replyName;

    private Integer replyUserId;

    private String userImageUrl;

    private String replyUserImageUrl;

    /**
     * Elements are of this same type, so equals, hashCode and toString recurse through every level
     * of replies; the tree must not reach back to an instance at any depth, or these calls recurse
     * until a StackOverflowError.
     */
    private List<TrainingCommentVo> commentList;

    public String getUserName() {
        return this.userName;
    }

    public String getReplyName() {
        return this.replyName;
    }

    public Integer getReplyUserId() {
        return this.replyUserId;
    }

    public String getUserImageUrl() {
        return this.userImageUrl;
    }

    public String getReplyUserImageUrl() {
        return this.replyUserImageUrl;
    }

    public List<TrainingCommentVo> getCommentList() {
        return this.commentList;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setReplyName(final String replyName) {
        this.replyName = replyName;
    }

    public void setReplyUserId(final Integer replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setUserImageUrl(final String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setReplyUserImageUrl(final String replyUserImageUrl) {
        this.replyUserImageUrl = replyUserImageUrl;
    }

    public void setCommentList(final List<TrainingCommentVo> commentList) {
        this.commentList = commentList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingCommentVo)) {
            return false;
        }
        final TrainingCommentVo other = (TrainingCommentVo) o;
        // Asking the other object lets a subclass that overrides canEqual refuse equality from
        // either side, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        userNameCheck: {
            if (this$userName == null) {
                if (other$userName == null) {
                    break userNameCheck;
                }
            } else if (this$userName.equals(other$userName)) {
                break userNameCheck;
            }
            return false;
        }
        final Object this$replyName = this.getReplyName();
        final Object other$replyName = other.getReplyName();
        replyNameCheck: {
            if (this$replyName == null) {
                if (other$replyName == null) {
                    break replyNameCheck;
                }
            } else if (this$replyName.equals(other$replyName)) {
                break replyNameCheck;
            }
            return false;
        }
        final Object this$replyUserId = this.getReplyUserId();
        final Object other$replyUserId = other.getReplyUserId();
        replyUserIdCheck: {
            if (this$replyUserId == null) {
                if (other$replyUserId == null) {
                    break replyUserIdCheck;
                }
            } else if (this$replyUserId.equals(other$replyUserId)) {
                break replyUserIdCheck;
            }
            return false;
        }
        final Object this$userImageUrl = this.getUserImageUrl();
        final Object other$userImageUrl = other.getUserImageUrl();
        userImageUrlCheck: {
            if (this$userImageUrl == null) {
                if (other$userImageUrl == null) {
                    break userImageUrlCheck;
                }
            } else if (this$userImageUrl.equals(other$userImageUrl)) {
                break userImageUrlCheck;
            }
            return false;
        }
        final Object this$replyUserImageUrl = this.getReplyUserImageUrl();
        final Object other$replyUserImageUrl = other.getReplyUserImageUrl();
        replyUserImageUrlCheck: {
            if (this$replyUserImageUrl == null) {
                if (other$replyUserImageUrl == null) {
                    break replyUserImageUrlCheck;
                }
            } else if (this$replyUserImageUrl.equals(other$replyUserImageUrl)) {
                break replyUserImageUrlCheck;
            }
            return false;
        }
        final Object this$commentList = this.getCommentList();
        final Object other$commentList = other.getCommentList();
        // List.equals compares sizes, then elements pairwise in order, each through
        // TrainingCommentVo.equals, so two reply trees are equal only if they match at every level
        // and position.
        if (this$commentList == null) {
            if (other$commentList == null) {
                return true;
            }
        } else if (this$commentList.equals(other$commentList)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingCommentVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userName = this.getUserName();
        result = result * 59 + (($userName == null) ? 43 : $userName.hashCode());
        final Object $replyName = this.getReplyName();
        result = result * 59 + (($replyName == null) ? 43 : $replyName.hashCode());
        final Object $replyUserId = this.getReplyUserId();
        result = result * 59 + (($replyUserId == null) ? 43 : $replyUserId.hashCode());
        final Object $userImageUrl = this.getUserImageUrl();
        result = result * 59 + (($userImageUrl == null) ? 43 : $userImageUrl.hashCode());
        final Object $replyUserImageUrl = this.getReplyUserImageUrl();
        result = result * 59 + (($replyUserImageUrl == null) ? 43 : $replyUserImageUrl.hashCode());
        final Object $commentList = this.getCommentList();
        result = result * 59 + (($commentList == null) ? 43 : $commentList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingCommentVo(userName=" + this.getUserName() + ", replyName=" + this.getReplyName() + ", replyUserId=" + this.getReplyUserId() + ", userImageUrl=" + this.getUserImageUrl() + ", replyUserImageUrl=" + this.getReplyUserImageUrl() + ", commentList=" + this.getCommentList() + ")";
    }
}
