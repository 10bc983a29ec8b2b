/*
 * Holds one training resource as a flat value object: it extends Training with display names,
 * counters, flags, nested lists and playback addresses that callers fill through setters and read
 * back through getters. No method computes one field from another. Totals such as materialCount,
 * finishCount or chapterNum stay exactly as the caller set them, and nothing keeps them in step
 * with the lists they describe. Six getter/setter pairs override Training's, so on a TrainingsVo
 * those properties live in this class's own fields. equals, hashCode and toString read every field
 * declared here through its getter, and equals and hashCode visit the fields in one shared order
 * so that equal objects hash alike.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Role;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingLabel;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.enterprise.EnterpriseCheatVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Extends Training, so an instance can stand wherever a Training is expected and keeps all of
 * Training's accessors, with the fields below added on top. Every field here is nullable except
 * three. scoreCount, isDue and isEvaluate are primitive ints that default to 0. viewUserCount,
 * commentUserCount and downloads start at 0 but can later be set to null.
 */
public class TrainingsVo
        extends Training
        implements Serializable
{
    /**
     * Fixes the serialization version of this class. Java serialization compares it with the value
     * stored in a stream and throws InvalidClassException on a mismatch, so changing it makes
     * earlier serialized instances unreadable. Leaving it unchanged lets compatible field
     * additions still load, with default values for the new fields.
     */
    private static final long serialVersionUID = 6207960434625876786L;

    /**
     * 是否为试卷（-1试卷0 不是试卷 ）
     */
    private Integer isPaper;

    /**
     * 责任人ids
     */
    private String userIds;

    /**
     * 责任人名称
     */
    private List<Users> users;

    /**
     * 标签集合
     */
    private List<TrainingLabel> labelList;

    /**
     * 创建时间字符串
     */
    private String createTimeStr;

    /**
     * 播放路径
     */
    private String hls;

    /**
     * Plain String set only through setRtmp. It sits beside hls and flv, and the three are stored
     * and compared independently, so setting one address never fills or clears the others.
     */
    private String rtmp;

    /**
     * As with rtmp, no format or null check happens on set. equals compares it with String.equals,
     * so two addresses that differ only in letter case or a trailing slash make the two objects
     * unequal.
     */
    private String flv;

    /**
     * 资源类型 1上传视频 2转码视频  3 音频 4 文档 5 图片  ，6第三方视频（7语音，8图片，10文档，12视频，13群直播，14导播直播)
     */
    private Integer types;

    /**
     * 章节集合
     */
    private List<TrainingChapterVo> chapterVos;

    /**
     * 创建人名称
     */
    private String creatName;

    /**
     * 创建人头像
     */
    private String creatUrl;

    /**
     *
     责任人
     */

    private String userName;

    /**
     * 课件总数
     */

    private Integer materialCount;

    /**
     * 测评总数
     */
    private Integer paperCount;

    /**
     *完成课件总数
     */
    private Integer materialFinishCount;

    /**
     *完成测评总数
     */
    private Integer paperFinishCount;

    /**
     * 完成总数
     */
    private Integer finishCount;

    /**
     * 已学总数
     */
    private Integer studyCount;

    /**
     * 分类名称
     */
    private String trainingTypeName;

    /**
     * 资源分类目录
     */
    private String trainingTypePathName;

    /**
     * 资源原始分类
     */
    private String trainingTypeSourcePathName;

    /**
     * 是否为最新更新
     */
    private Integer updateType;

    /**
     * taskName is stored apart from taskId, and nothing here looks a name up from the id. A caller
     * that changes taskId must also set taskName if both are shown.
     */
    private String taskName;

    /**
     * The field keeps the spelling modulName, and its getter and setter match it, so
     * JavaBeans-style property names derived from them are modulName too. Renaming only the field
     * would leave those methods, and anything bound to them, unchanged.
     */
    private String modulName;

    /**
     * chapterNum is a separate Integer, not derived from chapterVos, and nothing keeps it equal to
     * chapterVos.size(). A null here is compared and hashed as null, not as zero.
     */
    private Integer chapterNum;

    /**
     * BigDecimal values take part in equals through BigDecimal.equals, which also compares scale.
     * A readRate of 0.5 and one of 0.50 therefore make two otherwise equal objects unequal and
     * give them different hash codes.
     */
    private BigDecimal readRate;

    /**
     * Integer flag set by the caller. equals compares it by value through Integer.equals, so two
     * separately boxed values of 1 match even when they are different Integer objects.
     */
    private Integer isLastView;

    /**
     * isLike and likeCount are independent fields: setting isLike does not change likeCount, and
     * the same holds for isCollect and collectCount below. Any increment belongs to the code that
     * calls the setters.
     */
    private Integer isLike;

    private Integer likeCount;

    private Integer isCollect;

    private Integer collectCount;

    /**
     * forwardCount starts as null, not 0, unlike viewUserCount and commentUserCount. Arithmetic on
     * the value returned by getForwardCount unboxes it and throws NullPointerException while it is
     * still unset.
     */
    private Integer forwardCount;

    /**
     * stars and score are both BigDecimal, and no rounding is applied here. Whatever scale the
     * caller passes is kept, and that scale matters to equals and hashCode as described for
     * readRate.
     */
    private BigDecimal stars;

    private BigDecimal score;

    /**
     * scoreCount is a primitive int, so it is 0 until set and can never be null. equals compares
     * it with != and hashCode adds it directly, before any boxed field is looked at.
     */
    private int scoreCount;

    /**
     * 培训资源总时长
     */
    private Integer totalTime;

    /**
     * 培训总完成状态 1 学习中 2已完成
     */
    private Integer totalStatus;

    /**
     * lecturerList holds TrainingLecturer items while lecturerVoList holds TrainingLecturerVo
     * items. The two lists and the lecturerNames string are set separately. Nothing here converts
     * one into another or keeps them the same length.
     */
    private List<TrainingLecturer> lecturerList;

    /**
     * 讲师列表
     */
    private List<TrainingLecturerVo> lecturerVoList;

    /**
     * 学习类型(1、图文学习 2、阅卷评分 3 视频学习)
     */
    private Integer learnType;

    /**
     * 任务id
     */
    private Integer taskId;

    /**
     * roleList holds TrainingUser items and roleVoList holds Role items. As with the lecturer
     * lists, each is stored as given and compared element by element in order.
     */
    private List<TrainingUser> roleList;

    /**
     * List.equals compares element by element in order, so the same roles in another order make
     * two objects unequal. An empty list never equals a null list.
     */
    private List<Role> roleVoList;

    /**
     * 课件权限
     */

    private Integer isReadPower;

    /**
     * 已观看次数
     */
    private Integer turns;

    /**
     * 学习进度（1 未完成 2已完成）
     */
    private Integer isProgress;

    /**
     * 归属
     */
    private List<OrgVo> organizeList;

    /**
     * 标签集合
     */
    private List<TagVo> tagList;

    /**
     * 标记显示哪个章节文字
     */
    private List<String> trainingChapterSearch;

    /**
     * 标记显示哪个章节附件文字
     */
    private List<String> trainingChapterAttachSearch;

    /**
     * 课件名称查询
     */
    private Boolean trainingNameSearch;

    /**
     * 是否过期(0 未过期 1过期)
     */
    private int isDue;

    /**
     * 是否已评课 (0 未 1 已评)
     */
    private int isEvaluate;

    /**
     * 文件类型 1 音频  2 视频 3转码视频 4 文字 5 网页 6,doc 7, excel 8 ppt 9, pdf 10 图片 11 zip  12 rar 13 其他 14 分享用的图片  15 微课视频, 17 PPT，预览课件页面中PPT编辑  18, 竖版h5 19视频拆条（h5文档转视频）20 Excel(markdown) 21 Word(markdown) 22 Markdown不是富文本编辑器
     */
    private Integer materialTypeLevel;

    /**
     * 来源id
     */
    private Integer sourceId;

    /**
     * 来源标签ids
     */
    private Integer originId;

    /**
     * 意义：资源证书名称
     */
    private String certificateName;

    /**
     * 是否自定义push消息 0 否 1是
     */
    private Integer customizedPush;

    /**
     * push消息提示信息
     */
    private String pushMessage;

    /**
     * push消息标题信息
     */
    private String pushTitle;

    /**
     * 培训附件
     */
    private List<TrainingMaterialAttach> trainingMaterialAttachList;


    /**
     * 阅读权限：0->全部可读,1->指定可读,2->除指定人不可读
     */
    private Integer readType;

    /**
     * 阅读权限范围
     */
    private String readNames;
    /**
     * 阅读分组
     */
    private UnitGroup readSingleGroup;
    /**
     * 阅读单位列表
     */
    private List<UnitShowVo> readSingleUnitShowList;

    /**
     * 课程状态（ 0，未开始，a，生成中 b，直播中  c，已结束  d，已关闭ch课件服务器直播异常，可遍c 邀请中 f 预约中 g 回放生成中）
     */
    public Integer newStatus;

    /**
     * 供列表使用的讲师名字 不做维护和更新
     */
    private String lecturerNames;
    /**
     * 是否物业后台审核
     * 0->否 / 1->是
     * 默认0
     */
    private Integer isUsingList;

    /**
     * 模块类型:0-培训(目前) 1-分享
     */
    private Integer moduleType;

    /**
     * 是否可分享0->否 / 1->是默认0
     */
    private Integer shareable;

    /**
     * 课件总时长
     */
    private Integer totalDuration;

    /**
     * 是否可快速学习
     */
    private Integer isFastSpeed;

    /**
     * 快速学习完成是否计入课程完成情况，0-否，1-是
     */
    private Integer isCountFastSpeed;

    /**
     * 是否允许拖动播放
     */
    private Integer dragLearn;

    /**
     * 课件归属企业/自建加群 的id
     */
    private Integer relationId;

    /**
     * 关联类型 0->所属企业 / 1-> 自建加群 默认0
     */
    private Integer relationTypeId;

    /**
     * 是否主培训资源 0->是 / 1->子文档 / 2 练习题
     */
    private Integer isMain;

    /**
     * 是否分享 0->不分享 1->分享 , 2->所有人可见
     */
    private Integer isShared;

    /**
     * 是否推荐，推荐到首页
     * 0->不推荐 / 1->主理人推荐
     * 0->不推荐 / 2->品牌推荐
     * 默认0
     */
    private Integer recommend;

    /**
     * 最新版本的id
     */
    private Integer version;

    /**
     * 微课资源id
     */
    private Integer resourceId;

    /**
     * 知识贡献者
     */
    private UnitGroup contributorGroup;

    /**
     * 知识贡献者显示列表
     */
    private List<UnitShowVo> contributorUnitShowList;

    /**
     * 知识贡献者名称
     */
    private String contributorNames;

    /**
     * 推荐值
     */
    private BigDecimal credit;

    /**
     * 观看人数
     */
    private Integer viewUserCount = 0;
    /**
     * 评论人数
     */
    private Integer commentUserCount = 0;

    /**
     * 分享时是否允许下载
     */
    private Integer downloads = 0;
    /**
     * isPush is one of the properties whose getter and setter override Training's. On a
     * TrainingsVo both methods use this private field, so calls made through a Training-typed
     * reference also land here.
     */
    private Integer isPush;

    /**
     * Compared through TrainingMessageVo.equals and hashed through its hashCode. How two
     * TrainingsVo objects compare therefore depends partly on how that class defines equality.
     */
    private TrainingMessageVo trainingMessageVo;

    /**
     * 是否需要水印  -- 0 否  1---是
     */
    private Integer hasWatermark;

    /**
     * Handled like trainingMessageVo: stored by reference, compared by its own equals, and printed
     * by its own toString inside this class's toString.
     */
    private EnterpriseCheatVo enterpriseCheatVo;

    /**
     * url480, url720 and url1080 are three independent Strings, and none is filled from another. A
     * null in any of them is allowed and printed as null.
     */
    private String url480;

    private String url720;

    private String url1080;

    public Integer getIsPaper() {
        return isPaper;
    }

    public String getUserIds() {
        return userIds;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object and its hashCode. The same holds for every List getter in this class.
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

    public Integer getTypes() {
        return types;
    }

    /**
     * Returns the stored chapter list reference, or null if setChapterVos was never called. Code
     * that iterates it needs a null check.
     */
    public List<TrainingChapterVo> getChapterVos() {
        return chapterVos;
    }

    public String getCreatName() {
        return creatName;
    }

    public String getCreatUrl() {
        return creatUrl;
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

    public String getTrainingTypePathName() {
        return trainingTypePathName;
    }

    public String getTrainingTypeSourcePathName() {
        return trainingTypeSourcePathName;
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

    public BigDecimal getStars() {
        return stars;
    }

    public BigDecimal getScore() {
        return score;
    }

    /**
     * Never returns null. An object whose score count was never set reports 0, and equals compares
     * that 0 like any value that was set.
     */
    public int getScoreCount() {
        return scoreCount;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public Integer getTotalStatus() {
        return totalStatus;
    }

    public List<TrainingLecturer> getLecturerList() {
        return lecturerList;
    }

    public List<TrainingLecturerVo> getLecturerVoList() {
        return lecturerVoList;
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

    /**
     * May return null, an empty list, or the list the caller passed to the setter; this class
     * never creates a list itself.
     */
    public List<String> getTrainingChapterSearch() {
        return trainingChapterSearch;
    }

    public List<String> getTrainingChapterAttachSearch() {
        return trainingChapterAttachSearch;
    }

    /**
     * Returns a Boolean that may be null. Using it directly in an if condition unboxes it and
     * throws NullPointerException when it was never set.
     */
    public Boolean getTrainingNameSearch() {
        return trainingNameSearch;
    }

    /**
     * getIsDue and getIsEvaluate return int, so a caller cannot tell an unset value from 0.
     */
    public int getIsDue() {
        return isDue;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public Integer getMaterialTypeLevel() {
        return materialTypeLevel;
    }

    /**
     * Overrides Training's getSourceId to return this class's own sourceId. equals, hashCode and
     * toString call this getter, so they see the value set through setSourceId on a TrainingsVo.
     */
    @Override
    public Integer getSourceId() {
        return sourceId;
    }

    public Integer getOriginId() {
        return originId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    /**
     * getCustomizedPush, getPushMessage and getPushTitle override Training's getters and read this
     * class's fields. The pushMessage and pushTitle texts are kept whatever customizedPush holds,
     * since nothing here clears them when the flag is 0.
     */
    @Override
    public Integer getCustomizedPush() {
        return customizedPush;
    }

    @Override
    public String getPushMessage() {
        return pushMessage;
    }

    @Override
    public String getPushTitle() {
        return pushTitle;
    }

    public List<TrainingMaterialAttach> getTrainingMaterialAttachList() {
        return trainingMaterialAttachList;
    }

    public Integer getReadType() {
        return readType;
    }

    public String getReadNames() {
        return readNames;
    }

    public UnitGroup getReadSingleGroup() {
        return readSingleGroup;
    }

    public List<UnitShowVo> getReadSingleUnitShowList() {
        return readSingleUnitShowList;
    }

    /**
     * newStatus is a public field, so it can be changed without the setter. equals, hashCode and
     * toString read it through this getter and so see any direct write as well.
     */
    public Integer getNewStatus() {
        return newStatus;
    }

    public String getLecturerNames() {
        return lecturerNames;
    }

    public Integer getIsUsingList() {
        return isUsingList;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public Integer getShareable() {
        return shareable;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public Integer getIsFastSpeed() {
        return isFastSpeed;
    }

    public Integer getIsCountFastSpeed() {
        return isCountFastSpeed;
    }

    public Integer getDragLearn() {
        return dragLearn;
    }

    /**
     * Overrides Training's getRelationId. relationTypeId is a separate field without an override
     * and is not set alongside it.
     */
    @Override
    public Integer getRelationId() {
        return relationId;
    }

    public Integer getRelationTypeId() {
        return relationTypeId;
    }

    public Integer getIsMain() {
        return isMain;
    }

    public Integer getIsShared() {
        return isShared;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public UnitGroup getContributorGroup() {
        return contributorGroup;
    }

    public List<UnitShowVo> getContributorUnitShowList() {
        return contributorUnitShowList;
    }

    public String getContributorNames() {
        return contributorNames;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    /**
     * Returns 0 for a new object because of the field initializer, not null. It returns null only
     * after setViewUserCount(null).
     */
    public Integer getViewUserCount() {
        return viewUserCount;
    }

    public Integer getCommentUserCount() {
        return commentUserCount;
    }

    /**
     * downloads also starts at 0 rather than null, which matters to equals: a fresh object and one
     * whose downloads was set to null are unequal.
     */
    public Integer getDownloads() {
        return downloads;
    }

    /**
     * Overrides Training's getIsPush, as the other five overriding getters do for their
     * properties.
     */
    @Override
    public Integer getIsPush() {
        return isPush;
    }

    public TrainingMessageVo getTrainingMessageVo() {
        return trainingMessageVo;
    }

    public Integer getHasWatermark() {
        return hasWatermark;
    }

    public EnterpriseCheatVo getEnterpriseCheatVo() {
        return enterpriseCheatVo;
    }

    public String getUrl480() {
        return url480;
    }

    public String getUrl720() {
        return url720;
    }

    public String getUrl1080() {
        return url1080;
    }

    public void setIsPaper(final Integer isPaper) {
        this.isPaper = isPaper;
    }

    /**
     * Stores the string as given and does not parse it or refresh users. userIds and users are
     * separate, so a caller changing one must also set the other if both are read later.
     */
    public void setUserIds(final String userIds) {
        this.userIds = userIds;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here and change hashCode. An instance used as a HashMap key or HashSet element must not have
     * its lists changed while it is stored.
     */
    public void setUsers(final List<Users> users) {
        this.users = users;
    }

    public void setLabelList(final List<TrainingLabel> labelList) {
        this.labelList = labelList;
    }

    public void setCreateTimeStr(final String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setHls(final String hls) {
        this.hls = hls;
    }

    public void setRtmp(final String rtmp) {
        this.rtmp = rtmp;
    }

    public void setFlv(final String flv) {
        this.flv = flv;
    }

    public void setTypes(final Integer types) {
        this.types = types;
    }

    public void setChapterVos(final List<TrainingChapterVo> chapterVos) {
        this.chapterVos = chapterVos;
    }

    public void setCreatName(final String creatName) {
        this.creatName = creatName;
    }

    public void setCreatUrl(final String creatUrl) {
        this.creatUrl = creatUrl;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setMaterialCount(final Integer materialCount) {
        this.materialCount = materialCount;
    }

    public void setPaperCount(final Integer paperCount) {
        this.paperCount = paperCount;
    }

    public void setMaterialFinishCount(final Integer materialFinishCount) {
        this.materialFinishCount = materialFinishCount;
    }

    public void setPaperFinishCount(final Integer paperFinishCount) {
        this.paperFinishCount = paperFinishCount;
    }

    /**
     * Takes the value as given; nothing checks it against materialFinishCount plus
     * paperFinishCount. No bound or sign check is applied by any count setter here.
     */
    public void setFinishCount(final Integer finishCount) {
        this.finishCount = finishCount;
    }

    public void setStudyCount(final Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setTrainingTypeName(final String trainingTypeName) {
        this.trainingTypeName = trainingTypeName;
    }

    public void setTrainingTypePathName(final String trainingTypePathName) {
        this.trainingTypePathName = trainingTypePathName;
    }

    public void setTrainingTypeSourcePathName(final String trainingTypeSourcePathName) {
        this.trainingTypeSourcePathName = trainingTypeSourcePathName;
    }

    public void setUpdateType(final Integer updateType) {
        this.updateType = updateType;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setModulName(final String modulName) {
        this.modulName = modulName;
    }

    public void setChapterNum(final Integer chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setReadRate(final BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setIsLastView(final Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setIsLike(final Integer isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(final Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setIsCollect(final Integer isCollect) {
        this.isCollect = isCollect;
    }

    public void setCollectCount(final Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setForwardCount(final Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setStars(final BigDecimal stars) {
        this.stars = stars;
    }

    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    /**
     * Takes a primitive int, so passing a null Integer throws NullPointerException during unboxing
     * before this method runs.
     */
    public void setScoreCount(final int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setTotalTime(final Integer totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalStatus(final Integer totalStatus) {
        this.totalStatus = totalStatus;
    }

    public void setLecturerList(final List<TrainingLecturer> lecturerList) {
        this.lecturerList = lecturerList;
    }

    /**
     * Replaces only lecturerVoList; lecturerList and lecturerNames keep their previous values.
     */
    public void setLecturerVoList(final List<TrainingLecturerVo> lecturerVoList) {
        this.lecturerVoList = lecturerVoList;
    }

    public void setLearnType(final Integer learnType) {
        this.learnType = learnType;
    }

    public void setTaskId(final Integer taskId) {
        this.taskId = taskId;
    }

    public void setRoleList(final List<TrainingUser> roleList) {
        this.roleList = roleList;
    }

    public void setRoleVoList(final List<Role> roleVoList) {
        this.roleVoList = roleVoList;
    }

    public void setIsReadPower(final Integer isReadPower) {
        this.isReadPower = isReadPower;
    }

    public void setTurns(final Integer turns) {
        this.turns = turns;
    }

    public void setIsProgress(final Integer isProgress) {
        this.isProgress = isProgress;
    }

    public void setOrganizeList(final List<OrgVo> organizeList) {
        this.organizeList = organizeList;
    }

    public void setTagList(final List<TagVo> tagList) {
        this.tagList = tagList;
    }

    /**
     * Stores the list as given, without copying or removing duplicates. Duplicate strings stay in
     * the list and count toward List.equals.
     */
    public void setTrainingChapterSearch(final List<String> trainingChapterSearch) {
        this.trainingChapterSearch = trainingChapterSearch;
    }

    public void setTrainingChapterAttachSearch(final List<String> trainingChapterAttachSearch) {
        this.trainingChapterAttachSearch = trainingChapterAttachSearch;
    }

    public void setTrainingNameSearch(final Boolean trainingNameSearch) {
        this.trainingNameSearch = trainingNameSearch;
    }

    public void setIsDue(final int isDue) {
        this.isDue = isDue;
    }

    public void setIsEvaluate(final int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public void setMaterialTypeLevel(final Integer materialTypeLevel) {
        this.materialTypeLevel = materialTypeLevel;
    }

    /**
     * Overrides Training's setter and writes only this class's sourceId field. The overriding
     * getter reads the same field, so the pair stays consistent on a TrainingsVo.
     */
    @Override
    public void setSourceId(final Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setOriginId(final Integer originId) {
        this.originId = originId;
    }

    public void setCertificateName(final String certificateName) {
        this.certificateName = certificateName;
    }

    /**
     * customizedPush, pushMessage and pushTitle each have their own overriding setter. Setting the
     * flag does not set or clear the two texts.
     */
    @Override
    public void setCustomizedPush(final Integer customizedPush) {
        this.customizedPush = customizedPush;
    }

    @Override
    public void setPushMessage(final String pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public void setPushTitle(final String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setTrainingMaterialAttachList(final List<TrainingMaterialAttach> trainingMaterialAttachList) {
        this.trainingMaterialAttachList = trainingMaterialAttachList;
    }

    public void setReadType(final Integer readType) {
        this.readType = readType;
    }

    public void setReadNames(final String readNames) {
        this.readNames = readNames;
    }

    public void setReadSingleGroup(final UnitGroup readSingleGroup) {
        this.readSingleGroup = readSingleGroup;
    }

    /**
     * Stores the display list for the read group. readSingleGroup, readNames and readType are set
     * separately and are not checked against each other.
     */
    public void setReadSingleUnitShowList(final List<UnitShowVo> readSingleUnitShowList) {
        this.readSingleUnitShowList = readSingleUnitShowList;
    }

    /**
     * The same field is public, so a write through this setter and a direct assignment to
     * newStatus have the same effect.
     */
    public void setNewStatus(final Integer newStatus) {
        this.newStatus = newStatus;
    }

    public void setLecturerNames(final String lecturerNames) {
        this.lecturerNames = lecturerNames;
    }

    public void setIsUsingList(final Integer isUsingList) {
        this.isUsingList = isUsingList;
    }

    public void setModuleType(final Integer moduleType) {
        this.moduleType = moduleType;
    }

    public void setShareable(final Integer shareable) {
        this.shareable = shareable;
    }

    /**
     * totalDuration and totalTime are separate Integer fields with no link between them here.
     */
    public void setTotalDuration(final Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setIsFastSpeed(final Integer isFastSpeed) {
        this.isFastSpeed = isFastSpeed;
    }

    public void setIsCountFastSpeed(final Integer isCountFastSpeed) {
        this.isCountFastSpeed = isCountFastSpeed;
    }

    public void setDragLearn(final Integer dragLearn) {
        this.dragLearn = dragLearn;
    }

    /**
     * Overrides Training's setRelationId. relationTypeId is set only through setRelationTypeId, so
     * both must be set when the relation changes.
     */
    @Override
    public void setRelationId(final Integer relationId) {
        this.relationId = relationId;
    }

    public void setRelationTypeId(final Integer relationTypeId) {
        this.relationTypeId = relationTypeId;
    }

    public void setIsMain(final Integer isMain) {
        this.isMain = isMain;
    }

    public void setIsShared(final Integer isShared) {
        this.isShared = isShared;
    }

    public void setRecommend(final Integer recommend) {
        this.recommend = recommend;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public void setResourceId(final Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setContributorGroup(final UnitGroup contributorGroup) {
        this.contributorGroup = contributorGroup;
    }

    /**
     * contributorUnitShowList, contributorGroup and contributorNames are three separate fields;
     * setting the list does not rebuild the names string.
     */
    public void setContributorUnitShowList(final List<UnitShowVo> contributorUnitShowList) {
        this.contributorUnitShowList = contributorUnitShowList;
    }

    public void setContributorNames(final String contributorNames) {
        this.contributorNames = contributorNames;
    }

    public void setCredit(final BigDecimal credit) {
        this.credit = credit;
    }

    /**
     * Accepts null, which replaces the initial 0. equals and hashCode then treat the count as
     * null, so the object no longer matches a fresh instance that is otherwise the same.
     */
    public void setViewUserCount(final Integer viewUserCount) {
        this.viewUserCount = viewUserCount;
    }

    public void setCommentUserCount(final Integer commentUserCount) {
        this.commentUserCount = commentUserCount;
    }

    public void setDownloads(final Integer downloads) {
        this.downloads = downloads;
    }

    /**
     * Last of the six overriding setters; like the others, it assigns this class's private field
     * and nothing else.
     */
    @Override
    public void setIsPush(final Integer isPush) {
        this.isPush = isPush;
    }

    public void setTrainingMessageVo(final TrainingMessageVo trainingMessageVo) {
        this.trainingMessageVo = trainingMessageVo;
    }

    public void setHasWatermark(final Integer hasWatermark) {
        this.hasWatermark = hasWatermark;
    }

    public void setEnterpriseCheatVo(final EnterpriseCheatVo enterpriseCheatVo) {
        this.enterpriseCheatVo = enterpriseCheatVo;
    }

    /**
     * Stores the address as given, with no format check and no effect on url720 or url1080.
     */
    public void setUrl480(final String url480) {
        this.url480 = url480;
    }

    public void setUrl720(final String url720) {
        this.url720 = url720;
    }

    public void setUrl1080(final String url1080) {
        this.url1080 = url1080;
    }

    /**
     * Compares field by field and returns false at the first mismatch. Primitive ints go first,
     * then the Integer and Boolean fields, then strings, lists, BigDecimal values and nested
     * objects. Only fields declared in this class are compared and there is no call to
     * super.equals, so state held only by Training does not affect the result.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference returns true at once, without reading any field.
        if (o == this) {
            return true;
        }
        // instanceof rejects null and any object that is not a TrainingsVo, including a plain
        // Training, so equality through this method never crosses to the parent type.
        if (!(o instanceof TrainingsVo)) {
            return false;
        }
        // The cast cannot fail, because the instanceof check above has passed.
        final TrainingsVo other = (TrainingsVo) o;
        // Asks the other object whether it accepts this one. If a subclass overrides canEqual to
        // require its own type, both a.equals(b) and b.equals(a) come out false, so the relation
        // stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Primitive fields compare with !=, so no null handling is needed. For example, a
        // scoreCount of 3 against 3 passes, and 3 against 0 returns false.
        if (this.getScoreCount() != other.getScoreCount()) {
            return false;
        }
        if (this.getIsDue() != other.getIsDue()) {
            return false;
        }
        if (this.getIsEvaluate() != other.getIsEvaluate()) {
            return false;
        }
        // Each boxed field follows one pattern: both null counts as equal, one null does not, and
        // otherwise the first value's equals decides. For isPaper, null against null passes, null
        // against 0 fails, and -1 against -1 passes.
        final Object this$isPaper = this.getIsPaper();
        final Object other$isPaper = other.getIsPaper();
        if (this$isPaper == null) {
            if (other$isPaper != null) {
                return false;
            }
        } else if (!this$isPaper.equals(other$isPaper)) {
            return false;
        }
        final Object this$types = this.getTypes();
        final Object other$types = other.getTypes();
        if (this$types == null) {
            if (other$types != null) {
                return false;
            }
        } else if (!this$types.equals(other$types)) {
            return false;
        }
        // The material and paper counts are compared one by one. Equal totals with a different
        // split, such as 3 and 2 against 2 and 3, still fail.
        final Object this$materialCount = this.getMaterialCount();
        final Object other$materialCount = other.getMaterialCount();
        if (this$materialCount == null) {
            if (other$materialCount != null) {
                return false;
            }
        } else if (!this$materialCount.equals(other$materialCount)) {
            return false;
        }
        final Object this$paperCount = this.getPaperCount();
        final Object other$paperCount = other.getPaperCount();
        if (this$paperCount == null) {
            if (other$paperCount != null) {
                return false;
            }
        } else if (!this$paperCount.equals(other$paperCount)) {
            return false;
        }
        final Object this$materialFinishCount = this.getMaterialFinishCount();
        final Object other$materialFinishCount = other.getMaterialFinishCount();
        if (this$materialFinishCount == null) {
            if (other$materialFinishCount != null) {
                return false;
            }
        } else if (!this$materialFinishCount.equals(other$materialFinishCount)) {
            return false;
        }
        final Object this$paperFinishCount = this.getPaperFinishCount();
        final Object other$paperFinishCount = other.getPaperFinishCount();
        if (this$paperFinishCount == null) {
            if (other$paperFinishCount != null) {
                return false;
            }
        } else if (!this$paperFinishCount.equals(other$paperFinishCount)) {
            return false;
        }
        final Object this$finishCount = this.getFinishCount();
        final Object other$finishCount = other.getFinishCount();
        if (this$finishCount == null) {
            if (other$finishCount != null) {
                return false;
            }
        } else if (!this$finishCount.equals(other$finishCount)) {
            return false;
        }
        final Object this$studyCount = this.getStudyCount();
        final Object other$studyCount = other.getStudyCount();
        if (this$studyCount == null) {
            if (other$studyCount != null) {
                return false;
            }
        } else if (!this$studyCount.equals(other$studyCount)) {
            return false;
        }
        final Object this$updateType = this.getUpdateType();
        final Object other$updateType = other.getUpdateType();
        if (this$updateType == null) {
            if (other$updateType != null) {
                return false;
            }
        } else if (!this$updateType.equals(other$updateType)) {
            return false;
        }
        final Object this$chapterNum = this.getChapterNum();
        final Object other$chapterNum = other.getChapterNum();
        if (this$chapterNum == null) {
            if (other$chapterNum != null) {
                return false;
            }
        } else if (!this$chapterNum.equals(other$chapterNum)) {
            return false;
        }
        final Object this$isLastView = this.getIsLastView();
        final Object other$isLastView = other.getIsLastView();
        if (this$isLastView == null) {
            if (other$isLastView != null) {
                return false;
            }
        } else if (!this$isLastView.equals(other$isLastView)) {
            return false;
        }
        final Object this$isLike = this.getIsLike();
        final Object other$isLike = other.getIsLike();
        if (this$isLike == null) {
            if (other$isLike != null) {
                return false;
            }
        } else if (!this$isLike.equals(other$isLike)) {
            return false;
        }
        final Object this$likeCount = this.getLikeCount();
        final Object other$likeCount = other.getLikeCount();
        if (this$likeCount == null) {
            if (other$likeCount != null) {
                return false;
            }
        } else if (!this$likeCount.equals(other$likeCount)) {
            return false;
        }
        final Object this$isCollect = this.getIsCollect();
        final Object other$isCollect = other.getIsCollect();
        if (this$isCollect == null) {
            if (other$isCollect != null) {
                return false;
            }
        } else if (!this$isCollect.equals(other$isCollect)) {
            return false;
        }
        final Object this$collectCount = this.getCollectCount();
        final Object other$collectCount = other.getCollectCount();
        if (this$collectCount == null) {
            if (other$collectCount != null) {
                return false;
            }
        } else if (!this$collectCount.equals(other$collectCount)) {
            return false;
        }
        final Object this$forwardCount = this.getForwardCount();
        final Object other$forwardCount = other.getForwardCount();
        if (this$forwardCount == null) {
            if (other$forwardCount != null) {
                return false;
            }
        } else if (!this$forwardCount.equals(other$forwardCount)) {
            return false;
        }
        final Object this$totalTime = this.getTotalTime();
        final Object other$totalTime = other.getTotalTime();
        if (this$totalTime == null) {
            if (other$totalTime != null) {
                return false;
            }
        } else if (!this$totalTime.equals(other$totalTime)) {
            return false;
        }
        final Object this$totalStatus = this.getTotalStatus();
        final Object other$totalStatus = other.getTotalStatus();
        if (this$totalStatus == null) {
            if (other$totalStatus != null) {
                return false;
            }
        } else if (!this$totalStatus.equals(other$totalStatus)) {
            return false;
        }
        final Object this$learnType = this.getLearnType();
        final Object other$learnType = other.getLearnType();
        if (this$learnType == null) {
            if (other$learnType != null) {
                return false;
            }
        } else if (!this$learnType.equals(other$learnType)) {
            return false;
        }
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null) {
            if (other$taskId != null) {
                return false;
            }
        } else if (!this$taskId.equals(other$taskId)) {
            return false;
        }
        final Object this$isReadPower = this.getIsReadPower();
        final Object other$isReadPower = other.getIsReadPower();
        if (this$isReadPower == null) {
            if (other$isReadPower != null) {
                return false;
            }
        } else if (!this$isReadPower.equals(other$isReadPower)) {
            return false;
        }
        final Object this$turns = this.getTurns();
        final Object other$turns = other.getTurns();
        if (this$turns == null) {
            if (other$turns != null) {
                return false;
            }
        } else if (!this$turns.equals(other$turns)) {
            return false;
        }
        final Object this$isProgress = this.getIsProgress();
        final Object other$isProgress = other.getIsProgress();
        if (this$isProgress == null) {
            if (other$isProgress != null) {
                return false;
            }
        } else if (!this$isProgress.equals(other$isProgress)) {
            return false;
        }
        // trainingNameSearch is a Boolean compared by value, so Boolean.TRUE and a separately
        // boxed true match, while null and false differ.
        final Object this$trainingNameSearch = this.getTrainingNameSearch();
        final Object other$trainingNameSearch = other.getTrainingNameSearch();
        if (this$trainingNameSearch == null) {
            if (other$trainingNameSearch != null) {
                return false;
            }
        } else if (!this$trainingNameSearch.equals(other$trainingNameSearch)) {
            return false;
        }
        final Object this$materialTypeLevel = this.getMaterialTypeLevel();
        final Object other$materialTypeLevel = other.getMaterialTypeLevel();
        if (this$materialTypeLevel == null) {
            if (other$materialTypeLevel != null) {
                return false;
            }
        } else if (!this$materialTypeLevel.equals(other$materialTypeLevel)) {
            return false;
        }
        // sourceId is read through the overriding getter, so the comparison uses this class's
        // field. The same goes for the other overridden getters below.
        final Object this$sourceId = this.getSourceId();
        final Object other$sourceId = other.getSourceId();
        if (this$sourceId == null) {
            if (other$sourceId != null) {
                return false;
            }
        } else if (!this$sourceId.equals(other$sourceId)) {
            return false;
        }
        final Object this$originId = this.getOriginId();
        final Object other$originId = other.getOriginId();
        if (this$originId == null) {
            if (other$originId != null) {
                return false;
            }
        } else if (!this$originId.equals(other$originId)) {
            return false;
        }
        final Object this$customizedPush = this.getCustomizedPush();
        final Object other$customizedPush = other.getCustomizedPush();
        if (this$customizedPush == null) {
            if (other$customizedPush != null) {
                return false;
            }
        } else if (!this$customizedPush.equals(other$customizedPush)) {
            return false;
        }
        final Object this$readType = this.getReadType();
        final Object other$readType = other.getReadType();
        if (this$readType == null) {
            if (other$readType != null) {
                return false;
            }
        } else if (!this$readType.equals(other$readType)) {
            return false;
        }
        // newStatus is compared by value here even though it is a public field, so a direct write
        // between two equals calls can change the answer.
        final Object this$newStatus = this.getNewStatus();
        final Object other$newStatus = other.getNewStatus();
        if (this$newStatus == null) {
            if (other$newStatus != null) {
                return false;
            }
        } else if (!this$newStatus.equals(other$newStatus)) {
            return false;
        }
        final Object this$isUsingList = this.getIsUsingList();
        final Object other$isUsingList = other.getIsUsingList();
        if (this$isUsingList == null) {
            if (other$isUsingList != null) {
                return false;
            }
        } else if (!this$isUsingList.equals(other$isUsingList)) {
            return false;
        }
        final Object this$moduleType = this.getModuleType();
        final Object other$moduleType = other.getModuleType();
        if (this$moduleType == null) {
            if (other$moduleType != null) {
                return false;
            }
        } else if (!this$moduleType.equals(other$moduleType)) {
            return false;
        }
        final Object this$shareable = this.getShareable();
        final Object other$shareable = other.getShareable();
        if (this$shareable == null) {
            if (other$shareable != null) {
                return false;
            }
        } else if (!this$shareable.equals(other$shareable)) {
            return false;
        }
        final Object this$totalDuration = this.getTotalDuration();
        final Object other$totalDuration = other.getTotalDuration();
        if (this$totalDuration == null) {
            if (other$totalDuration != null) {
                return false;
            }
        } else if (!this$totalDuration.equals(other$totalDuration)) {
            return false;
        }
        final Object this$isFastSpeed = this.getIsFastSpeed();
        final Object other$isFastSpeed = other.getIsFastSpeed();
        if (this$isFastSpeed == null) {
            if (other$isFastSpeed != null) {
                return false;
            }
        } else if (!this$isFastSpeed.equals(other$isFastSpeed)) {
            return false;
        }
        final Object this$isCountFastSpeed = this.getIsCountFastSpeed();
        final Object other$isCountFastSpeed = other.getIsCountFastSpeed();
        if (this$isCountFastSpeed == null) {
            if (other$isCountFastSpeed != null) {
                return false;
            }
        } else if (!this$isCountFastSpeed.equals(other$isCountFastSpeed)) {
            return false;
        }
        final Object this$dragLearn = this.getDragLearn();
        final Object other$dragLearn = other.getDragLearn();
        if (this$dragLearn == null) {
            if (other$dragLearn != null) {
                return false;
            }
        } else if (!this$dragLearn.equals(other$dragLearn)) {
            return false;
        }
        // relationId and relationTypeId are compared as separate values, so matching ids under
        // different relation types do not count as equal.
        final Object this$relationId = this.getRelationId();
        final Object other$relationId = other.getRelationId();
        if (this$relationId == null) {
            if (other$relationId != null) {
                return false;
            }
        } else if (!this$relationId.equals(other$relationId)) {
            return false;
        }
        final Object this$relationTypeId = this.getRelationTypeId();
        final Object other$relationTypeId = other.getRelationTypeId();
        if (this$relationTypeId == null) {
            if (other$relationTypeId != null) {
                return false;
            }
        } else if (!this$relationTypeId.equals(other$relationTypeId)) {
            return false;
        }
        final Object this$isMain = this.getIsMain();
        final Object other$isMain = other.getIsMain();
        if (this$isMain == null) {
            if (other$isMain != null) {
                return false;
            }
        } else if (!this$isMain.equals(other$isMain)) {
            return false;
        }
        final Object this$isShared = this.getIsShared();
        final Object other$isShared = other.getIsShared();
        if (this$isShared == null) {
            if (other$isShared != null) {
                return false;
            }
        } else if (!this$isShared.equals(other$isShared)) {
            return false;
        }
        final Object this$recommend = this.getRecommend();
        final Object other$recommend = other.getRecommend();
        if (this$recommend == null) {
            if (other$recommend != null) {
                return false;
            }
        } else if (!this$recommend.equals(other$recommend)) {
            return false;
        }
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null) {
            if (other$version != null) {
                return false;
            }
        } else if (!this$version.equals(other$version)) {
            return false;
        }
        final Object this$resourceId = this.getResourceId();
        final Object other$resourceId = other.getResourceId();
        if (this$resourceId == null) {
            if (other$resourceId != null) {
                return false;
            }
        } else if (!this$resourceId.equals(other$resourceId)) {
            return false;
        }
        // viewUserCount, commentUserCount and downloads start at 0, so two fresh instances pass
        // these checks. Setting one of them to null on only one side fails here.
        final Object this$viewUserCount = this.getViewUserCount();
        final Object other$viewUserCount = other.getViewUserCount();
        if (this$viewUserCount == null) {
            if (other$viewUserCount != null) {
                return false;
            }
        } else if (!this$viewUserCount.equals(other$viewUserCount)) {
            return false;
        }
        final Object this$commentUserCount = this.getCommentUserCount();
        final Object other$commentUserCount = other.getCommentUserCount();
        if (this$commentUserCount == null) {
            if (other$commentUserCount != null) {
                return false;
            }
        } else if (!this$commentUserCount.equals(other$commentUserCount)) {
            return false;
        }
        final Object this$downloads = this.getDownloads();
        final Object other$downloads = other.getDownloads();
        if (this$downloads == null) {
            if (other$downloads != null) {
                return false;
            }
        } else if (!this$downloads.equals(other$downloads)) {
            return false;
        }
        final Object this$isPush = this.getIsPush();
        final Object other$isPush = other.getIsPush();
        if (this$isPush == null) {
            if (other$isPush != null) {
                return false;
            }
        } else if (!this$isPush.equals(other$isPush)) {
            return false;
        }
        final Object this$hasWatermark = this.getHasWatermark();
        final Object other$hasWatermark = other.getHasWatermark();
        if (this$hasWatermark == null) {
            if (other$hasWatermark != null) {
                return false;
            }
        } else if (!this$hasWatermark.equals(other$hasWatermark)) {
            return false;
        }
        // String fields compare with String.equals, which is exact, case-sensitive and does no
        // trimming, so "1,2" and "1, 2" differ.
        final Object this$userIds = this.getUserIds();
        final Object other$userIds = other.getUserIds();
        if (this$userIds == null) {
            if (other$userIds != null) {
                return false;
            }
        } else if (!this$userIds.equals(other$userIds)) {
            return false;
        }
        // List fields use List.equals, which needs the same size and equal elements in the same
        // order, each element compared with its own equals. An empty list and null are not equal.
        final Object this$users = this.getUsers();
        final Object other$users = other.getUsers();
        if (this$users == null) {
            if (other$users != null) {
                return false;
            }
        } else if (!this$users.equals(other$users)) {
            return false;
        }
        final Object this$labelList = this.getLabelList();
        final Object other$labelList = other.getLabelList();
        if (this$labelList == null) {
            if (other$labelList != null) {
                return false;
            }
        } else if (!this$labelList.equals(other$labelList)) {
            return false;
        }
        final Object this$createTimeStr = this.getCreateTimeStr();
        final Object other$createTimeStr = other.getCreateTimeStr();
        if (this$createTimeStr == null) {
            if (other$createTimeStr != null) {
                return false;
            }
        } else if (!this$createTimeStr.equals(other$createTimeStr)) {
            return false;
        }
        final Object this$hls = this.getHls();
        final Object other$hls = other.getHls();
        if (this$hls == null) {
            if (other$hls != null) {
                return false;
            }
        } else if (!this$hls.equals(other$hls)) {
            return false;
        }
        final Object this$rtmp = this.getRtmp();
        final Object other$rtmp = other.getRtmp();
        if (this$rtmp == null) {
            if (other$rtmp != null) {
                return false;
            }
        } else if (!this$rtmp.equals(other$rtmp)) {
            return false;
        }
        final Object this$flv = this.getFlv();
        final Object other$flv = other.getFlv();
        if (this$flv == null) {
            if (other$flv != null) {
                return false;
            }
        } else if (!this$flv.equals(other$flv)) {
            return false;
        }
        // chapterVos is compared through each TrainingChapterVo's equals, in list order.
        final Object this$chapterVos = this.getChapterVos();
        final Object other$chapterVos = other.getChapterVos();
        if (this$chapterVos == null) {
            if (other$chapterVos != null) {
                return false;
            }
        } else if (!this$chapterVos.equals(other$chapterVos)) {
            return false;
        }
        final Object this$creatName = this.getCreatName();
        final Object other$creatName = other.getCreatName();
        if (this$creatName == null) {
            if (other$creatName != null) {
                return false;
            }
        } else if (!this$creatName.equals(other$creatName)) {
            return false;
        }
        final Object this$creatUrl = this.getCreatUrl();
        final Object other$creatUrl = other.getCreatUrl();
        if (this$creatUrl == null) {
            if (other$creatUrl != null) {
                return false;
            }
        } else if (!this$creatUrl.equals(other$creatUrl)) {
            return false;
        }
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null) {
            if (other$userName != null) {
                return false;
            }
        } else if (!this$userName.equals(other$userName)) {
            return false;
        }
        final Object this$trainingTypeName = this.getTrainingTypeName();
        final Object other$trainingTypeName = other.getTrainingTypeName();
        if (this$trainingTypeName == null) {
            if (other$trainingTypeName != null) {
                return false;
            }
        } else if (!this$trainingTypeName.equals(other$trainingTypeName)) {
            return false;
        }
        final Object this$trainingTypePathName = this.getTrainingTypePathName();
        final Object other$trainingTypePathName = other.getTrainingTypePathName();
        if (this$trainingTypePathName == null) {
            if (other$trainingTypePathName != null) {
                return false;
            }
        } else if (!this$trainingTypePathName.equals(other$trainingTypePathName)) {
            return false;
        }
        final Object this$trainingTypeSourcePathName = this.getTrainingTypeSourcePathName();
        final Object other$trainingTypeSourcePathName = other.getTrainingTypeSourcePathName();
        if (this$trainingTypeSourcePathName == null) {
            if (other$trainingTypeSourcePathName != null) {
                return false;
            }
        } else if (!this$trainingTypeSourcePathName.equals(other$trainingTypeSourcePathName)) {
            return false;
        }
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null) {
            if (other$taskName != null) {
                return false;
            }
        } else if (!this$taskName.equals(other$taskName)) {
            return false;
        }
        final Object this$modulName = this.getModulName();
        final Object other$modulName = other.getModulName();
        if (this$modulName == null) {
            if (other$modulName != null) {
                return false;
            }
        } else if (!this$modulName.equals(other$modulName)) {
            return false;
        }
        // readRate, stars, score and credit are BigDecimal and use BigDecimal.equals, which
        // requires equal scale as well as equal value. 4.5 and 4.50 fail here even though
        // compareTo would call them equal.
        final Object this$readRate = this.getReadRate();
        final Object other$readRate = other.getReadRate();
        if (this$readRate == null) {
            if (other$readRate != null) {
                return false;
            }
        } else if (!this$readRate.equals(other$readRate)) {
            return false;
        }
        final Object this$stars = this.getStars();
        final Object other$stars = other.getStars();
        if (this$stars == null) {
            if (other$stars != null) {
                return false;
            }
        } else if (!this$stars.equals(other$stars)) {
            return false;
        }
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null) {
            if (other$score != null) {
                return false;
            }
        } else if (!this$score.equals(other$score)) {
            return false;
        }
        // lecturerList and lecturerVoList are compared independently. Two objects whose
        // lecturerVoList match but whose lecturerList differ, for example one null and one empty,
        // are unequal.
        final Object this$lecturerList = this.getLecturerList();
        final Object other$lecturerList = other.getLecturerList();
        if (this$lecturerList == null) {
            if (other$lecturerList != null) {
                return false;
            }
        } else if (!this$lecturerList.equals(other$lecturerList)) {
            return false;
        }
        final Object this$lecturerVoList = this.getLecturerVoList();
        final Object other$lecturerVoList = other.getLecturerVoList();
        if (this$lecturerVoList == null) {
            if (other$lecturerVoList != null) {
                return false;
            }
        } else if (!this$lecturerVoList.equals(other$lecturerVoList)) {
            return false;
        }
        final Object this$roleList = this.getRoleList();
        final Object other$roleList = other.getRoleList();
        if (this$roleList == null) {
            if (other$roleList != null) {
                return false;
            }
        } else if (!this$roleList.equals(other$roleList)) {
            return false;
        }
        final Object this$roleVoList = this.getRoleVoList();
        final Object other$roleVoList = other.getRoleVoList();
        if (this$roleVoList == null) {
            if (other$roleVoList != null) {
                return false;
            }
        } else if (!this$roleVoList.equals(other$roleVoList)) {
            return false;
        }
        final Object this$organizeList = this.getOrganizeList();
        final Object other$organizeList = other.getOrganizeList();
        if (this$organizeList == null) {
            if (other$organizeList != null) {
                return false;
            }
        } else if (!this$organizeList.equals(other$organizeList)) {
            return false;
        }
        final Object this$tagList = this.getTagList();
        final Object other$tagList = other.getTagList();
        if (this$tagList == null) {
            if (other$tagList != null) {
                return false;
            }
        } else if (!this$tagList.equals(other$tagList)) {
            return false;
        }
        // trainingChapterSearch and trainingChapterAttachSearch are lists of strings, compared in
        // order and case-sensitively.
        final Object this$trainingChapterSearch = this.getTrainingChapterSearch();
        final Object other$trainingChapterSearch = other.getTrainingChapterSearch();
        if (this$trainingChapterSearch == null) {
            if (other$trainingChapterSearch != null) {
                return false;
            }
        } else if (!this$trainingChapterSearch.equals(other$trainingChapterSearch)) {
            return false;
        }
        final Object this$trainingChapterAttachSearch = this.getTrainingChapterAttachSearch();
        final Object other$trainingChapterAttachSearch = other.getTrainingChapterAttachSearch();
        if (this$trainingChapterAttachSearch == null) {
            if (other$trainingChapterAttachSearch != null) {
                return false;
            }
        } else if (!this$trainingChapterAttachSearch.equals(other$trainingChapterAttachSearch)) {
            return false;
        }
        final Object this$certificateName = this.getCertificateName();
        final Object other$certificateName = other.getCertificateName();
        if (this$certificateName == null) {
            if (other$certificateName != null) {
                return false;
            }
        } else if (!this$certificateName.equals(other$certificateName)) {
            return false;
        }
        final Object this$pushMessage = this.getPushMessage();
        final Object other$pushMessage = other.getPushMessage();
        if (this$pushMessage == null) {
            if (other$pushMessage != null) {
                return false;
            }
        } else if (!this$pushMessage.equals(other$pushMessage)) {
            return false;
        }
        final Object this$pushTitle = this.getPushTitle();
        final Object other$pushTitle = other.getPushTitle();
        if (this$pushTitle == null) {
            if (other$pushTitle != null) {
                return false;
            }
        } else if (!this$pushTitle.equals(other$pushTitle)) {
            return false;
        }
        final Object this$trainingMaterialAttachList = this.getTrainingMaterialAttachList();
        final Object other$trainingMaterialAttachList = other.getTrainingMaterialAttachList();
        if (this$trainingMaterialAttachList == null) {
            if (other$trainingMaterialAttachList != null) {
                return false;
            }
        } else if (!this$trainingMaterialAttachList.equals(other$trainingMaterialAttachList)) {
            return false;
        }
        final Object this$readNames = this.getReadNames();
        final Object other$readNames = other.getReadNames();
        if (this$readNames == null) {
            if (other$readNames != null) {
                return false;
            }
        } else if (!this$readNames.equals(other$readNames)) {
            return false;
        }
        // UnitGroup values are compared with UnitGroup.equals, so whether two read groups match
        // depends on how that class defines equality.
        final Object this$readSingleGroup = this.getReadSingleGroup();
        final Object other$readSingleGroup = other.getReadSingleGroup();
        if (this$readSingleGroup == null) {
            if (other$readSingleGroup != null) {
                return false;
            }
        } else if (!this$readSingleGroup.equals(other$readSingleGroup)) {
            return false;
        }
        final Object this$readSingleUnitShowList = this.getReadSingleUnitShowList();
        final Object other$readSingleUnitShowList = other.getReadSingleUnitShowList();
        if (this$readSingleUnitShowList == null) {
            if (other$readSingleUnitShowList != null) {
                return false;
            }
        } else if (!this$readSingleUnitShowList.equals(other$readSingleUnitShowList)) {
            return false;
        }
        final Object this$lecturerNames = this.getLecturerNames();
        final Object other$lecturerNames = other.getLecturerNames();
        if (this$lecturerNames == null) {
            if (other$lecturerNames != null) {
                return false;
            }
        } else if (!this$lecturerNames.equals(other$lecturerNames)) {
            return false;
        }
        final Object this$contributorGroup = this.getContributorGroup();
        final Object other$contributorGroup = other.getContributorGroup();
        if (this$contributorGroup == null) {
            if (other$contributorGroup != null) {
                return false;
            }
        } else if (!this$contributorGroup.equals(other$contributorGroup)) {
            return false;
        }
        final Object this$contributorUnitShowList = this.getContributorUnitShowList();
        final Object other$contributorUnitShowList = other.getContributorUnitShowList();
        if (this$contributorUnitShowList == null) {
            if (other$contributorUnitShowList != null) {
                return false;
            }
        } else if (!this$contributorUnitShowList.equals(other$contributorUnitShowList)) {
            return false;
        }
        final Object this$contributorNames = this.getContributorNames();
        final Object other$contributorNames = other.getContributorNames();
        if (this$contributorNames == null) {
            if (other$contributorNames != null) {
                return false;
            }
        } else if (!this$contributorNames.equals(other$contributorNames)) {
            return false;
        }
        final Object this$credit = this.getCredit();
        final Object other$credit = other.getCredit();
        if (this$credit == null) {
            if (other$credit != null) {
                return false;
            }
        } else if (!this$credit.equals(other$credit)) {
            return false;
        }
        final Object this$trainingMessageVo = this.getTrainingMessageVo();
        final Object other$trainingMessageVo = other.getTrainingMessageVo();
        if (this$trainingMessageVo == null) {
            if (other$trainingMessageVo != null) {
                return false;
            }
        } else if (!this$trainingMessageVo.equals(other$trainingMessageVo)) {
            return false;
        }
        final Object this$enterpriseCheatVo = this.getEnterpriseCheatVo();
        final Object other$enterpriseCheatVo = other.getEnterpriseCheatVo();
        if (this$enterpriseCheatVo == null) {
            if (other$enterpriseCheatVo != null) {
                return false;
            }
        } else if (!this$enterpriseCheatVo.equals(other$enterpriseCheatVo)) {
            return false;
        }
        // The three playback addresses are the last fields checked, so they are reached only after
        // every earlier field has matched.
        final Object this$url480 = this.getUrl480();
        final Object other$url480 = other.getUrl480();
        if (this$url480 == null) {
            if (other$url480 != null) {
                return false;
            }
        } else if (!this$url480.equals(other$url480)) {
            return false;
        }
        final Object this$url720 = this.getUrl720();
        final Object other$url720 = other.getUrl720();
        if (this$url720 == null) {
            if (other$url720 != null) {
                return false;
            }
        } else if (!this$url720.equals(other$url720)) {
            return false;
        }
        final Object this$url1080 = this.getUrl1080();
        final Object other$url1080 = other.getUrl1080();
        if (this$url1080 == null) {
            if (other$url1080 != null) {
                return false;
            }
        } else if (!this$url1080.equals(other$url1080)) {
            return false;
        }
        // Reached only when every field declared in this class has matched.
        return true;
    }

    /**
     * Called by equals on the other object: it accepts any TrainingsVo, subclasses included. A
     * subclass that adds fields to its own equals needs to override this as well to accept only
     * its own type, or equality between it and a TrainingsVo becomes one-sided.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingsVo;
    }

    /**
     * Builds the hash from the same fields, in the same order, as equals, so objects that are
     * equal always hash alike. A field added to or removed from either method has to change in the
     * other too.
     */
    @Override
    public int hashCode() {
        // 59 is the multiplier applied before each field's contribution. int arithmetic wraps on
        // overflow without error, which happens after only a few steps and still gives a
        // deterministic hash.
        final int PRIME = 59;
        // Starting from 1, with scoreCount 2, isDue 1 and isEvaluate 0, the first three steps give
        // 1*59+2 = 61, then 61*59+1 = 3600, then 3600*59+0 = 212400.
        int result = 1;
        // Primitive ints are added as they are, with no hashing step.
        result = result * PRIME + this.getScoreCount();
        result = result * PRIME + this.getIsDue();
        result = result * PRIME + this.getIsEvaluate();
        final Object $isPaper = this.getIsPaper();
        // A null field adds 43. Continuing the example, a null isPaper gives 212400*59+43 =
        // 12531643. Because Integer.hashCode is the value itself, an isPaper of 43 gives the same
        // number, and only equals tells the two apart.
        result = result * PRIME + ($isPaper == null ? 43 : $isPaper.hashCode());
        final Object $types = this.getTypes();
        result = result * PRIME + ($types == null ? 43 : $types.hashCode());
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
        final Object $updateType = this.getUpdateType();
        result = result * PRIME + ($updateType == null ? 43 : $updateType.hashCode());
        final Object $chapterNum = this.getChapterNum();
        result = result * PRIME + ($chapterNum == null ? 43 : $chapterNum.hashCode());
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
        final Object $totalTime = this.getTotalTime();
        result = result * PRIME + ($totalTime == null ? 43 : $totalTime.hashCode());
        final Object $totalStatus = this.getTotalStatus();
        result = result * PRIME + ($totalStatus == null ? 43 : $totalStatus.hashCode());
        final Object $learnType = this.getLearnType();
        result = result * PRIME + ($learnType == null ? 43 : $learnType.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $isReadPower = this.getIsReadPower();
        result = result * PRIME + ($isReadPower == null ? 43 : $isReadPower.hashCode());
        final Object $turns = this.getTurns();
        result = result * PRIME + ($turns == null ? 43 : $turns.hashCode());
        final Object $isProgress = this.getIsProgress();
        result = result * PRIME + ($isProgress == null ? 43 : $isProgress.hashCode());
        final Object $trainingNameSearch = this.getTrainingNameSearch();
        // Boolean.hashCode gives 1231 for true and 1237 for false, so true, false and null (43)
        // all add different amounts.
        result = result * PRIME + ($trainingNameSearch == null ? 43 : $trainingNameSearch.hashCode());
        final Object $materialTypeLevel = this.getMaterialTypeLevel();
        result = result * PRIME + ($materialTypeLevel == null ? 43 : $materialTypeLevel.hashCode());
        final Object $sourceId = this.getSourceId();
        // Uses the overriding getSourceId, matching what equals compares.
        result = result * PRIME + ($sourceId == null ? 43 : $sourceId.hashCode());
        final Object $originId = this.getOriginId();
        result = result * PRIME + ($originId == null ? 43 : $originId.hashCode());
        final Object $customizedPush = this.getCustomizedPush();
        result = result * PRIME + ($customizedPush == null ? 43 : $customizedPush.hashCode());
        final Object $readType = this.getReadType();
        result = result * PRIME + ($readType == null ? 43 : $readType.hashCode());
        final Object $newStatus = this.getNewStatus();
        result = result * PRIME + ($newStatus == null ? 43 : $newStatus.hashCode());
        final Object $isUsingList = this.getIsUsingList();
        result = result * PRIME + ($isUsingList == null ? 43 : $isUsingList.hashCode());
        final Object $moduleType = this.getModuleType();
        result = result * PRIME + ($moduleType == null ? 43 : $moduleType.hashCode());
        final Object $shareable = this.getShareable();
        result = result * PRIME + ($shareable == null ? 43 : $shareable.hashCode());
        final Object $totalDuration = this.getTotalDuration();
        result = result * PRIME + ($totalDuration == null ? 43 : $totalDuration.hashCode());
        final Object $isFastSpeed = this.getIsFastSpeed();
        result = result * PRIME + ($isFastSpeed == null ? 43 : $isFastSpeed.hashCode());
        final Object $isCountFastSpeed = this.getIsCountFastSpeed();
        result = result * PRIME + ($isCountFastSpeed == null ? 43 : $isCountFastSpeed.hashCode());
        final Object $dragLearn = this.getDragLearn();
        result = result * PRIME + ($dragLearn == null ? 43 : $dragLearn.hashCode());
        final Object $relationId = this.getRelationId();
        result = result * PRIME + ($relationId == null ? 43 : $relationId.hashCode());
        final Object $relationTypeId = this.getRelationTypeId();
        result = result * PRIME + ($relationTypeId == null ? 43 : $relationTypeId.hashCode());
        final Object $isMain = this.getIsMain();
        result = result * PRIME + ($isMain == null ? 43 : $isMain.hashCode());
        final Object $isShared = this.getIsShared();
        result = result * PRIME + ($isShared == null ? 43 : $isShared.hashCode());
        final Object $recommend = this.getRecommend();
        result = result * PRIME + ($recommend == null ? 43 : $recommend.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $resourceId = this.getResourceId();
        result = result * PRIME + ($resourceId == null ? 43 : $resourceId.hashCode());
        final Object $viewUserCount = this.getViewUserCount();
        // viewUserCount is 0 on a new object, so it adds 0 rather than the null value 43, unless a
        // setter stored null.
        result = result * PRIME + ($viewUserCount == null ? 43 : $viewUserCount.hashCode());
        final Object $commentUserCount = this.getCommentUserCount();
        result = result * PRIME + ($commentUserCount == null ? 43 : $commentUserCount.hashCode());
        final Object $downloads = this.getDownloads();
        result = result * PRIME + ($downloads == null ? 43 : $downloads.hashCode());
        final Object $isPush = this.getIsPush();
        result = result * PRIME + ($isPush == null ? 43 : $isPush.hashCode());
        final Object $hasWatermark = this.getHasWatermark();
        result = result * PRIME + ($hasWatermark == null ? 43 : $hasWatermark.hashCode());
        final Object $userIds = this.getUserIds();
        result = result * PRIME + ($userIds == null ? 43 : $userIds.hashCode());
        final Object $users = this.getUsers();
        // List.hashCode combines its elements in order, so reordering users changes the hash.
        // Changing the list after the object is placed in a hash-based collection leaves it filed
        // under its old hash.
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
        final Object $creatUrl = this.getCreatUrl();
        result = result * PRIME + ($creatUrl == null ? 43 : $creatUrl.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $trainingTypeName = this.getTrainingTypeName();
        result = result * PRIME + ($trainingTypeName == null ? 43 : $trainingTypeName.hashCode());
        final Object $trainingTypePathName = this.getTrainingTypePathName();
        result = result * PRIME + ($trainingTypePathName == null ? 43 : $trainingTypePathName.hashCode());
        final Object $trainingTypeSourcePathName = this.getTrainingTypeSourcePathName();
        result = result * PRIME + ($trainingTypeSourcePathName == null ? 43 : $trainingTypeSourcePathName.hashCode());
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $modulName = this.getModulName();
        result = result * PRIME + ($modulName == null ? 43 : $modulName.hashCode());
        final Object $readRate = this.getReadRate();
        // BigDecimal.hashCode depends on scale too, so 4.5 and 4.50 hash differently, in line with
        // equals.
        result = result * PRIME + ($readRate == null ? 43 : $readRate.hashCode());
        final Object $stars = this.getStars();
        result = result * PRIME + ($stars == null ? 43 : $stars.hashCode());
        final Object $score = this.getScore();
        result = result * PRIME + ($score == null ? 43 : $score.hashCode());
        final Object $lecturerList = this.getLecturerList();
        result = result * PRIME + ($lecturerList == null ? 43 : $lecturerList.hashCode());
        final Object $lecturerVoList = this.getLecturerVoList();
        result = result * PRIME + ($lecturerVoList == null ? 43 : $lecturerVoList.hashCode());
        final Object $roleList = this.getRoleList();
        result = result * PRIME + ($roleList == null ? 43 : $roleList.hashCode());
        final Object $roleVoList = this.getRoleVoList();
        result = result * PRIME + ($roleVoList == null ? 43 : $roleVoList.hashCode());
        final Object $organizeList = this.getOrganizeList();
        result = result * PRIME + ($organizeList == null ? 43 : $organizeList.hashCode());
        final Object $tagList = this.getTagList();
        result = result * PRIME + ($tagList == null ? 43 : $tagList.hashCode());
        final Object $trainingChapterSearch = this.getTrainingChapterSearch();
        result = result * PRIME + ($trainingChapterSearch == null ? 43 : $trainingChapterSearch.hashCode());
        final Object $trainingChapterAttachSearch = this.getTrainingChapterAttachSearch();
        result = result * PRIME + ($trainingChapterAttachSearch == null ? 43 : $trainingChapterAttachSearch.hashCode());
        final Object $certificateName = this.getCertificateName();
        result = result * PRIME + ($certificateName == null ? 43 : $certificateName.hashCode());
        final Object $pushMessage = this.getPushMessage();
        result = result * PRIME + ($pushMessage == null ? 43 : $pushMessage.hashCode());
        final Object $pushTitle = this.getPushTitle();
        result = result * PRIME + ($pushTitle == null ? 43 : $pushTitle.hashCode());
        final Object $trainingMaterialAttachList = this.getTrainingMaterialAttachList();
        result = result * PRIME + ($trainingMaterialAttachList == null ? 43 : $trainingMaterialAttachList.hashCode());
        final Object $readNames = this.getReadNames();
        result = result * PRIME + ($readNames == null ? 43 : $readNames.hashCode());
        final Object $readSingleGroup = this.getReadSingleGroup();
        result = result * PRIME + ($readSingleGroup == null ? 43 : $readSingleGroup.hashCode());
        final Object $readSingleUnitShowList = this.getReadSingleUnitShowList();
        result = result * PRIME + ($readSingleUnitShowList == null ? 43 : $readSingleUnitShowList.hashCode());
        final Object $lecturerNames = this.getLecturerNames();
        result = result * PRIME + ($lecturerNames == null ? 43 : $lecturerNames.hashCode());
        final Object $contributorGroup = this.getContributorGroup();
        result = result * PRIME + ($contributorGroup == null ? 43 : $contributorGroup.hashCode());
        final Object $contributorUnitShowList = this.getContributorUnitShowList();
        result = result * PRIME + ($contributorUnitShowList == null ? 43 : $contributorUnitShowList.hashCode());
        final Object $contributorNames = this.getContributorNames();
        result = result * PRIME + ($contributorNames == null ? 43 : $contributorNames.hashCode());
        final Object $credit = this.getCredit();
        result = result * PRIME + ($credit == null ? 43 : $credit.hashCode());
        final Object $trainingMessageVo = this.getTrainingMessageVo();
        result = result * PRIME + ($trainingMessageVo == null ? 43 : $trainingMessageVo.hashCode());
        final Object $enterpriseCheatVo = this.getEnterpriseCheatVo();
        result = result * PRIME + ($enterpriseCheatVo == null ? 43 : $enterpriseCheatVo.hashCode());
        final Object $url480 = this.getUrl480();
        result = result * PRIME + ($url480 == null ? 43 : $url480.hashCode());
        final Object $url720 = this.getUrl720();
        result = result * PRIME + ($url720 == null ? 43 : $url720.hashCode());
        final Object $url1080 = this.getUrl1080();
        result = result * PRIME + ($url1080 == null ? 43 : $url1080.hashCode());
        // After the many wrapping multiplications the result can be any int, negative values
        // included.
        return result;
    }

    /**
     * Lists every field declared here in declaration order, which differs from the order used by
     * equals and hashCode. Null fields print as null, and nested lists and objects print through
     * their own toString.
     */
    @Override
    public String toString() {
        // Fields from Training that are not overridden here are not printed, since the string is
        // built only from this class's getters and does not include super.toString(). Long lists
        // make the string long, because each element's toString is called in full.
        return "TrainingsVo(isPaper=" + this.getIsPaper() + ", userIds=" + this.getUserIds() + ", users=" + this.getUsers() + ", labelList=" + this.getLabelList() + ", createTimeStr=" + this.getCreateTimeStr() + ", hls=" + this.getHls() + ", rtmp=" + this.getRtmp() + ", flv=" + this.getFlv() + ", types=" + this.getTypes() + ", chapterVos=" + this.getChapterVos() + ", creatName=" + this.getCreatName() + ", creatUrl=" + this.getCreatUrl() + ", userName=" + this.getUserName() + ", materialCount=" + this.getMaterialCount() + ", paperCount=" + this.getPaperCount() + ", materialFinishCount=" + this.getMaterialFinishCount() + ", paperFinishCount=" + this.getPaperFinishCount() + ", finishCount=" + this.getFinishCount() + ", studyCount=" + this.getStudyCount() + ", trainingTypeName=" + this.getTrainingTypeName() + ", trainingTypePathName=" + this.getTrainingTypePathName() + ", trainingTypeSourcePathName=" + this.getTrainingTypeSourcePathName() + ", updateType=" + this.getUpdateType() + ", taskName=" + this.getTaskName() + ", modulName=" + this.getModulName() + ", chapterNum=" + this.getChapterNum() + ", readRate=" + this.getReadRate() + ", isLastView=" + this.getIsLastView() + ", isLike=" + this.getIsLike() + ", likeCount=" + this.getLikeCount() + ", isCollect=" + this.getIsCollect() + ", collectCount=" + this.getCollectCount() + ", forwardCount=" + this.getForwardCount() + ", stars=" + this.getStars() + ", score=" + this.getScore() + ", scoreCount=" + this.getScoreCount() + ", totalTime=" + this.getTotalTime() + ", totalStatus=" + this.getTotalStatus() + ", lecturerList=" + this.getLecturerList() + ", lecturerVoList=" + this.getLecturerVoList() + ", learnType=" + this.getLearnType() + ", taskId=" + this.getTaskId() + ", roleList=" + this.getRoleList() + ", roleVoList=" + this.getRoleVoList() + ", isReadPower=" + this.getIsReadPower() + ", turns=" + this.getTurns() + ", isProgress=" + this.getIsProgress() + ", organizeList=" + this.getOrganizeList() + ", tagList=" + this.getTagList() + ", trainingChapterSearch=" + this.getTrainingChapterSearch() + ", trainingChapterAttachSearch=" + this.getTrainingChapterAttachSearch() + ", trainingNameSearch=" + this.getTrainingNameSearch() + ", isDue=" + this.getIsDue() + ", isEvaluate=" + this.getIsEvaluate() + ", materialTypeLevel=" + this.getMaterialTypeLevel() + ", sourceId=" + this.getSourceId() + ", originId=" + this.getOriginId() + ", certificateName=" + this.getCertificateName() + ", customizedPush=" + this.getCustomizedPush() + ", pushMessage=" + this.getPushMessage() + ", pushTitle=" + this.getPushTitle() + ", trainingMaterialAttachList=" + this.getTrainingMaterialAttachList() + ", readType=" + this.getReadType() + ", readNames=" + this.getReadNames() + ", readSingleGroup=" + this.getReadSingleGroup() + ", readSingleUnitShowList=" + this.getReadSingleUnitShowList() + ", newStatus=" + this.getNewStatus() + ", lecturerNames=" + this.getLecturerNames() + ", isUsingList=" + this.getIsUsingList() + ", moduleType=" + this.getModuleType() + ", shareable=" + this.getShareable() + ", totalDuration=" + this.getTotalDuration() + ", isFastSpeed=" + this.getIsFastSpeed() + ", isCountFastSpeed=" + this.getIsCountFastSpeed() + ", dragLearn=" + this.getDragLearn() + ", relationId=" + this.getRelationId() + ", relationTypeId=" + this.getRelationTypeId() + ", isMain=" + this.getIsMain() + ", isShared=" + this.getIsShared() + ", recommend=" + this.getRecommend() + ", version=" + this.getVersion() + ", resourceId=" + this.getResourceId() + ", contributorGroup=" + this.getContributorGroup() + ", contributorUnitShowList=" + this.getContributorUnitShowList() + ", contributorNames=" + this.getContributorNames() + ", credit=" + this.getCredit() + ", viewUserCount=" + this.getViewUserCount() + ", commentUserCount=" + this.getCommentUserCount() + ", downloads=" + this.getDownloads() + ", isPush=" + this.getIsPush() + ", trainingMessageVo=" + this.getTrainingMessageVo() + ", hasWatermark=" + this.getHasWatermark() + ", enterpriseCheatVo=" + this.getEnterpriseCheatVo() + ", url480=" + this.getUrl480() + ", url720=" + this.getUrl720() + ", url1080=" + this.getUrl1080() + ")";
    }
}
