/*
 * Extends the Training model with extra values: strings, counters, integer flags, a rate, and
 * lists of users, labels, chapter records, lecturers, roles, organisations, tags and search terms.
 * Each value sits in a plain field with a getter and setter that do no checking or copying.
 * Equality, hashing and the text form are built only from the fields declared in this class, read
 * through their getters in one fixed order. Two instances that differ only in state inherited from
 * Training therefore compare equal and hash alike. Lists are held by reference, so changing one
 * after it is set also changes the object's equality and hash code.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Role;
import com.teldatro.training.export.model.Training;
import com.teldatro.training.export.model.TrainingLabel;
import com.teldatro.training.export.model.TrainingLecturer;
import com.teldatro.training.export.model.TrainingUser;
import com.teldatro.training.export.model.Users;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Serializable on top of Training. Java serialization writes every field declared here,
 * and it throws NotSerializableException if any object held in them, including a list element, is
 * not itself serializable.
 */
public class TrainingsVo extends Training implements Serializable{

    /**
     * The fixed UID lets a stream written by a class with more or fewer fields still be read back:
     * added fields arrive as null and dropped fields are ignored. Change it only when such older
     * streams must be rejected.
     */
    private static final long serialVersionUID = 6207960434625876786L;

    /**
     * 培训考试 0=不是 1=是
     */
    private Integer isPaper;

    /**
     * Kept as one String that this class never splits or checks. Nothing here ties it to the users
     * list, so the two can disagree.
     */
    private String userIds;

    //分配给谁
    private List<Users> users;

    /**
     * Stored as the caller's list, not a copy. Edits made to that list later show up in equals,
     * hashCode and toString.
     */
    private List<TrainingLabel> labelList;

    //分配记录的创建时间
    private String createTimeStr;

    /**
     * hls, rtmp and flv are three independent strings. Nothing here links them or requires any of
     * them to be set, and each one takes part in equality on its own.
     */
    private String hls;

    private String rtmp;

    private String flv;

    //学习记录
    private List<TrainingChapterVo> chapterVos;

    //创建人
    private String creatName;

    /**
     * Held apart from creatName. The two are set, compared and printed separately.
     */
    private String userName;

    //视频资料
    private Integer materialCount;
    //在线考试
    private Integer paperCount;

    /**
     * Not tied to materialCount. Nothing in this class keeps the finished count at or below the
     * total, or updates either one when the other changes.
     */
    private Integer materialFinishCount;

    /**
     * Likewise independent of paperCount, with no bound check between the two.
     */
    private Integer paperFinishCount;
    /**
     * 完成人数
     */
    private Integer finishCount;
    /**
     * 学习人数
     */
    private Integer studyCount;

    /**
     * Plain text with no link to any numeric type field here.
     */
    private String trainingTypeName;
    /**
     * 资料类型 资料类型 0=本地视频，1=优酷，2=YouTUBE
     */
    private Integer updateType;

    //任务名称
    private String taskName;

    /**
     * Stored as given. Like taskName, inside this class it only feeds equals, hashCode and
     * toString.
     */
    private String modulName;

    /**
     * 完成章节数
     */
    private Integer chapterNum;

    /**
     * 完成率
     */
    private BigDecimal readRate;

    /**
     * 是否浏览全部课程 1=是 0=不是
     */
    private Integer isLastView;

    /**
     * 是否点赞 1=是 0=不是
     */
    private Integer isLike;

    /**
     * Not derived from isLike. Setting isLike to 1 leaves this count unchanged, so callers must
     * keep the two consistent themselves.
     */
    private Integer likeCount;

    /**
     * 是否收藏 1=是 0=不是
     */
    private Integer isCollect;

    /**
     * Likewise separate from isCollect. The class never adjusts it.
     */
    private Integer collectCount;

    /**
     * An independent counter with no setter logic beyond storing the value.
     */
    private Integer forwardCount;

    /**
     * 星数
     */
    private Integer stars;

    //讲师信息
    private List<TrainingLecturer> lecturerList;

    /**
     * No range is enforced. Any Integer, including null, is stored and compared by value.
     */
    private Integer learnType;

    /**
     * Numeric id held apart from taskName. Neither is looked up from the other here.
     */
    private Integer taskId;

    //角色信息
    private List<TrainingUser> roleList;

    //角色信息
    private List<Role> roleVoList;

    /**
     * A plain Integer like the other flags. null and 0 are distinct values for equals and
     * hashCode.
     */
    private Integer isReadPower;

    /**
     * The overriding isPush accessors below read and write this field. Calls made through a
     * Training reference therefore reach this value.
     */
    private Integer isPush;

    /**
     * Stored without bounds. Negative or null values pass through unchanged.
     */
    private Integer turns;

    //学习进度
    private Integer isProgress;

    //组织分配权限
    private List<OrgVo> organizeList;

    //标签过滤对象
    private List<TagVo> tagList;

    //这个是搜索前端传来的关键字
    private List<String> trainingChapterSearch;

    /**
     * Kept apart from trainingChapterSearch. List equality is order-sensitive, so the same terms
     * in a different order make two instances unequal.
     */
    private List<String> trainingChapterAttachSearch;

    /**
     * Boxed, so it has three states: null, true and false. equals treats null and false as
     * different.
     */
    private Boolean trainingNameSearch;

    /**
     * Getters hand back the stored reference. For the Integer, String, BigDecimal and Boolean
     * fields the returned value cannot be altered through that reference, because those types are
     * immutable.
     */
    public Integer getIsPaper() {
        return isPaper;
    }

    public String getUserIds() {
        return userIds;
    }

    /**
     * Returns the live list. Adding or removing users through it changes this object's equality
     * and hash code, which matters if the object already sits in a HashSet or is a HashMap key.
     */
    public List<Users> getUsers() {
        return users;
    }

    public List<TrainingLabel> getLabelList() {
        return labelList;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getHls() {
        return hls;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getFlv() {
        return flv;
    }

    /**
     * Also returns the live list, with the same sharing rule as the other list getters.
     */
    public List<TrainingChapterVo> getChapterVos() {
        return chapterVos;
    }

    public String getCreatName() {
        return creatName;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getMaterialCount() {
        return materialCount;
    }

    public Integer getPaperCount() {
        return paperCount;
    }

    public Integer getMaterialFinishCount() {
        return materialFinishCount;
    }

    public Integer getPaperFinishCount() {
        return paperFinishCount;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public Integer getStudyCount() {
        return studyCount;
    }

    public String getTrainingTypeName() {
        return trainingTypeName;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getModulName() {
        return modulName;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    /**
     * Returns the BigDecimal as stored, with its scale kept. For example, 0.5 and 0.50 come back
     * exactly as they were set.
     */
    public BigDecimal getReadRate() {
        return readRate;
    }

    public Integer getIsLastView() {
        return isLastView;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public Integer getForwardCount() {
        return forwardCount;
    }

    public Integer getStars() {
        return stars;
    }

    public List<TrainingLecturer> getLecturerList() {
        return lecturerList;
    }

    public Integer getLearnType() {
        return learnType;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public List<TrainingUser> getRoleList() {
        return roleList;
    }

    public List<Role> getRoleVoList() {
        return roleVoList;
    }

    public Integer getIsReadPower() {
        return isReadPower;
    }

    /**
     * Overrides the Training accessor to return the field declared in this class. Code holding a
     * Training reference gets this value, and equals and hashCode read it through this method too.
     */
    @Override
    public Integer getIsPush() {
        return isPush;
    }

    public Integer getTurns() {
        return turns;
    }

    public Integer getIsProgress() {
        return isProgress;
    }

    public List<OrgVo> getOrganizeList() {
        return organizeList;
    }

    public List<TagVo> getTagList() {
        return tagList;
    }

    public List<String> getTrainingChapterSearch() {
        return trainingChapterSearch;
    }

    public List<String> getTrainingChapterAttachSearch() {
        return trainingChapterAttachSearch;
    }

    /**
     * May return null. Unboxing it directly, as in an if condition, throws NullPointerException
     * when the field was never set.
     */
    public Boolean getTrainingNameSearch() {
        return trainingNameSearch;
    }

    /**
     * Setters assign without validation. Out-of-range flags and null are accepted alike.
     */
    public void setIsPaper(Integer isPaper) {
        this.isPaper = isPaper;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    /**
     * Keeps the caller's list itself. Later edits to that list by the caller change this object's
     * state.
     */
    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public void setLabelList(List<TrainingLabel> labelList) {
        this.labelList = labelList;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public void setFlv(String flv) {
        this.flv = flv;
    }

    public void setChapterVos(List<TrainingChapterVo> chapterVos) {
        this.chapterVos = chapterVos;
    }

    public void setCreatName(String creatName) {
        this.creatName = creatName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMaterialCount(Integer materialCount) {
        this.materialCount = materialCount;
    }

    public void setPaperCount(Integer paperCount) {
        this.paperCount = paperCount;
    }

    public void setMaterialFinishCount(Integer materialFinishCount) {
        this.materialFinishCount = materialFinishCount;
    }

    public void setPaperFinishCount(Integer paperFinishCount) {
        this.paperFinishCount = paperFinishCount;
    }

    public void setFinishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }

    public void setStudyCount(Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setTrainingTypeName(String trainingTypeName) {
        this.trainingTypeName = trainingTypeName;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setModulName(String modulName) {
        this.modulName = modulName;
    }

    public void setChapterNum(Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    /**
     * The scale of the argument is kept. Setting 0.5 versus 0.50 gives instances that are not
     * equal, because BigDecimal.equals compares scale as well as value.
     */
    public void setReadRate(BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setIsLastView(Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setForwardCount(Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public void setLecturerList(List<TrainingLecturer> lecturerList) {
        this.lecturerList = lecturerList;
    }

    public void setLearnType(Integer learnType) {
        this.learnType = learnType;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setRoleList(List<TrainingUser> roleList) {
        this.roleList = roleList;
    }

    public void setRoleVoList(List<Role> roleVoList) {
        this.roleVoList = roleVoList;
    }

    public void setIsReadPower(Integer isReadPower) {
        this.isReadPower = isReadPower;
    }

    /**
     * Overrides the Training setter so the value lands in this class's own field. That keeps it
     * consistent with the overriding getter.
     */
    @Override
    public void setIsPush(Integer isPush) {
        this.isPush = isPush;
    }

    public void setTurns(Integer turns) {
        this.turns = turns;
    }

    public void setIsProgress(Integer isProgress) {
        this.isProgress = isProgress;
    }

    public void setOrganizeList(List<OrgVo> organizeList) {
        this.organizeList = organizeList;
    }

    public void setTagList(List<TagVo> tagList) {
        this.tagList = tagList;
    }

    public void setTrainingChapterSearch(List<String> trainingChapterSearch) {
        this.trainingChapterSearch = trainingChapterSearch;
    }

    public void setTrainingChapterAttachSearch(List<String> trainingChapterAttachSearch) {
        this.trainingChapterAttachSearch = trainingChapterAttachSearch;
    }

    /**
     * Accepts null as a third state alongside true and false. That state is carried into equals,
     * hashCode and toString.
     */
    public void setTrainingNameSearch(Boolean trainingNameSearch) {
        this.trainingNameSearch = trainingNameSearch;
    }

    /**
     * Compares only the fields declared here, through their getters, and returns false at the
     * first mismatch. State inherited from Training is not consulted.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // The instanceof test also rejects null, so equals(null) returns false without throwing.
        if (!(o instanceof TrainingsVo)) return false;
        final TrainingsVo other = (TrainingsVo) o;
        // Asks the other object whether it accepts this type. A subclass that narrows canEqual
        // will refuse to equal a plain TrainingsVo, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$isPaper = this.getIsPaper();
        final Object other$isPaper = other.getIsPaper();
        // Null-safe check used for every field: both null counts as a match, and exactly one null
        // as a mismatch. Otherwise the values' own equals decides, so boxed numbers match by
        // value, not identity.
        if (this$isPaper == null ? other$isPaper != null : !this$isPaper.equals(other$isPaper)) return false;
        final Object this$userIds = this.getUserIds();
        final Object other$userIds = other.getUserIds();
        if (this$userIds == null ? other$userIds != null : !this$userIds.equals(other$userIds)) return false;
        final Object this$users = this.getUsers();
        final Object other$users = other.getUsers();
        // List.equals compares element by element in order using the elements' equals. An empty
        // list and a null list are therefore unequal.
        if (this$users == null ? other$users != null : !this$users.equals(other$users)) return false;
        final Object this$labelList = this.getLabelList();
        final Object other$labelList = other.getLabelList();
        if (this$labelList == null ? other$labelList != null : !this$labelList.equals(other$labelList)) return false;
        final Object this$createTimeStr = this.getCreateTimeStr();
        final Object other$createTimeStr = other.getCreateTimeStr();
        if (this$createTimeStr == null ? other$createTimeStr != null : !this$createTimeStr.equals(other$createTimeStr))
            return false;
        final Object this$hls = this.getHls();
        final Object other$hls = other.getHls();
        if (this$hls == null ? other$hls != null : !this$hls.equals(other$hls)) return false;
        final Object this$rtmp = this.getRtmp();
        final Object other$rtmp = other.getRtmp();
        if (this$rtmp == null ? other$rtmp != null : !this$rtmp.equals(other$rtmp)) return false;
        final Object this$flv = this.getFlv();
        final Object other$flv = other.getFlv();
        if (this$flv == null ? other$flv != null : !this$flv.equals(other$flv)) return false;
        final Object this$chapterVos = this.getChapterVos();
        final Object other$chapterVos = other.getChapterVos();
        if (this$chapterVos == null ? other$chapterVos != null : !this$chapterVos.equals(other$chapterVos))
            return false;
        final Object this$creatName = this.getCreatName();
        final Object other$creatName = other.getCreatName();
        if (this$creatName == null ? other$creatName != null : !this$creatName.equals(other$creatName)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$materialCount = this.getMaterialCount();
        final Object other$materialCount = other.getMaterialCount();
        if (this$materialCount == null ? other$materialCount != null : !this$materialCount.equals(other$materialCount))
            return false;
        final Object this$paperCount = this.getPaperCount();
        final Object other$paperCount = other.getPaperCount();
        if (this$paperCount == null ? other$paperCount != null : !this$paperCount.equals(other$paperCount))
            return false;
        final Object this$materialFinishCount = this.getMaterialFinishCount();
        final Object other$materialFinishCount = other.getMaterialFinishCount();
        if (this$materialFinishCount == null ? other$materialFinishCount != null : !this$materialFinishCount.equals(other$materialFinishCount))
            return false;
        final Object this$paperFinishCount = this.getPaperFinishCount();
        final Object other$paperFinishCount = other.getPaperFinishCount();
        if (this$paperFinishCount == null ? other$paperFinishCount != null : !this$paperFinishCount.equals(other$paperFinishCount))
            return false;
        final Object this$finishCount = this.getFinishCount();
        final Object other$finishCount = other.getFinishCount();
        if (this$finishCount == null ? other$finishCount != null : !this$finishCount.equals(other$finishCount))
            return false;
        final Object this$studyCount = this.getStudyCount();
        final Object other$studyCount = other.getStudyCount();
        if (this$studyCount == null ? other$studyCount != null : !this$studyCount.equals(other$studyCount))
            return false;
        final Object this$trainingTypeName = this.getTrainingTypeName();
        final Object other$trainingTypeName = other.getTrainingTypeName();
        if (this$trainingTypeName == null ? other$trainingTypeName != null : !this$trainingTypeName.equals(other$trainingTypeName))
            return false;
        final Object this$updateType = this.getUpdateType();
        final Object other$updateType = other.getUpdateType();
        if (this$updateType == null ? other$updateType != null : !this$updateType.equals(other$updateType))
            return false;
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
        final Object this$modulName = this.getModulName();
        final Object other$modulName = other.getModulName();
        if (this$modulName == null ? other$modulName != null : !this$modulName.equals(other$modulName)) return false;
        final Object this$chapterNum = this.getChapterNum();
        final Object other$chapterNum = other.getChapterNum();
        if (this$chapterNum == null ? other$chapterNum != null : !this$chapterNum.equals(other$chapterNum))
            return false;
        final Object this$readRate = this.getReadRate();
        final Object other$readRate = other.getReadRate();
        // BigDecimal.equals also compares scale. For example, readRate 0.5 against 0.50 makes this
        // return false, even though compareTo would report them equal.
        if (this$readRate == null ? other$readRate != null : !this$readRate.equals(other$readRate)) return false;
        final Object this$isLastView = this.getIsLastView();
        final Object other$isLastView = other.getIsLastView();
        if (this$isLastView == null ? other$isLastView != null : !this$isLastView.equals(other$isLastView))
            return false;
        final Object this$isLike = this.getIsLike();
        final Object other$isLike = other.getIsLike();
        if (this$isLike == null ? other$isLike != null : !this$isLike.equals(other$isLike)) return false;
        final Object this$likeCount = this.getLikeCount();
        final Object other$likeCount = other.getLikeCount();
        if (this$likeCount == null ? other$likeCount != null : !this$likeCount.equals(other$likeCount))
            return false;
        final Object this$isCollect = this.getIsCollect();
        final Object other$isCollect = other.getIsCollect();
        if (this$isCollect == null ? other$isCollect != null : !this$isCollect.equals(other$isCollect))
            return false;
        final Object this$collectCount = this.getCollectCount();
        final Object other$collectCount = other.getCollectCount();
        if (this$collectCount == null ? other$collectCount != null : !this$collectCount.equals(other$collectCount))
            return false;
        final Object this$forwardCount = this.getForwardCount();
        final Object other$forwardCount = other.getForwardCount();
        if (this$forwardCount == null ? other$forwardCount != null : !this$forwardCount.equals(other$forwardCount))
            return false;
        final Object this$stars = this.getStars();
        final Object other$stars = other.getStars();
        if (this$stars == null ? other$stars != null : !this$stars.equals(other$stars)) return false;
        final Object this$lecturerList = this.getLecturerList();
        final Object other$lecturerList = other.getLecturerList();
        if (this$lecturerList == null ? other$lecturerList != null : !this$lecturerList.equals(other$lecturerList))
            return false;
        final Object this$learnType = this.getLearnType();
        final Object other$learnType = other.getLearnType();
        if (this$learnType == null ? other$learnType != null : !this$learnType.equals(other$learnType)) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$roleList = this.getRoleList();
        final Object other$roleList = other.getRoleList();
        if (this$roleList == null ? other$roleList != null : !this$roleList.equals(other$roleList)) return false;
        final Object this$roleVoList = this.getRoleVoList();
        final Object other$roleVoList = other.getRoleVoList();
        if (this$roleVoList == null ? other$roleVoList != null : !this$roleVoList.equals(other$roleVoList))
            return false;
        final Object this$isReadPower = this.getIsReadPower();
        final Object other$isReadPower = other.getIsReadPower();
        if (this$isReadPower == null ? other$isReadPower != null : !this$isReadPower.equals(other$isReadPower))
            return false;
        final Object this$isPush = this.getIsPush();
        final Object other$isPush = other.getIsPush();
        // Reads isPush through the overriding getter, so a further subclass that overrides it
        // again changes what is compared here.
        if (this$isPush == null ? other$isPush != null : !this$isPush.equals(other$isPush)) return false;
        final Object this$turns = this.getTurns();
        final Object other$turns = other.getTurns();
        if (this$turns == null ? other$turns != null : !this$turns.equals(other$turns)) return false;
        final Object this$isProgress = this.getIsProgress();
        final Object other$isProgress = other.getIsProgress();
        if (this$isProgress == null ? other$isProgress != null : !this$isProgress.equals(other$isProgress))
            return false;
        final Object this$organizeList = this.getOrganizeList();
        final Object other$organizeList = other.getOrganizeList();
        if (this$organizeList == null ? other$organizeList != null : !this$organizeList.equals(other$organizeList))
            return false;
        final Object this$tagList = this.getTagList();
        final Object other$tagList = other.getTagList();
        if (this$tagList == null ? other$tagList != null : !this$tagList.equals(other$tagList)) return false;
        final Object this$trainingChapterSearch = this.getTrainingChapterSearch();
        final Object other$trainingChapterSearch = other.getTrainingChapterSearch();
        if (this$trainingChapterSearch == null ? other$trainingChapterSearch != null : !this$trainingChapterSearch.equals(other$trainingChapterSearch))
            return false;
        final Object this$trainingChapterAttachSearch = this.getTrainingChapterAttachSearch();
        final Object other$trainingChapterAttachSearch = other.getTrainingChapterAttachSearch();
        if (this$trainingChapterAttachSearch == null ? other$trainingChapterAttachSearch != null : !this$trainingChapterAttachSearch.equals(other$trainingChapterAttachSearch))
            return false;
        final Object this$trainingNameSearch = this.getTrainingNameSearch();
        final Object other$trainingNameSearch = other.getTrainingNameSearch();
        // Boolean values compare by value, so null against false ends equality here.
        if (this$trainingNameSearch == null ? other$trainingNameSearch != null : !this$trainingNameSearch.equals(other$trainingNameSearch))
            return false;
        // Reached only when every declared field has matched.
        return true;
    }

    /**
     * Overrides the Training version. Only TrainingsVo instances and their subclasses are accepted
     * as equal partners.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingsVo;
    }

    /**
     * Folds the same fields that equals reads, in the same order, so equal instances always
     * produce equal hashes. Each step multiplies the running result by 59 and adds the field's
     * hash, or 43 when the field is null.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isPaper = this.getIsPaper();
        // For example, starting from 1 with isPaper = 1 (Integer hash 1) gives 1*59+1 = 60. With
        // isPaper null it gives 102, and a null userIds then gives 102*59+43 = 6061.
        result = result * PRIME + ($isPaper == null ? 43 : $isPaper.hashCode());
        final Object $userIds = this.getUserIds();
        result = result * PRIME + ($userIds == null ? 43 : $userIds.hashCode());
        final Object $users = this.getUsers();
        result = result * PRIME + ($users == null ? 43 : $users.hashCode());
        final Object $labelList = this.getLabelList();
        result = result * PRIME + ($labelList == null ? 43 : $labelList.hashCode());
        final Object $createTimeStr = this.getCreateTimeStr();
        result = result * PRIME + ($createTimeStr == null ? 43 : $createTimeStr.hashCode());
        final Object $hls = this.getHls();
        result = result * PRIME + ($hls == null ? 43 : $hls.hashCode());
        final Object $rtmp = this.getRtmp();
        result = result * PRIME + ($rtmp == null ? 43 : $rtmp.hashCode());
        final Object $flv = this.getFlv();
        result = result * PRIME + ($flv == null ? 43 : $flv.hashCode());
        final Object $chapterVos = this.getChapterVos();
        result = result * PRIME + ($chapterVos == null ? 43 : $chapterVos.hashCode());
        final Object $creatName = this.getCreatName();
        result = result * PRIME + ($creatName == null ? 43 : $creatName.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $materialCount = this.getMaterialCount();
        result = result * PRIME + ($materialCount == null ? 43 : $materialCount.hashCode());
        final Object $paperCount = this.getPaperCount();
        result = result * PRIME + ($paperCount == null ? 43 : $paperCount.hashCode());
        final Object $materialFinishCount = this.getMaterialFinishCount();
        result = result * PRIME + ($materialFinishCount == null ? 43 : $materialFinishCount.hashCode());
        final Object $paperFinishCount = this.getPaperFinishCount();
        result = result * PRIME + ($paperFinishCount == null ? 43 : $paperFinishCount.hashCode());
        final Object $finishCount = this.getFinishCount();
        result = result * PRIME + ($finishCount == null ? 43 : $finishCount.hashCode());
        final Object $studyCount = this.getStudyCount();
        result = result * PRIME + ($studyCount == null ? 43 : $studyCount.hashCode());
        final Object $trainingTypeName = this.getTrainingTypeName();
        result = result * PRIME + ($trainingTypeName == null ? 43 : $trainingTypeName.hashCode());
        final Object $updateType = this.getUpdateType();
        result = result * PRIME + ($updateType == null ? 43 : $updateType.hashCode());
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $modulName = this.getModulName();
        result = result * PRIME + ($modulName == null ? 43 : $modulName.hashCode());
        final Object $chapterNum = this.getChapterNum();
        result = result * PRIME + ($chapterNum == null ? 43 : $chapterNum.hashCode());
        final Object $readRate = this.getReadRate();
        // BigDecimal.hashCode depends on scale too, keeping it consistent with equals. As a
        // result, 0.5 and 0.50 usually hash differently.
        result = result * PRIME + ($readRate == null ? 43 : $readRate.hashCode());
        final Object $isLastView = this.getIsLastView();
        result = result * PRIME + ($isLastView == null ? 43 : $isLastView.hashCode());
        final Object $isLike = this.getIsLike();
        result = result * PRIME + ($isLike == null ? 43 : $isLike.hashCode());
        final Object $likeCount = this.getLikeCount();
        result = result * PRIME + ($likeCount == null ? 43 : $likeCount.hashCode());
        final Object $isCollect = this.getIsCollect();
        result = result * PRIME + ($isCollect == null ? 43 : $isCollect.hashCode());
        final Object $collectCount = this.getCollectCount();
        result = result * PRIME + ($collectCount == null ? 43 : $collectCount.hashCode());
        final Object $forwardCount = this.getForwardCount();
        result = result * PRIME + ($forwardCount == null ? 43 : $forwardCount.hashCode());
        final Object $stars = this.getStars();
        result = result * PRIME + ($stars == null ? 43 : $stars.hashCode());
        final Object $lecturerList = this.getLecturerList();
        result = result * PRIME + ($lecturerList == null ? 43 : $lecturerList.hashCode());
        final Object $learnType = this.getLearnType();
        result = result * PRIME + ($learnType == null ? 43 : $learnType.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $roleList = this.getRoleList();
        result = result * PRIME + ($roleList == null ? 43 : $roleList.hashCode());
        final Object $roleVoList = this.getRoleVoList();
        result = result * PRIME + ($roleVoList == null ? 43 : $roleVoList.hashCode());
        final Object $isReadPower = this.getIsReadPower();
        result = result * PRIME + ($isReadPower == null ? 43 : $isReadPower.hashCode());
        final Object $isPush = this.getIsPush();
        result = result * PRIME + ($isPush == null ? 43 : $isPush.hashCode());
        final Object $turns = this.getTurns();
        result = result * PRIME + ($turns == null ? 43 : $turns.hashCode());
        final Object $isProgress = this.getIsProgress();
        result = result * PRIME + ($isProgress == null ? 43 : $isProgress.hashCode());
        final Object $organizeList = this.getOrganizeList();
        result = result * PRIME + ($organizeList == null ? 43 : $organizeList.hashCode());
        final Object $tagList = this.getTagList();
        result = result * PRIME + ($tagList == null ? 43 : $tagList.hashCode());
        final Object $trainingChapterSearch = this.getTrainingChapterSearch();
        result = result * PRIME + ($trainingChapterSearch == null ? 43 : $trainingChapterSearch.hashCode());
        final Object $trainingChapterAttachSearch = this.getTrainingChapterAttachSearch();
        result = result * PRIME + ($trainingChapterAttachSearch == null ? 43 : $trainingChapterAttachSearch.hashCode());
        final Object $trainingNameSearch = this.getTrainingNameSearch();
        result = result * PRIME + ($trainingNameSearch == null ? 43 : $trainingNameSearch.hashCode());
        // int arithmetic wraps silently on overflow across the long chain of multiplications. The
        // result may be negative, which hash-based collections accept.
        return result;
    }

    /**
     * Prints the fields declared here in the same order as equals. Nested lists use their
     * elements' toString, null values print as "null", and state inherited from Training is not
     * included.
     */
    @Override
    public String toString() {
        return "TrainingsVo(isPaper=" + this.getIsPaper() + ", userIds=" + this.getUserIds() + ", users=" + this.getUsers() + ", labelList=" + this.getLabelList() + ", createTimeStr=" + this.getCreateTimeStr() + ", hls=" + this.getHls() + ", rtmp=" + this.getRtmp() + ", flv=" + this.getFlv() + ", chapterVos=" + this.getChapterVos() + ", creatName=" + this.getCreatName() + ", userName=" + this.getUserName() + ", materialCount=" + this.getMaterialCount() + ", paperCount=" + this.getPaperCount() + ", materialFinishCount=" + this.getMaterialFinishCount() + ", paperFinishCount=" + this.getPaperFinishCount() + ", finishCount=" + this.getFinishCount() + ", studyCount=" + this.getStudyCount() + ", trainingTypeName=" + this.getTrainingTypeName() + ", updateType=" + this.getUpdateType() + ", taskName=" + this.getTaskName() + ", modulName=" + this.getModulName() + ", chapterNum=" + this.getChapterNum() + ", readRate=" + this.getReadRate() + ", isLastView=" + this.getIsLastView() + ", isLike=" + this.getIsLike() + ", likeCount=" + this.getLikeCount() + ", isCollect=" + this.getIsCollect() + ", collectCount=" + this.getCollectCount() + ", forwardCount=" + this.getForwardCount() + ", stars=" + this.getStars() + ", lecturerList=" + this.getLecturerList() + ", learnType=" + this.getLearnType() + ", taskId=" + this.getTaskId() + ", roleList=" + this.getRoleList() + ", roleVoList=" + this.getRoleVoList() + ", isReadPower=" + this.getIsReadPower() + ", isPush=" + this.getIsPush() + ", turns=" + this.getTurns() + ", isProgress=" + this.getIsProgress() + ", organizeList=" + this.getOrganizeList() + ", tagList=" + this.getTagList() + ", trainingChapterSearch=" + this.getTrainingChapterSearch() + ", trainingChapterAttachSearch=" + this.getTrainingChapterAttachSearch() + ", trainingNameSearch=" + this.getTrainingNameSearch() + ")";
    }
}
