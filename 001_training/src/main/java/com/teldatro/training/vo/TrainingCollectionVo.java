/*
 * Extends TrainingCollection with a user name and three Integer counts, each reached only through
 * a plain getter and setter, and gives the class value semantics over those four added fields.
 * equals, canEqual and hashCode read the same fields through the getters in the same order, so two
 * instances that are equal also hash alike, and toString prints the same four. Fields inherited
 * from TrainingCollection play no part in equality, hashing or the printed form.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCollection;

import java.io.Serializable;

public class TrainingCollectionVo extends TrainingCollection implements Serializable {

    /**
     * Fixed serial version identifier: changing it makes streams written with the old value fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 357727455530175150L;

    private String userName;

    private Integer likeCount;

    private Integer collectCount;

    private Integer forwardCount;

    public String getUserName() {
        return this.userName;
    }

    public Integer getLikeCount() {
        return this.likeCount;
    }

    public Integer getCollectCount() {
        return this.collectCount;
    }

    public Integer getForwardCount() {
        return this.forwardCount;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setLikeCount(final Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setCollectCount(final Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setForwardCount(final Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingCollectionVo)) {
            return false;
        }
        final TrainingCollectionVo other = (TrainingCollectionVo) o;
        // Asking the other object rather than this one lets a subclass that overrides canEqual
        // refuse equality from either side, so a.equals(b) and b.equals(a) agree.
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
        final Object this$likeCount = this.getLikeCount();
        final Object other$likeCount = other.getLikeCount();
        likeCountCheck: {
            if (this$likeCount == null) {
                if (other$likeCount == null) {
                    break likeCountCheck;
                }
            } else if (this$likeCount.equals(other$likeCount)) {
                break likeCountCheck;
            }
            return false;
        }
        final Object this$collectCount = this.getCollectCount();
        final Object other$collectCount = other.getCollectCount();
        collectCountCheck: {
            if (this$collectCount == null) {
                if (other$collectCount == null) {
                    break collectCountCheck;
                }
            } else if (this$collectCount.equals(other$collectCount)) {
                break collectCountCheck;
            }
            return false;
        }
        final Object this$forwardCount = this.getForwardCount();
        final Object other$forwardCount = other.getForwardCount();
        // The last field decides the result directly instead of breaking out of a labelled block,
        // since no later check remains.
        if (this$forwardCount == null) {
            if (other$forwardCount == null) {
                return true;
            }
        } else if (this$forwardCount.equals(other$forwardCount)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingCollectionVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userName = this.getUserName();
        result = result * 59 + (($userName == null) ? 43 : $userName.hashCode());
        final Object $likeCount = this.getLikeCount();
        result = result * 59 + (($likeCount == null) ? 43 : $likeCount.hashCode());
        final Object $collectCount = this.getCollectCount();
        result = result * 59 + (($collectCount == null) ? 43 : $collectCount.hashCode());
        final Object $forwardCount = this.getForwardCount();
        result = result * 59 + (($forwardCount == null) ? 43 : $forwardCount.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainingCollectionVo(userName=" + this.getUserName() + ", likeCount=" + this.getLikeCount() + ", collectCount=" + this.getCollectCount() + ", forwardCount=" + this.getForwardCount() + ")";
    }
}
