/*
 * Groups one learner's data with that learner's linked post records and a separate count of those
 * posts. All three fields are independent setter-filled values. Nothing ties learnNum to the size
 * of postUserVoList, so a caller filling one should fill the other to match. equals, hashCode and
 * toString cover all three fields and defer to UserDataVo and UserPostReportVo for the nested
 * parts.
 */
package com.teldatro.training.vo.post;

import com.teldatro.training.vo.UserDataVo;

import java.io.Serializable;
import java.util.List;

public class PostReportVo implements Serializable {


    private static final long serialVersionUID = -1L;
    /**
     * 学员信息
     */
    private UserDataVo userDataVo;
    /**
     * 关联的岗位数
     */
    private Integer learnNum;
    /**
     * 关联岗位信息
     */
    private List<UserPostReportVo> postUserVoList;

    public UserDataVo getUserDataVo() {
        return this.userDataVo;
    }

    public Integer getLearnNum() {
        return this.learnNum;
    }

    public List<UserPostReportVo> getPostUserVoList() {
        return this.postUserVoList;
    }

    public void setUserDataVo(final UserDataVo userDataVo) {
        this.userDataVo = userDataVo;
    }

    /**
     * Set independently of the list, so reading this count does not inspect postUserVoList.
     */
    public void setLearnNum(final Integer learnNum) {
        this.learnNum = learnNum;
    }

    public void setPostUserVoList(final List<UserPostReportVo> postUserVoList) {
        this.postUserVoList = postUserVoList;
    }

    /**
     * learnNum is checked first, then the learner data, then the list. The learner data and list
     * elements are compared through their own equals methods.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PostReportVo)) return false;
        final PostReportVo other = (PostReportVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$learnNum = this.getLearnNum();
        final Object other$learnNum = other.getLearnNum();
        if (this$learnNum == null ? other$learnNum != null : !this$learnNum.equals(other$learnNum))
            return false;
        final Object this$userDataVo = this.getUserDataVo();
        final Object other$userDataVo = other.getUserDataVo();
        // The result here is only as precise as UserDataVo's equals. If that class does not
        // override equals, two distinct instances never match.
        if (this$userDataVo == null ? other$userDataVo != null : !this$userDataVo.equals(other$userDataVo))
            return false;
        final Object this$postUserVoList = this.getPostUserVoList();
        final Object other$postUserVoList = other.getPostUserVoList();
        if (this$postUserVoList == null ? other$postUserVoList != null : !this$postUserVoList.equals(other$postUserVoList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PostReportVo;
    }

    /**
     * Combines learnNum, the learner data and the list with 59 and 43, matching the fields and
     * order that equals uses.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $learnNum = this.getLearnNum();
        result = result * PRIME + ($learnNum == null ? 43 : $learnNum.hashCode());
        final Object $userDataVo = this.getUserDataVo();
        result = result * PRIME + ($userDataVo == null ? 43 : $userDataVo.hashCode());
        final Object $postUserVoList = this.getPostUserVoList();
        result = result * PRIME + ($postUserVoList == null ? 43 : $postUserVoList.hashCode());
        return result;
    }

    /**
     * Nested objects print through their own toString, so the output grows with the size of the
     * post list.
     */
    @Override
    public String toString() {
        return "PostReportVo(userDataVo=" + this.getUserDataVo() + ", learnNum=" + this.getLearnNum() + ", postUserVoList=" + this.getPostUserVoList() + ")";
    }
}
