/*
 * Carries one training material to callers. It extends TrainingMaterial and adds display data
 * (creator name and avatar, folder path names, lecturers) and task data (message id, dates, read
 * rate, study count). It also adds product pictures and parameters, counters, and, for each of the
 * read, download, cache and contributor scopes, a UnitGroup, a UnitShowVo list and a joined name
 * string. All accessors store and return references without copying, so a list or Date passed in
 * stays shared with the caller. Equality and hashing use only the inherited getId(), so an
 * instance needs its id set before it is compared or put in a hashed collection; Lombok's
 * @ToString, by its default, prints only the fields declared here and not the superclass fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialPower;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @description: 素材VO
 **/
@ToString
public class TrainingMaterialVo extends TrainingMaterial implements Serializable {
    /**
     * Fixed serialization id: changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException, and serializing an instance succeeds only if
     * every non-null field value is itself serializable.
     */
    private static final long serialVersionUID = -2518152483235275490L;

    private Integer resourceId;
    // 创建人名称字段
    private String createName;
    //创建人头像地址
    private String createUrl;
    // 素材类型名称
    private String materialTypeName;
    // 素材树文件夹路径全称(包括素材名称)
    private String materialTypePathName;
    // 素材树文件夹路径的空间资源目录
    private String materialTypeSourcePathName;
    // 素材树文件夹创建人
    private Integer materialTypeCreater;
    // 权限数组
    private List<TrainingMaterialPower> powerList;
    //课程讲师
    private List<TrainingLecturerVo> lecturerVoList;
    //课程讲师
    private List<TrainingLecturer> lecturerList;
    //课程讲师名称
    private String lecturers;
    // 是否有权限
    private Integer isPower;
    // 消息标题
    private String title;
    // 消息id
    private Long mesgId;
    // 更新状态
    private Integer updateType;
    // 模块status
    private Integer moduleType;
    // 模块名
    private String modulName;
    // 任务描述
    private String taskName;
    // 素材是否有消息任务
    private Integer isUsingList;
    // 任务开始时间
    private Date startDate;
    // 任务结束时间
    private Date endDate;
    //任务下发，阅读进度（%）
    private BigDecimal readRate;
    // 素材员工学习任务总人数
    private Integer studyCount;
    // 时间描述
    private String timeStr;
    //任务状态
    private Integer taskStatus;
    //产品图和细节图
    private List<TrainingMaterialProductPicture> productMainPictureList;
    /**
     * Second picture list under the heading above, with the same element type as
     * productMainPictureList; the two lists are set and read independently of each other.
     */
    private List<TrainingMaterialProductPicture> productPictureList;
    //产品参数
    private List<TrainingMaterialParameter> parameterList;
    //标识位
    private String remark;
    // 排序位置（列表使用）
    private Integer rowNum;

    // 文件夹层次
    private Integer materialTypeLevel;

    // 源素材ID
    private Integer sourceId;

    // 原始素材ID
    private Integer originId;

    // 最后查看标识
    private Integer isLastView;

    // 新建素材标识
    private Integer isNew;

    // 新闻等文本内容
    private String content;

    /**
     * 阅读范围
     */
    private Integer readType;
    /**
     * 下载范围
     */
    private Integer downloadType;
    /**
     * 缓存范围
     */
    private Integer cacheType;


    /**
     * 可读人id
     */
    private UnitGroup readSingleGroup;

    /**
     * 可读人名称
     */
    private List<UnitShowVo> readSingleUnitShowList;

    /**
     * 展示可阅读人名称
     */
    private String readNames;

    /**
     * 可下载人ids
     */
    private UnitGroup downloadSingleGroup;

    /**
     * 可下载人名称
     */
    private List<UnitShowVo> downloadSingleUnitShowList;

    /**
     * 展示可下载人名称
     */
    private String downloadNames;

    /**
     * 可缓存人id
     */
    private UnitGroup cacheSingleGroup;

    /**
     * 可缓存人名称
     */
    private List<UnitShowVo> cacheSingleUnitShowList;

    /**
     * 展示可缓存人名称
     */
    private String cacheNames;

    /**
     * 可能贡献的人id
     */
    private UnitGroup contributorGroup;

    /**
     * 可能贡献的人名称
     */
    private List<UnitShowVo> contributorUnitShowList;

    /**
     * 展示可能贡献人名单
     */
    private String contributorNames;

    //附件素材列表
    private List<TrainingMaterialAttach> trainingMaterialAttachList;

    //素材内容id
    private Integer materialCommentId;

    /**
     * Integer flag rather than boolean, so it is null when no value was set; callers must check
     * for null before unboxing it.
     */
    private Integer isLike;

    /**
     * Same Integer flag form as isLike, so null is possible here too.
     */
    private Integer isCollect;

    //是否允许被快速播放
    private Integer isFastSpeed;
    //倍速开关
    private Integer isCountFastSpeed;
    //拖拽学习开关
    private Integer dragLearn;
    //关联二级附件id
    private Integer chapterAttachId;

    /**
     * 素材被查看的次数
     */
    private Integer viewCount;

    /**
     * 素材被喜欢的次数
     */
    private Integer likeCount;

    /**
     * 素材评分
     */
    private BigDecimal score;

    /**
     * 列表中的version字段
     */
    private Integer version;

    /**
     * 该素材的下载次数
     */
    private Integer downloads;

    /**
     * 查看此素材的总用户
     */
    private Integer viewUserCount;

    /**
     * 关联的素材评论用户数量
     */
    private Integer commentUserCount;

    /**
     * 是否热门
     */
    private Integer recommend;

    /**
     * 素材是否已经下发的标志
     */
    private Integer isPush;

    /**
     * 素材关联的任务消息
     */
    private TrainingMessageVo trainingMessageVo;

    /**
     * 关联id
     */
    private Integer relationId;

    /**
     * 关联typeId
     */
    private Integer relationTypeId;


    /**写入主副素材冗余字段**/
    private Integer isMain;
    /**
     * Declared with isMain under the redundant-field heading above; none of these values are
     * derived in this class, they are only stored and returned.
     */
    private Integer isShared;
    /**
     * Plain string stored as given; no format is checked.
     */
    private String watermarkUrl;
    /**
     * Two instances are equal when their inherited ids are equal, whatever their other fields
     * hold; for example, two VOs both with id 7 but different titles or read rates count as one
     * element in a HashSet. The id of this instance must be non-null, because getId() is
     * dereferenced directly.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof is also false for null, so equals(null) returns false; subclasses of this
        // class pass the check and are compared by id as well.
        if (!(object instanceof TrainingMaterialVo)) {
            return false;
        }
        TrainingMaterialVo trainingMaterial = (TrainingMaterialVo) object;
        // Uses equals on the two ids rather than ==, so two separate id objects holding the same
        // value still match.
        return this.getId().equals(trainingMaterial.getId());
    }

    /**
     * Hashes only the id, which matches equals, so equal instances land in the same bucket;
     * changing the id of an instance already stored in a HashSet or as a HashMap key leaves it
     * under the old hash, where lookups no longer find it.
     */
    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

    public Integer getResourceId() {
        return this.resourceId;
    }

    public String getCreateName() {
        return this.createName;
    }

    public String getCreateUrl() {
        return this.createUrl;
    }

    public String getMaterialTypeName() {
        return this.materialTypeName;
    }

    /**
     * Path names are stored as given; this class does not build them from materialTypeName or
     * materialTypeLevel.
     */
    public String getMaterialTypePathName() {
        return this.materialTypePathName;
    }

    public String getMaterialTypeSourcePathName() {
        return this.materialTypeSourcePathName;
    }

    public Integer getMaterialTypeCreater() {
        return this.materialTypeCreater;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object; the result is null until setPowerList is called.
     */
    public List<TrainingMaterialPower> getPowerList() {
        return this.powerList;
    }

    /**
     * lecturerVoList and lecturerList are independent fields: setting one does not fill the other,
     * and neither is joined into lecturers here.
     */
    public List<TrainingLecturerVo> getLecturerVoList() {
        return this.lecturerVoList;
    }

    public List<TrainingLecturer> getLecturerList() {
        return this.lecturerList;
    }

    public String getLecturers() {
        return this.lecturers;
    }

    public Integer getIsPower() {
        return this.isPower;
    }

    public String getTitle() {
        return this.title;
    }

    public Long getMesgId() {
        return this.mesgId;
    }

    public Integer getUpdateType() {
        return this.updateType;
    }

    public Integer getModuleType() {
        return this.moduleType;
    }

    public String getModulName() {
        return this.modulName;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public Integer getIsUsingList() {
        return this.isUsingList;
    }

    /**
     * Returns the stored Date object itself; because Date is mutable, calling setTime on the
     * result also changes this object's start date.
     */
    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    /**
     * BigDecimal is immutable, so sharing the stored instance with callers cannot change it; no
     * range is checked, and the value is whatever was set.
     */
    public BigDecimal getReadRate() {
        return this.readRate;
    }

    /**
     * Integer count that may be null; no relation to readRate is computed here.
     */
    public Integer getStudyCount() {
        return this.studyCount;
    }

    public String getTimeStr() {
        return this.timeStr;
    }

    public Integer getTaskStatus() {
        return this.taskStatus;
    }

    public List<TrainingMaterialProductPicture> getProductMainPictureList() {
        return this.productMainPictureList;
    }

    public List<TrainingMaterialProductPicture> getProductPictureList() {
        return this.productPictureList;
    }

    public List<TrainingMaterialParameter> getParameterList() {
        return this.parameterList;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * Returned as set; this class does not assign row positions.
     */
    public Integer getRowNum() {
        return this.rowNum;
    }

    public Integer getMaterialTypeLevel() {
        return this.materialTypeLevel;
    }

    /**
     * sourceId and originId are separate fields; neither is derived from the other or from getId()
     * here.
     */
    public Integer getSourceId() {
        return this.sourceId;
    }

    public Integer getOriginId() {
        return this.originId;
    }

    public Integer getIsLastView() {
        return this.isLastView;
    }

    public Integer getIsNew() {
        return this.isNew;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Stored as set; this class does not check it against readSingleGroup or against any range.
     */
    public Integer getReadType() {
        return this.readType;
    }

    public Integer getDownloadType() {
        return this.downloadType;
    }

    public Integer getCacheType() {
        return this.cacheType;
    }

    /**
     * readSingleGroup, readSingleUnitShowList and readNames are three separate fields, and no link
     * between them is kept here; changing one through its setter leaves the other two as they
     * were.
     */
    public UnitGroup getReadSingleGroup() {
        return this.readSingleGroup;
    }

    public List<UnitShowVo> getReadSingleUnitShowList() {
        return this.readSingleUnitShowList;
    }

    public String getReadNames() {
        return this.readNames;
    }

    public UnitGroup getDownloadSingleGroup() {
        return this.downloadSingleGroup;
    }

    public List<UnitShowVo> getDownloadSingleUnitShowList() {
        return this.downloadSingleUnitShowList;
    }

    public String getDownloadNames() {
        return this.downloadNames;
    }

    public UnitGroup getCacheSingleGroup() {
        return this.cacheSingleGroup;
    }

    public List<UnitShowVo> getCacheSingleUnitShowList() {
        return this.cacheSingleUnitShowList;
    }

    public String getCacheNames() {
        return this.cacheNames;
    }

    public UnitGroup getContributorGroup() {
        return this.contributorGroup;
    }

    public List<UnitShowVo> getContributorUnitShowList() {
        return this.contributorUnitShowList;
    }

    public String getContributorNames() {
        return this.contributorNames;
    }

    /**
     * Returns the live list reference like the other list getters, and is null until set.
     */
    public List<TrainingMaterialAttach> getTrainingMaterialAttachList() {
        return this.trainingMaterialAttachList;
    }

    public Integer getMaterialCommentId() {
        return this.materialCommentId;
    }

    public Integer getIsLike() {
        return this.isLike;
    }

    public Integer getIsCollect() {
        return this.isCollect;
    }

    public Integer getIsFastSpeed() {
        return this.isFastSpeed;
    }

    public Integer getIsCountFastSpeed() {
        return this.isCountFastSpeed;
    }

    public Integer getDragLearn() {
        return this.dragLearn;
    }

    public Integer getChapterAttachId() {
        return this.chapterAttachId;
    }

    /**
     * Counters are stored as the given Integer values and may be null; nothing here increments
     * them.
     */
    public Integer getViewCount() {
        return this.viewCount;
    }

    public Integer getLikeCount() {
        return this.likeCount;
    }

    public BigDecimal getScore() {
        return this.score;
    }

    public Integer getVersion() {
        return this.version;
    }

    public Integer getDownloads() {
        return this.downloads;
    }

    public Integer getViewUserCount() {
        return this.viewUserCount;
    }

    public Integer getCommentUserCount() {
        return this.commentUserCount;
    }

    public Integer getRecommend() {
        return this.recommend;
    }

    public Integer getIsPush() {
        return this.isPush;
    }

    /**
     * The nested TrainingMessageVo compares by its recipient group and name list, not by id,
     * unlike this class.
     */
    public TrainingMessageVo getTrainingMessageVo() {
        return this.trainingMessageVo;
    }

    /**
     * Overrides the superclass accessor, so code holding a TrainingMaterial reference to this
     * object reads this class's relationId field; any value the superclass implementation keeps is
     * not consulted.
     */
    @Override
    public Integer getRelationId() {
        return this.relationId;
    }

    public Integer getRelationTypeId() {
        return this.relationTypeId;
    }

    public Integer getIsMain() {
        return this.isMain;
    }

    public Integer getIsShared() {
        return this.isShared;
    }

    public String getWatermarkUrl() {
        return this.watermarkUrl;
    }

    public void setResourceId(final Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setCreateUrl(final String createUrl) {
        this.createUrl = createUrl;
    }

    public void setMaterialTypeName(final String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    public void setMaterialTypePathName(final String materialTypePathName) {
        this.materialTypePathName = materialTypePathName;
    }

    public void setMaterialTypeSourcePathName(final String materialTypeSourcePathName) {
        this.materialTypeSourcePathName = materialTypeSourcePathName;
    }

    public void setMaterialTypeCreater(final Integer materialTypeCreater) {
        this.materialTypeCreater = materialTypeCreater;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; null is accepted.
     */
    public void setPowerList(final List<TrainingMaterialPower> powerList) {
        this.powerList = powerList;
    }

    public void setLecturerVoList(final List<TrainingLecturerVo> lecturerVoList) {
        this.lecturerVoList = lecturerVoList;
    }

    public void setLecturerList(final List<TrainingLecturer> lecturerList) {
        this.lecturerList = lecturerList;
    }

    public void setLecturers(final String lecturers) {
        this.lecturers = lecturers;
    }

    public void setIsPower(final Integer isPower) {
        this.isPower = isPower;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMesgId(final Long mesgId) {
        this.mesgId = mesgId;
    }

    public void setUpdateType(final Integer updateType) {
        this.updateType = updateType;
    }

    public void setModuleType(final Integer moduleType) {
        this.moduleType = moduleType;
    }

    public void setModulName(final String modulName) {
        this.modulName = modulName;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setIsUsingList(final Integer isUsingList) {
        this.isUsingList = isUsingList;
    }

    /**
     * Stores the given Date without copying, so the caller and this object share one mutable
     * instance.
     */
    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public void setReadRate(final BigDecimal readRate) {
        this.readRate = readRate;
    }

    public void setStudyCount(final Integer studyCount) {
        this.studyCount = studyCount;
    }

    public void setTimeStr(final String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setProductMainPictureList(final List<TrainingMaterialProductPicture> productMainPictureList) {
        this.productMainPictureList = productMainPictureList;
    }

    public void setProductPictureList(final List<TrainingMaterialProductPicture> productPictureList) {
        this.productPictureList = productPictureList;
    }

    public void setParameterList(final List<TrainingMaterialParameter> parameterList) {
        this.parameterList = parameterList;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setRowNum(final Integer rowNum) {
        this.rowNum = rowNum;
    }

    public void setMaterialTypeLevel(final Integer materialTypeLevel) {
        this.materialTypeLevel = materialTypeLevel;
    }

    public void setSourceId(final Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setOriginId(final Integer originId) {
        this.originId = originId;
    }

    public void setIsLastView(final Integer isLastView) {
        this.isLastView = isLastView;
    }

    public void setIsNew(final Integer isNew) {
        this.isNew = isNew;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setReadType(final Integer readType) {
        this.readType = readType;
    }

    public void setDownloadType(final Integer downloadType) {
        this.downloadType = downloadType;
    }

    public void setCacheType(final Integer cacheType) {
        this.cacheType = cacheType;
    }

    public void setReadSingleGroup(final UnitGroup readSingleGroup) {
        this.readSingleGroup = readSingleGroup;
    }

    public void setReadSingleUnitShowList(final List<UnitShowVo> readSingleUnitShowList) {
        this.readSingleUnitShowList = readSingleUnitShowList;
    }

    public void setReadNames(final String readNames) {
        this.readNames = readNames;
    }

    public void setDownloadSingleGroup(final UnitGroup downloadSingleGroup) {
        this.downloadSingleGroup = downloadSingleGroup;
    }

    public void setDownloadSingleUnitShowList(final List<UnitShowVo> downloadSingleUnitShowList) {
        this.downloadSingleUnitShowList = downloadSingleUnitShowList;
    }

    public void setDownloadNames(final String downloadNames) {
        this.downloadNames = downloadNames;
    }

    public void setCacheSingleGroup(final UnitGroup cacheSingleGroup) {
        this.cacheSingleGroup = cacheSingleGroup;
    }

    public void setCacheSingleUnitShowList(final List<UnitShowVo> cacheSingleUnitShowList) {
        this.cacheSingleUnitShowList = cacheSingleUnitShowList;
    }

    public void setCacheNames(final String cacheNames) {
        this.cacheNames = cacheNames;
    }

    /**
     * Contributor data follows the same three-field pattern as the read, download and cache
     * scopes, and each field is set independently.
     */
    public void setContributorGroup(final UnitGroup contributorGroup) {
        this.contributorGroup = contributorGroup;
    }

    public void setContributorUnitShowList(final List<UnitShowVo> contributorUnitShowList) {
        this.contributorUnitShowList = contributorUnitShowList;
    }

    public void setContributorNames(final String contributorNames) {
        this.contributorNames = contributorNames;
    }

    /**
     * Null is accepted and replaces any previous list; no element is checked.
     */
    public void setTrainingMaterialAttachList(final List<TrainingMaterialAttach> trainingMaterialAttachList) {
        this.trainingMaterialAttachList = trainingMaterialAttachList;
    }

    public void setMaterialCommentId(final Integer materialCommentId) {
        this.materialCommentId = materialCommentId;
    }

    public void setIsLike(final Integer isLike) {
        this.isLike = isLike;
    }

    public void setIsCollect(final Integer isCollect) {
        this.isCollect = isCollect;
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

    public void setChapterAttachId(final Integer chapterAttachId) {
        this.chapterAttachId = chapterAttachId;
    }

    public void setViewCount(final Integer viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(final Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    /**
     * Stored as given; nothing here increments or compares it.
     */
    public void setVersion(final Integer version) {
        this.version = version;
    }

    public void setDownloads(final Integer downloads) {
        this.downloads = downloads;
    }

    public void setViewUserCount(final Integer viewUserCount) {
        this.viewUserCount = viewUserCount;
    }

    public void setCommentUserCount(final Integer commentUserCount) {
        this.commentUserCount = commentUserCount;
    }

    public void setRecommend(final Integer recommend) {
        this.recommend = recommend;
    }

    public void setIsPush(final Integer isPush) {
        this.isPush = isPush;
    }

    /**
     * Stores the message VO reference; as a non-transient Serializable field, it is written along
     * with this object when serialized.
     */
    public void setTrainingMessageVo(final TrainingMessageVo trainingMessageVo) {
        this.trainingMessageVo = trainingMessageVo;
    }

    /**
     * Overrides the superclass setter without calling super, so the value goes only into this
     * class's relationId field, and getRelationId here returns it.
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

    public void setWatermarkUrl(final String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }
}
