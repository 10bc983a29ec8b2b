/*
 * Carries a training comment together with display data set onto it: the author's and the
 * replied-to user's names and image URLs, a star rating, like state and count, an organisation
 * name, a target object, a block user name, and a nested list of replies of this same type, so one
 * instance can hold a whole reply tree. Accessors read and write fields with no checks. equals,
 * hashCode and toString cover only the thirteen fields declared here and walk into the reply list
 * element by element. Whatever TrainingComment holds takes no part in them.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingComment;

import java.io.Serializable;
import java.util.List;

/**
 * Because Serializable is declared here, every non-transient field must be serializable when it is
 * written out. That includes the list object behind commentList and every reply nested in it.
 */
public class TrainingCommentVo extends TrainingComment implements Serializable {
	
	/**
	 * Fixed stream version id; changing it makes earlier serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 357727455530175150L;

	private String userName;

	private String replyName;

	private Integer replyUserId;

	private String userImageUrl;

	private String replyUserImageUrl;

	private Integer stars;

	/**
	 * Each reply here is a full TrainingCommentVo that may carry its own list, so equals, hashCode
	 * and toString recurse through every level. Null and an empty list are distinct states: they
	 * compare unequal and hash to 43 and 1 respectively.
	 */
	private List<TrainingCommentVo> commentList;

	private String organizeName;

	/**
	 * Boxed rather than boolean, so null compares and hashes differently from any value that has
	 * been set.
	 */
	private Integer isLike;

	private Integer likesCount;
	
	//对象名称 为了区别是业务课程下的评论还是章节名称下的评论
	private String objectName;
	//对象Id 根据对象来获取评论
	private Integer objectId;
	
	private String blockUserName;

	public String getUserName() {
		return userName;
	}

	public String getReplyName() {
		return replyName;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getReplyUserImageUrl() {
		return replyUserImageUrl;
	}

	public Integer getStars() {
		return stars;
	}

	public List<TrainingCommentVo> getCommentList() {
		return commentList;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public Integer getIsLike() {
		return isLike;
	}

	public Integer getLikesCount() {
		return likesCount;
	}

	public String getObjectName() {
		return objectName;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public String getBlockUserName() {
		return blockUserName;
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

	public void setStars(final Integer stars) {
		this.stars = stars;
	}

	/**
	 * Keeps the caller's list reference as is, so later changes the caller makes to that list also
	 * change this instance's equals and hashCode results.
	 */
	public void setCommentList(final List<TrainingCommentVo> commentList) {
		this.commentList = commentList;
	}

	public void setOrganizeName(final String organizeName) {
		this.organizeName = organizeName;
	}

	public void setIsLike(final Integer isLike) {
		this.isLike = isLike;
	}

	public void setLikesCount(final Integer likesCount) {
		this.likesCount = likesCount;
	}

	public void setObjectName(final String objectName) {
		this.objectName = objectName;
	}

	public void setObjectId(final Integer objectId) {
		this.objectId = objectId;
	}

	public void setBlockUserName(final String blockUserName) {
		this.blockUserName = blockUserName;
	}

	/**
	 * Two instances are equal when all thirteen declared fields match, with null matching only
	 * null. Inherited TrainingComment fields are not compared, so comments that differ only in
	 * superclass state count as equal, for example in a HashSet.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingCommentVo)) return false;
		final TrainingCommentVo other = (TrainingCommentVo) o;
		// Asks the other object as well, so a subclass that narrows canEqual is not reported equal
		// to a plain instance from this side either; this keeps equals symmetric.
		if (!other.canEqual((Object) this)) return false;
		final Object this$replyUserId = this.getReplyUserId();
		final Object other$replyUserId = other.getReplyUserId();
		// The five Integer fields are checked first, so a mismatch there returns false before the
		// strings and the reply list are compared.
		if (this$replyUserId == null ? other$replyUserId != null : !((Object) this$replyUserId).equals(other$replyUserId)) return false;
		final Object this$stars = this.getStars();
		final Object other$stars = other.getStars();
		if (this$stars == null ? other$stars != null : !((Object) this$stars).equals(other$stars)) return false;
		final Object this$isLike = this.getIsLike();
		final Object other$isLike = other.getIsLike();
		if (this$isLike == null ? other$isLike != null : !((Object) this$isLike).equals(other$isLike)) return false;
		final Object this$likesCount = this.getLikesCount();
		final Object other$likesCount = other.getLikesCount();
		if (this$likesCount == null ? other$likesCount != null : !((Object) this$likesCount).equals(other$likesCount)) return false;
		final Object this$objectId = this.getObjectId();
		final Object other$objectId = other.getObjectId();
		if (this$objectId == null ? other$objectId != null : !((Object) this$objectId).equals(other$objectId)) return false;
		final Object this$userName = this.getUserName();
		final Object other$userName = other.getUserName();
		if (this$userName == null ? other$userName != null : !((Object) this$userName).equals(other$userName)) return false;
		final Object this$replyName = this.getReplyName();
		final Object other$replyName = other.getReplyName();
		if (this$replyName == null ? other$replyName != null : !((Object) this$replyName).equals(other$replyName)) return false;
		final Object this$userImageUrl = this.getUserImageUrl();
		final Object other$userImageUrl = other.getUserImageUrl();
		if (this$userImageUrl == null ? other$userImageUrl != null : !((Object) this$userImageUrl).equals(other$userImageUrl)) return false;
		final Object this$replyUserImageUrl = this.getReplyUserImageUrl();
		final Object other$replyUserImageUrl = other.getReplyUserImageUrl();
		if (this$replyUserImageUrl == null ? other$replyUserImageUrl != null : !((Object) this$replyUserImageUrl).equals(other$replyUserImageUrl))
			return false;
		final Object this$commentList = this.getCommentList();
		final Object other$commentList = other.getCommentList();
		// List equality compares sizes and then each reply in order through this same equals, so
		// two trees are equal only when every nested level matches.
		if (this$commentList == null ? other$commentList != null : !((Object) this$commentList).equals(other$commentList)) return false;
		final Object this$organizeName = this.getOrganizeName();
		final Object other$organizeName = other.getOrganizeName();
		if (this$organizeName == null ? other$organizeName != null : !((Object) this$organizeName).equals(other$organizeName)) return false;
		final Object this$objectName = this.getObjectName();
		final Object other$objectName = other.getObjectName();
		if (this$objectName == null ? other$objectName != null : !((Object) this$objectName).equals(other$objectName)) return false;
		final Object this$blockUserName = this.getBlockUserName();
		final Object other$blockUserName = other.getBlockUserName();
		if (this$blockUserName == null ? other$blockUserName != null : !((Object) this$blockUserName).equals(other$blockUserName)) return false;
		return true;
	}

	/**
	 * Overrides the hook declared by TrainingComment; equals calls it on the other object so both
	 * sides must agree.
	 */
	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingCommentVo;
	}

	/**
	 * Mixes the same thirteen fields in the order equals checks them, so equal instances get equal
	 * hashes. Each step multiplies by 59 and adds the field's hash, or 43 for null. For example,
	 * replyUserId 5 and then stars null gives (1*59+5)*59+43 = 3819, and overflow wraps silently.
	 * Since every field is mutable, changing one after storing the instance in a hash-based
	 * collection leaves it under a stale hash.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $replyUserId = this.getReplyUserId();
		result = result * PRIME + ($replyUserId == null ? 43 : ((Object) $replyUserId).hashCode());
		final Object $stars = this.getStars();
		result = result * PRIME + ($stars == null ? 43 : ((Object) $stars).hashCode());
		final Object $isLike = this.getIsLike();
		result = result * PRIME + ($isLike == null ? 43 : ((Object) $isLike).hashCode());
		final Object $likesCount = this.getLikesCount();
		result = result * PRIME + ($likesCount == null ? 43 : ((Object) $likesCount).hashCode());
		final Object $objectId = this.getObjectId();
		result = result * PRIME + ($objectId == null ? 43 : ((Object) $objectId).hashCode());
		final Object $userName = this.getUserName();
		result = result * PRIME + ($userName == null ? 43 : ((Object) $userName).hashCode());
		final Object $replyName = this.getReplyName();
		result = result * PRIME + ($replyName == null ? 43 : ((Object) $replyName).hashCode());
		final Object $userImageUrl = this.getUserImageUrl();
		result = result * PRIME + ($userImageUrl == null ? 43 : ((Object) $userImageUrl).hashCode());
		final Object $replyUserImageUrl = this.getReplyUserImageUrl();
		result = result * PRIME + ($replyUserImageUrl == null ? 43 : ((Object) $replyUserImageUrl).hashCode());
		final Object $commentList = this.getCommentList();
		// The reply list's hash folds in every nested reply's hash, so its cost grows with the
		// size of the whole tree.
		result = result * PRIME + ($commentList == null ? 43 : ((Object) $commentList).hashCode());
		final Object $organizeName = this.getOrganizeName();
		result = result * PRIME + ($organizeName == null ? 43 : ((Object) $organizeName).hashCode());
		final Object $objectName = this.getObjectName();
		result = result * PRIME + ($objectName == null ? 43 : ((Object) $objectName).hashCode());
		final Object $blockUserName = this.getBlockUserName();
		result = result * PRIME + ($blockUserName == null ? 43 : ((Object) $blockUserName).hashCode());
		return result;
	}

	/**
	 * Prints every declared field, including the reply list, which prints each nested reply
	 * through this same method, so the output grows with the tree.
	 */
	@Override
	public String toString() {
		return "TrainingCommentVo(userName=" + this.getUserName() + ", replyName=" + this.getReplyName() + ", replyUserId=" + this.getReplyUserId() + ", userImageUrl=" + this.getUserImageUrl() + ", replyUserImageUrl=" + this.getReplyUserImageUrl() + ", stars=" + this.getStars() + ", commentList=" + this.getCommentList() + ", organizeName=" + this.getOrganizeName() + ", isLike=" + this.getIsLike() + ", likesCount=" + this.getLikesCount() + ", objectName=" + this.getObjectName() + ", objectId=" + this.getObjectId() + ", blockUserName=" + this.getBlockUserName() + ")";
	}
}
