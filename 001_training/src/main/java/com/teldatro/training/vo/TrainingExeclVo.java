/*
 * Holds one flat, mutable set of properties layered on top of the inherited Training ones: paging
 * settings, lists of ids, user and organization values, date bounds, and many Integer counters and
 * BigDecimal rates. Code fills it through the setters and reads it back through the getters, and
 * Spring data binding can parse the two annotated Date fields from year-month-day request strings.
 * The getters for status and paperId override the parent's, so any caller reaching them through
 * this object sees only the fields declared here. Equality, hashing and the string form all walk
 * the same getter-based field set and never consult the parent's implementations. Nothing
 * synchronizes access, so each instance is meant to be filled and read by one thread at a time.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Training;
import com.teldatro.training.model.Users;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Subclassing Training lets an instance go wherever a Training is expected, while adding its own
 * fields; because equals, hashCode and toString are rewritten here, two objects that differ only
 * in state the parent keeps privately still compare equal and hash the same.
 */
public class TrainingExeclVo extends Training implements Serializable {
    /**
     * A fixed serial version keeps Java serialization from computing one from the class shape, so
     * streams written before a compatible field change can still be read; reference fields such as
     * user and the lists serialize only if the objects they hold at that moment are themselves
     * serializable.
     */
    private static final long serialVersionUID = -1401804147904916244L;
    /**
     * Compared in equals through Users.equals and printed through Users.toString, so those methods
     * on the held object decide the outcome of both.
     */
    private Users user;
    /**
     * Starts at 1 and, being a primitive int, can never be null; equals compares it with != and
     * hashCode adds the raw value.
     */
    private int pageNumber = 1;
    /**
     * Starts at 20; like pageNumber it is a primitive, so it always has a value and no null branch
     * is needed for it in equals or hashCode.
     */
    private int pageSize = 20;
    /**
     * This counter and the next two start at 0 rather than null, so a fresh object reports zero
     * until a setter replaces the value, which may be null since the setters do no checks.
     */
    private Integer studyNum = 0;
    private Integer finishNum = 0;
    private Integer showNum = 0;
    /**
     * Both rates start as a zero BigDecimal with scale 0; BigDecimal.equals looks at scale too, so
     * a rate later set to 0.00 (scale 2) no longer equals this default even though the number is
     * the same.
     */
    private BigDecimal studyRate = new BigDecimal(0);
    private BigDecimal finishRate = new BigDecimal(0);
    /**
     * Kept as plain strings, so whatever text is set is stored, compared and printed unchanged,
     * with no time arithmetic done on it here.
     */
    private String studyTimeStr;
    private String perStudyTimeStr;
    /**
     * These two bounds are strings, unlike startDate and endDate below, so they get no parsing or
     * pattern check from this class; any format rule has to be applied by whoever fills or reads
     * them.
     */
    private String createStartTime;
    private String createEndTime;
    /**
     * Each list field is stored by reference from its setter, so later changes made through that
     * same list show up here and also change the result of hashCode.
     */
    private List<Integer> trainingIdList;
    private List<Integer> roleIdList;
    /**
     * Two separate id lists with different element types, String here and Integer in the next
     * field; equals compares each only against the same field of the other object, so they never
     * meet each other.
     */
    private List<String> organizeIdList;
    private List<Integer> organizeIds;

    private Integer organizeLevel;
    private String userName;
    private String showName;
    private String employeeNumber;
    private String depName;
    private Integer userId;
    private String depId;
    private String parentId;
    /**
     * A Boolean rather than a boolean, so it has three states, null, true and false, and equals
     * treats null as equal only to null; its getter is named getIsLeaf, so the bean property name
     * is isLeaf.
     */
    private Boolean isLeaf;
    private Integer roleId;
    private Integer trainingId;

    /**
     * A single status value and a list of them are held side by side, and nothing here keeps them
     * consistent with each other; equals checks both independently.
     */
    private Integer trainingStatus;
    private List<Integer> trainingStatusList;

    /**
     * When Spring binds a request value to this field it parses the text with the year-month-day
     * pattern given here; the same applies to endDate below.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startDate;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endDate;
    /**
     * Unlike startDate and endDate this Date has no format annotation, so Spring binding gets no
     * pattern from this class for it.
     */
    private Date lastDate;
    private String excelStr;
    private String excelShowName;
    /**
     * This counter and the ones down to projectFinishNum have no initializer, so they start as
     * null and hash as 43 until set, while the six counters from trainingUserOperateNum onward
     * start at 0.
     */
    private Integer materialNum;
    private String finishTimes;
    private Integer studyOrder;
    private Integer cerOrder;
    private Integer viewTimes;
    private Integer certificateNum;
    private Integer trainNum;
    private Integer trainFinishNum;
    private Integer paperNum;
    private Integer paperFinishNum;
    private Integer projectNum;
    private Integer projectFinishNum;
    /**
     * Starts at 0 like the five counters after it; a caller that sets any of them to null gets the
     * null branch in equals and 43 in hashCode.
     */
    private Integer trainingUserOperateNum = 0;
    private Integer trainingUserOperateFinishNum = 0;
    private Integer trainingPlanNum = 0;
    private Integer trainingPlanFinishNum = 0;
    private Integer learnShiftNum = 0;
    private Integer learnShiftFinishNum = 0;
    /**
     * Starts as an empty string, not null, so a fresh object and one whose value was set to null
     * are not equal and also hash differently.
     */
    private String jobInCertificating = "";
    /**
     * Has no initializer, so it stays null until set, unlike the zero-initialized counters just
     * above.
     */
    private Integer projectGoingNum;

    private Integer learnStatus;

    /**
     * Declared again here, so the overridden getStatus and setStatus read and write this field and
     * leave whatever status the parent keeps untouched.
     */
    private Integer status;

    private String projectName;

    private Integer projectId;

    /**
     * Compared with BigDecimal.equals, so a score of 80 and one of 80.0 are treated as different
     * values.
     */
    private BigDecimal score;

    /**
     * Backs the overridden getPaperId and setPaperId; as with status, the parent's own stored
     * paper id is not read or written through this object's accessors.
     */
    private Integer paperId;

    private String role;

    private String post;

    private String parentName;

    private Integer parentUserId;

    private Integer certificationId;

    /**
     * Returns the held Users object itself, so changes made to it by the caller are seen by this
     * object as well.
     */
    public Users getUser() {
        return user;
    }

    /**
     * Returns 1 unless setPageNumber stored something else; no check keeps it positive.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Returns 20 unless setPageSize stored something else.
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns 0 for a fresh object, or null if a caller later set null.
     */
    public Integer getStudyNum() {
        return studyNum;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public Integer getShowNum() {
        return showNum;
    }

    /**
     * Returns the stored BigDecimal; because BigDecimal is immutable, callers cannot change the
     * value held here through the returned reference.
     */
    public BigDecimal getStudyRate() {
        return studyRate;
    }

    public BigDecimal getFinishRate() {
        return finishRate;
    }

    public String getStudyTimeStr() {
        return studyTimeStr;
    }

    public String getPerStudyTimeStr() {
        return perStudyTimeStr;
    }

    public String getCreateStartTime() {
        return createStartTime;
    }

    public String getCreateEndTime() {
        return createEndTime;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items through the result changes
     * this object's equality and hash.
     */
    public List<Integer> getTrainingIdList() {
        return trainingIdList;
    }

    public List<Integer> getRoleIdList() {
        return roleIdList;
    }

    public List<String> getOrganizeIdList() {
        return organizeIdList;
    }

    public List<Integer> getOrganizeIds() {
        return organizeIds;
    }

    public Integer getOrganizeLevel() {
        return organizeLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getShowName() {
        return showName;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getDepName() {
        return depName;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getDepId() {
        return depId;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * May return null as well as true or false, so callers unboxing it into a boolean must handle
     * the null case first.
     */
    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public Integer getTrainingId() {
        return trainingId;
    }

    public Integer getTrainingStatus() {
        return trainingStatus;
    }

    public List<Integer> getTrainingStatusList() {
        return trainingStatusList;
    }

    /**
     * Returns the held Date instance; Date is mutable, so setTime on the result changes this
     * object too.
     */
    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public String getExcelStr() {
        return excelStr;
    }

    public String getExcelShowName() {
        return excelShowName;
    }

    public Integer getMaterialNum() {
        return materialNum;
    }

    public String getFinishTimes() {
        return finishTimes;
    }

    public Integer getStudyOrder() {
        return studyOrder;
    }

    public Integer getCerOrder() {
        return cerOrder;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public Integer getCertificateNum() {
        return certificateNum;
    }

    public Integer getTrainNum() {
        return trainNum;
    }

    public Integer getTrainFinishNum() {
        return trainFinishNum;
    }

    public Integer getPaperNum() {
        return paperNum;
    }

    public Integer getPaperFinishNum() {
        return paperFinishNum;
    }

    public Integer getProjectNum() {
        return projectNum;
    }

    public Integer getProjectFinishNum() {
        return projectFinishNum;
    }

    public Integer getTrainingUserOperateNum() {
        return trainingUserOperateNum;
    }

    public Integer getTrainingUserOperateFinishNum() {
        return trainingUserOperateFinishNum;
    }

    public Integer getTrainingPlanNum() {
        return trainingPlanNum;
    }

    public Integer getTrainingPlanFinishNum() {
        return trainingPlanFinishNum;
    }

    public Integer getLearnShiftNum() {
        return learnShiftNum;
    }

    public Integer getLearnShiftFinishNum() {
        return learnShiftFinishNum;
    }

    /**
     * Returns an empty string for a fresh object rather than null.
     */
    public String getJobInCertificating() {
        return jobInCertificating;
    }

    public Integer getProjectGoingNum() {
        return projectGoingNum;
    }

    public Integer getLearnStatus() {
        return learnStatus;
    }

    /**
     * Overrides a supertype's getStatus to return the field declared in this class, so equals,
     * hashCode and toString, which go through this getter, all use this class's value.
     */
    @Override
    public Integer getStatus() {
        return status;
    }

    public String getProjectName() {
        return projectName;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public BigDecimal getScore() {
        return score;
    }

    /**
     * Overrides a supertype's getPaperId in the same way as getStatus, returning this class's own
     * paperId field.
     */
    @Override
    public Integer getPaperId() {
        return paperId;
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

    public Integer getCertificationId() {
        return certificationId;
    }

    public void setUser(final Users user) {
        this.user = user;
    }

    /**
     * Stores the value as given; zero or negative numbers are kept, since nothing here checks the
     * range.
     */
    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Stores the page size without bounds checks, so callers decide what sizes are allowed.
     */
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Accepts null, which replaces the default 0; after that equals takes its null branch for this
     * field and hashCode contributes 43 for it.
     */
    public void setStudyNum(final Integer studyNum) {
        this.studyNum = studyNum;
    }

    public void setFinishNum(final Integer finishNum) {
        this.finishNum = finishNum;
    }

    public void setShowNum(final Integer showNum) {
        this.showNum = showNum;
    }

    /**
     * Stores the given BigDecimal as is; passing a value with a different scale than the default,
     * such as 0.00, makes equals see a different rate.
     */
    public void setStudyRate(final BigDecimal studyRate) {
        this.studyRate = studyRate;
    }

    public void setFinishRate(final BigDecimal finishRate) {
        this.finishRate = finishRate;
    }

    public void setStudyTimeStr(final String studyTimeStr) {
        this.studyTimeStr = studyTimeStr;
    }

    public void setPerStudyTimeStr(final String perStudyTimeStr) {
        this.perStudyTimeStr = perStudyTimeStr;
    }

    public void setCreateStartTime(final String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public void setCreateEndTime(final String createEndTime) {
        this.createEndTime = createEndTime;
    }

    /**
     * Keeps the caller's list reference, so the caller and this object share one list afterwards.
     */
    public void setTrainingIdList(final List<Integer> trainingIdList) {
        this.trainingIdList = trainingIdList;
    }

    public void setRoleIdList(final List<Integer> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public void setOrganizeIdList(final List<String> organizeIdList) {
        this.organizeIdList = organizeIdList;
    }

    public void setOrganizeIds(final List<Integer> organizeIds) {
        this.organizeIds = organizeIds;
    }

    public void setOrganizeLevel(final Integer organizeLevel) {
        this.organizeLevel = organizeLevel;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public void setDepId(final String depId) {
        this.depId = depId;
    }

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    /**
     * Accepts null as a third state next to true and false.
     */
    public void setIsLeaf(final Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setRoleId(final Integer roleId) {
        this.roleId = roleId;
    }

    public void setTrainingId(final Integer trainingId) {
        this.trainingId = trainingId;
    }

    public void setTrainingStatus(final Integer trainingStatus) {
        this.trainingStatus = trainingStatus;
    }

    public void setTrainingStatusList(final List<Integer> trainingStatusList) {
        this.trainingStatusList = trainingStatusList;
    }

    /**
     * Keeps the caller's Date instance, so later setTime calls on it change this object's start
     * date and hash.
     */
    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public void setLastDate(final Date lastDate) {
        this.lastDate = lastDate;
    }

    public void setExcelStr(final String excelStr) {
        this.excelStr = excelStr;
    }

    public void setExcelShowName(final String excelShowName) {
        this.excelShowName = excelShowName;
    }

    public void setMaterialNum(final Integer materialNum) {
        this.materialNum = materialNum;
    }

    public void setFinishTimes(final String finishTimes) {
        this.finishTimes = finishTimes;
    }

    public void setStudyOrder(final Integer studyOrder) {
        this.studyOrder = studyOrder;
    }

    public void setCerOrder(final Integer cerOrder) {
        this.cerOrder = cerOrder;
    }

    public void setViewTimes(final Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

    public void setCertificateNum(final Integer certificateNum) {
        this.certificateNum = certificateNum;
    }

    public void setTrainNum(final Integer trainNum) {
        this.trainNum = trainNum;
    }

    public void setTrainFinishNum(final Integer trainFinishNum) {
        this.trainFinishNum = trainFinishNum;
    }

    public void setPaperNum(final Integer paperNum) {
        this.paperNum = paperNum;
    }

    public void setPaperFinishNum(final Integer paperFinishNum) {
        this.paperFinishNum = paperFinishNum;
    }

    public void setProjectNum(final Integer projectNum) {
        this.projectNum = projectNum;
    }

    public void setProjectFinishNum(final Integer projectFinishNum) {
        this.projectFinishNum = projectFinishNum;
    }

    /**
     * Replaces the default 0; null is accepted and then hashes as 43.
     */
    public void setTrainingUserOperateNum(final Integer trainingUserOperateNum) {
        this.trainingUserOperateNum = trainingUserOperateNum;
    }

    public void setTrainingUserOperateFinishNum(final Integer trainingUserOperateFinishNum) {
        this.trainingUserOperateFinishNum = trainingUserOperateFinishNum;
    }

    public void setTrainingPlanNum(final Integer trainingPlanNum) {
        this.trainingPlanNum = trainingPlanNum;
    }

    public void setTrainingPlanFinishNum(final Integer trainingPlanFinishNum) {
        this.trainingPlanFinishNum = trainingPlanFinishNum;
    }

    public void setLearnShiftNum(final Integer learnShiftNum) {
        this.learnShiftNum = learnShiftNum;
    }

    public void setLearnShiftFinishNum(final Integer learnShiftFinishNum) {
        this.learnShiftFinishNum = learnShiftFinishNum;
    }

    /**
     * Accepts null, which replaces the empty-string default and changes equality with fresh
     * objects.
     */
    public void setJobInCertificating(final String jobInCertificating) {
        this.jobInCertificating = jobInCertificating;
    }

    public void setProjectGoingNum(final Integer projectGoingNum) {
        this.projectGoingNum = projectGoingNum;
    }

    public void setLearnStatus(final Integer learnStatus) {
        this.learnStatus = learnStatus;
    }

    /**
     * Overrides the supertype's setter but writes only the field declared here, so a status stored
     * by the parent's own setter is not changed by this call.
     */
    @Override
    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public void setProjectId(final Integer projectId) {
        this.projectId = projectId;
    }

    public void setScore(final BigDecimal score) {
        this.score = score;
    }

    /**
     * Writes only this class's paperId field, which the overridden getPaperId then returns.
     */
    @Override
    public void setPaperId(final Integer paperId) {
        this.paperId = paperId;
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

    public void setCertificationId(final Integer certificationId) {
        this.certificationId = certificationId;
    }

    /**
     * Returns true only when every field reached through this class's getters matches, and stops
     * at the first mismatch; inherited parent fields are not compared except through the
     * overridden getStatus and getPaperId.
     */
    @Override
    public boolean equals(final Object o) {
        // Comparing an object with itself returns at once without reading any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a null pointer
        // error.
        if (!(o instanceof TrainingExeclVo)) {
            return false;
        }
        final TrainingExeclVo other = (TrainingExeclVo) o;
        // Asking the other object whether it accepts this one keeps equality symmetric: a subclass
        // that overrides canEqual to demand its own type will refuse a plain TrainingExeclVo, so
        // a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) {
            return false;
        }
        // The two primitive int fields are compared directly with != before any object field,
        // since they need no null handling.
        if (this.getPageNumber() != other.getPageNumber()) {
            return false;
        }
        if (this.getPageSize() != other.getPageSize()) {
            return false;
        }
        // Each boxed field follows the same pattern: two nulls match, one null against a value
        // does not, and otherwise Integer.equals decides, so 5 matches 5 but null does not match
        // 0.
        final Object this$studyNum = this.getStudyNum();
        final Object other$studyNum = other.getStudyNum();
        if (this$studyNum == null) {
            if (other$studyNum != null) {
                return false;
            }
        } else if (!this$studyNum.equals(other$studyNum)) {
            return false;
        }
        final Object this$finishNum = this.getFinishNum();
        final Object other$finishNum = other.getFinishNum();
        if (this$finishNum == null) {
            if (other$finishNum != null) {
                return false;
            }
        } else if (!this$finishNum.equals(other$finishNum)) {
            return false;
        }
        final Object this$showNum = this.getShowNum();
        final Object other$showNum = other.getShowNum();
        if (this$showNum == null) {
            if (other$showNum != null) {
                return false;
            }
        } else if (!this$showNum.equals(other$showNum)) {
            return false;
        }
        final Object this$organizeLevel = this.getOrganizeLevel();
        final Object other$organizeLevel = other.getOrganizeLevel();
        if (this$organizeLevel == null) {
            if (other$organizeLevel != null) {
                return false;
            }
        } else if (!this$organizeLevel.equals(other$organizeLevel)) {
            return false;
        }
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null) {
            if (other$userId != null) {
                return false;
            }
        } else if (!this$userId.equals(other$userId)) {
            return false;
        }
        // Boolean.equals compares the wrapped values, so two separate Boolean objects holding true
        // still match.
        final Object this$isLeaf = this.getIsLeaf();
        final Object other$isLeaf = other.getIsLeaf();
        if (this$isLeaf == null) {
            if (other$isLeaf != null) {
                return false;
            }
        } else if (!this$isLeaf.equals(other$isLeaf)) {
            return false;
        }
        final Object this$roleId = this.getRoleId();
        final Object other$roleId = other.getRoleId();
        if (this$roleId == null) {
            if (other$roleId != null) {
                return false;
            }
        } else if (!this$roleId.equals(other$roleId)) {
            return false;
        }
        final Object this$trainingId = this.getTrainingId();
        final Object other$trainingId = other.getTrainingId();
        if (this$trainingId == null) {
            if (other$trainingId != null) {
                return false;
            }
        } else if (!this$trainingId.equals(other$trainingId)) {
            return false;
        }
        final Object this$trainingStatus = this.getTrainingStatus();
        final Object other$trainingStatus = other.getTrainingStatus();
        if (this$trainingStatus == null) {
            if (other$trainingStatus != null) {
                return false;
            }
        } else if (!this$trainingStatus.equals(other$trainingStatus)) {
            return false;
        }
        final Object this$materialNum = this.getMaterialNum();
        final Object other$materialNum = other.getMaterialNum();
        if (this$materialNum == null) {
            if (other$materialNum != null) {
                return false;
            }
        } else if (!this$materialNum.equals(other$materialNum)) {
            return false;
        }
        final Object this$studyOrder = this.getStudyOrder();
        final Object other$studyOrder = other.getStudyOrder();
        if (this$studyOrder == null) {
            if (other$studyOrder != null) {
                return false;
            }
        } else if (!this$studyOrder.equals(other$studyOrder)) {
            return false;
        }
        final Object this$cerOrder = this.getCerOrder();
        final Object other$cerOrder = other.getCerOrder();
        if (this$cerOrder == null) {
            if (other$cerOrder != null) {
                return false;
            }
        } else if (!this$cerOrder.equals(other$cerOrder)) {
            return false;
        }
        final Object this$viewTimes = this.getViewTimes();
        final Object other$viewTimes = other.getViewTimes();
        if (this$viewTimes == null) {
            if (other$viewTimes != null) {
                return false;
            }
        } else if (!this$viewTimes.equals(other$viewTimes)) {
            return false;
        }
        final Object this$certificateNum = this.getCertificateNum();
        final Object other$certificateNum = other.getCertificateNum();
        if (this$certificateNum == null) {
            if (other$certificateNum != null) {
                return false;
            }
        } else if (!this$certificateNum.equals(other$certificateNum)) {
            return false;
        }
        final Object this$trainNum = this.getTrainNum();
        final Object other$trainNum = other.getTrainNum();
        if (this$trainNum == null) {
            if (other$trainNum != null) {
                return false;
            }
        } else if (!this$trainNum.equals(other$trainNum)) {
            return false;
        }
        final Object this$trainFinishNum = this.getTrainFinishNum();
        final Object other$trainFinishNum = other.getTrainFinishNum();
        if (this$trainFinishNum == null) {
            if (other$trainFinishNum != null) {
                return false;
            }
        } else if (!this$trainFinishNum.equals(other$trainFinishNum)) {
            return false;
        }
        final Object this$paperNum = this.getPaperNum();
        final Object other$paperNum = other.getPaperNum();
        if (this$paperNum == null) {
            if (other$paperNum != null) {
                return false;
            }
        } else if (!this$paperNum.equals(other$paperNum)) {
            return false;
        }
        final Object this$paperFinishNum = this.getPaperFinishNum();
        final Object other$paperFinishNum = other.getPaperFinishNum();
        if (this$paperFinishNum == null) {
            if (other$paperFinishNum != null) {
                return false;
            }
        } else if (!this$paperFinishNum.equals(other$paperFinishNum)) {
            return false;
        }
        final Object this$projectNum = this.getProjectNum();
        final Object other$projectNum = other.getProjectNum();
        if (this$projectNum == null) {
            if (other$projectNum != null) {
                return false;
            }
        } else if (!this$projectNum.equals(other$projectNum)) {
            return false;
        }
        final Object this$projectFinishNum = this.getProjectFinishNum();
        final Object other$projectFinishNum = other.getProjectFinishNum();
        if (this$projectFinishNum == null) {
            if (other$projectFinishNum != null) {
                return false;
            }
        } else if (!this$projectFinishNum.equals(other$projectFinishNum)) {
            return false;
        }
        final Object this$trainingUserOperateNum = this.getTrainingUserOperateNum();
        final Object other$trainingUserOperateNum = other.getTrainingUserOperateNum();
        if (this$trainingUserOperateNum == null) {
            if (other$trainingUserOperateNum != null) {
                return false;
            }
        } else if (!this$trainingUserOperateNum.equals(other$trainingUserOperateNum)) {
            return false;
        }
        final Object this$trainingUserOperateFinishNum = this.getTrainingUserOperateFinishNum();
        final Object other$trainingUserOperateFinishNum = other.getTrainingUserOperateFinishNum();
        if (this$trainingUserOperateFinishNum == null) {
            if (other$trainingUserOperateFinishNum != null) {
                return false;
            }
        } else if (!this$trainingUserOperateFinishNum.equals(other$trainingUserOperateFinishNum)) {
            return false;
        }
        final Object this$trainingPlanNum = this.getTrainingPlanNum();
        final Object other$trainingPlanNum = other.getTrainingPlanNum();
        if (this$trainingPlanNum == null) {
            if (other$trainingPlanNum != null) {
                return false;
            }
        } else if (!this$trainingPlanNum.equals(other$trainingPlanNum)) {
            return false;
        }
        final Object this$trainingPlanFinishNum = this.getTrainingPlanFinishNum();
        final Object other$trainingPlanFinishNum = other.getTrainingPlanFinishNum();
        if (this$trainingPlanFinishNum == null) {
            if (other$trainingPlanFinishNum != null) {
                return false;
            }
        } else if (!this$trainingPlanFinishNum.equals(other$trainingPlanFinishNum)) {
            return false;
        }
        final Object this$learnShiftNum = this.getLearnShiftNum();
        final Object other$learnShiftNum = other.getLearnShiftNum();
        if (this$learnShiftNum == null) {
            if (other$learnShiftNum != null) {
                return false;
            }
        } else if (!this$learnShiftNum.equals(other$learnShiftNum)) {
            return false;
        }
        final Object this$learnShiftFinishNum = this.getLearnShiftFinishNum();
        final Object other$learnShiftFinishNum = other.getLearnShiftFinishNum();
        if (this$learnShiftFinishNum == null) {
            if (other$learnShiftFinishNum != null) {
                return false;
            }
        } else if (!this$learnShiftFinishNum.equals(other$learnShiftFinishNum)) {
            return false;
        }
        final Object this$projectGoingNum = this.getProjectGoingNum();
        final Object other$projectGoingNum = other.getProjectGoingNum();
        if (this$projectGoingNum == null) {
            if (other$projectGoingNum != null) {
                return false;
            }
        } else if (!this$projectGoingNum.equals(other$projectGoingNum)) {
            return false;
        }
        final Object this$learnStatus = this.getLearnStatus();
        final Object other$learnStatus = other.getLearnStatus();
        if (this$learnStatus == null) {
            if (other$learnStatus != null) {
                return false;
            }
        } else if (!this$learnStatus.equals(other$learnStatus)) {
            return false;
        }
        // Goes through the overridden getStatus, so the field declared in this class is compared,
        // not the parent's stored status.
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null) {
            if (other$status != null) {
                return false;
            }
        } else if (!this$status.equals(other$status)) {
            return false;
        }
        final Object this$projectId = this.getProjectId();
        final Object other$projectId = other.getProjectId();
        if (this$projectId == null) {
            if (other$projectId != null) {
                return false;
            }
        } else if (!this$projectId.equals(other$projectId)) {
            return false;
        }
        // Uses the overridden getPaperId, so only this class's paperId field takes part in the
        // check.
        final Object this$paperId = this.getPaperId();
        final Object other$paperId = other.getPaperId();
        if (this$paperId == null) {
            if (other$paperId != null) {
                return false;
            }
        } else if (!this$paperId.equals(other$paperId)) {
            return false;
        }
        final Object this$parentUserId = this.getParentUserId();
        final Object other$parentUserId = other.getParentUserId();
        if (this$parentUserId == null) {
            if (other$parentUserId != null) {
                return false;
            }
        } else if (!this$parentUserId.equals(other$parentUserId)) {
            return false;
        }
        final Object this$certificationId = this.getCertificationId();
        final Object other$certificationId = other.getCertificationId();
        if (this$certificationId == null) {
            if (other$certificationId != null) {
                return false;
            }
        } else if (!this$certificationId.equals(other$certificationId)) {
            return false;
        }
        // Delegates to Users.equals once both users are non-null, so its result depends on how
        // that class defines equality.
        final Object this$user = this.getUser();
        final Object other$user = other.getUser();
        if (this$user == null) {
            if (other$user != null) {
                return false;
            }
        } else if (!this$user.equals(other$user)) {
            return false;
        }
        // BigDecimal.equals also checks scale, so 0.5 and 0.50 fail this check; a numeric
        // comparison would need compareTo instead.
        final Object this$studyRate = this.getStudyRate();
        final Object other$studyRate = other.getStudyRate();
        if (this$studyRate == null) {
            if (other$studyRate != null) {
                return false;
            }
        } else if (!this$studyRate.equals(other$studyRate)) {
            return false;
        }
        final Object this$finishRate = this.getFinishRate();
        final Object other$finishRate = other.getFinishRate();
        if (this$finishRate == null) {
            if (other$finishRate != null) {
                return false;
            }
        } else if (!this$finishRate.equals(other$finishRate)) {
            return false;
        }
        final Object this$studyTimeStr = this.getStudyTimeStr();
        final Object other$studyTimeStr = other.getStudyTimeStr();
        if (this$studyTimeStr == null) {
            if (other$studyTimeStr != null) {
                return false;
            }
        } else if (!this$studyTimeStr.equals(other$studyTimeStr)) {
            return false;
        }
        final Object this$perStudyTimeStr = this.getPerStudyTimeStr();
        final Object other$perStudyTimeStr = other.getPerStudyTimeStr();
        if (this$perStudyTimeStr == null) {
            if (other$perStudyTimeStr != null) {
                return false;
            }
        } else if (!this$perStudyTimeStr.equals(other$perStudyTimeStr)) {
            return false;
        }
        final Object this$createStartTime = this.getCreateStartTime();
        final Object other$createStartTime = other.getCreateStartTime();
        if (this$createStartTime == null) {
            if (other$createStartTime != null) {
                return false;
            }
        } else if (!this$createStartTime.equals(other$createStartTime)) {
            return false;
        }
        final Object this$createEndTime = this.getCreateEndTime();
        final Object other$createEndTime = other.getCreateEndTime();
        if (this$createEndTime == null) {
            if (other$createEndTime != null) {
                return false;
            }
        } else if (!this$createEndTime.equals(other$createEndTime)) {
            return false;
        }
        // List.equals matches element by element in order, so a list holding 1 then 2 is not equal
        // to one holding 2 then 1.
        final Object this$trainingIdList = this.getTrainingIdList();
        final Object other$trainingIdList = other.getTrainingIdList();
        if (this$trainingIdList == null) {
            if (other$trainingIdList != null) {
                return false;
            }
        } else if (!this$trainingIdList.equals(other$trainingIdList)) {
            return false;
        }
        final Object this$roleIdList = this.getRoleIdList();
        final Object other$roleIdList = other.getRoleIdList();
        if (this$roleIdList == null) {
            if (other$roleIdList != null) {
                return false;
            }
        } else if (!this$roleIdList.equals(other$roleIdList)) {
            return false;
        }
        // Compares the String id list on its own; it is never checked against the Integer list
        // organizeIds.
        final Object this$organizeIdList = this.getOrganizeIdList();
        final Object other$organizeIdList = other.getOrganizeIdList();
        if (this$organizeIdList == null) {
            if (other$organizeIdList != null) {
                return false;
            }
        } else if (!this$organizeIdList.equals(other$organizeIdList)) {
            return false;
        }
        final Object this$organizeIds = this.getOrganizeIds();
        final Object other$organizeIds = other.getOrganizeIds();
        if (this$organizeIds == null) {
            if (other$organizeIds != null) {
                return false;
            }
        } else if (!this$organizeIds.equals(other$organizeIds)) {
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
        final Object this$showName = this.getShowName();
        final Object other$showName = other.getShowName();
        if (this$showName == null) {
            if (other$showName != null) {
                return false;
            }
        } else if (!this$showName.equals(other$showName)) {
            return false;
        }
        final Object this$employeeNumber = this.getEmployeeNumber();
        final Object other$employeeNumber = other.getEmployeeNumber();
        if (this$employeeNumber == null) {
            if (other$employeeNumber != null) {
                return false;
            }
        } else if (!this$employeeNumber.equals(other$employeeNumber)) {
            return false;
        }
        final Object this$depName = this.getDepName();
        final Object other$depName = other.getDepName();
        if (this$depName == null) {
            if (other$depName != null) {
                return false;
            }
        } else if (!this$depName.equals(other$depName)) {
            return false;
        }
        final Object this$depId = this.getDepId();
        final Object other$depId = other.getDepId();
        if (this$depId == null) {
            if (other$depId != null) {
                return false;
            }
        } else if (!this$depId.equals(other$depId)) {
            return false;
        }
        final Object this$parentId = this.getParentId();
        final Object other$parentId = other.getParentId();
        if (this$parentId == null) {
            if (other$parentId != null) {
                return false;
            }
        } else if (!this$parentId.equals(other$parentId)) {
            return false;
        }
        final Object this$trainingStatusList = this.getTrainingStatusList();
        final Object other$trainingStatusList = other.getTrainingStatusList();
        if (this$trainingStatusList == null) {
            if (other$trainingStatusList != null) {
                return false;
            }
        } else if (!this$trainingStatusList.equals(other$trainingStatusList)) {
            return false;
        }
        // Date.equals compares the exact millisecond instants, so two dates on the same day but at
        // different times of day do not match.
        final Object this$startDate = this.getStartDate();
        final Object other$startDate = other.getStartDate();
        if (this$startDate == null) {
            if (other$startDate != null) {
                return false;
            }
        } else if (!this$startDate.equals(other$startDate)) {
            return false;
        }
        final Object this$endDate = this.getEndDate();
        final Object other$endDate = other.getEndDate();
        if (this$endDate == null) {
            if (other$endDate != null) {
                return false;
            }
        } else if (!this$endDate.equals(other$endDate)) {
            return false;
        }
        final Object this$lastDate = this.getLastDate();
        final Object other$lastDate = other.getLastDate();
        if (this$lastDate == null) {
            if (other$lastDate != null) {
                return false;
            }
        } else if (!this$lastDate.equals(other$lastDate)) {
            return false;
        }
        final Object this$excelStr = this.getExcelStr();
        final Object other$excelStr = other.getExcelStr();
        if (this$excelStr == null) {
            if (other$excelStr != null) {
                return false;
            }
        } else if (!this$excelStr.equals(other$excelStr)) {
            return false;
        }
        final Object this$excelShowName = this.getExcelShowName();
        final Object other$excelShowName = other.getExcelShowName();
        if (this$excelShowName == null) {
            if (other$excelShowName != null) {
                return false;
            }
        } else if (!this$excelShowName.equals(other$excelShowName)) {
            return false;
        }
        final Object this$finishTimes = this.getFinishTimes();
        final Object other$finishTimes = other.getFinishTimes();
        if (this$finishTimes == null) {
            if (other$finishTimes != null) {
                return false;
            }
        } else if (!this$finishTimes.equals(other$finishTimes)) {
            return false;
        }
        // An empty string and null are different here, so a fresh object with the default empty
        // string fails against one whose value was set to null.
        final Object this$jobInCertificating = this.getJobInCertificating();
        final Object other$jobInCertificating = other.getJobInCertificating();
        if (this$jobInCertificating == null) {
            if (other$jobInCertificating != null) {
                return false;
            }
        } else if (!this$jobInCertificating.equals(other$jobInCertificating)) {
            return false;
        }
        final Object this$projectName = this.getProjectName();
        final Object other$projectName = other.getProjectName();
        if (this$projectName == null) {
            if (other$projectName != null) {
                return false;
            }
        } else if (!this$projectName.equals(other$projectName)) {
            return false;
        }
        // Same scale rule as the rates: a score of 90 and one of 90.00 make the objects unequal.
        final Object this$score = this.getScore();
        final Object other$score = other.getScore();
        if (this$score == null) {
            if (other$score != null) {
                return false;
            }
        } else if (!this$score.equals(other$score)) {
            return false;
        }
        final Object this$role = this.getRole();
        final Object other$role = other.getRole();
        if (this$role == null) {
            if (other$role != null) {
                return false;
            }
        } else if (!this$role.equals(other$role)) {
            return false;
        }
        final Object this$post = this.getPost();
        final Object other$post = other.getPost();
        if (this$post == null) {
            if (other$post != null) {
                return false;
            }
        } else if (!this$post.equals(other$post)) {
            return false;
        }
        final Object this$parentName = this.getParentName();
        final Object other$parentName = other.getParentName();
        if (this$parentName == null) {
            if (other$parentName != null) {
                return false;
            }
        } else if (!this$parentName.equals(other$parentName)) {
            return false;
        }
        // Reaching here means every compared field matched; no call to the parent's equals is
        // made, so any other parent state plays no part.
        return true;
    }

    /**
     * Lets equals in this class and in the parent ask whether the other side accepts a
     * TrainingExeclVo; a subclass that adds fields can override it to return false for plain
     * instances.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingExeclVo;
    }

    /**
     * Folds the same fields that equals compares, in the same order, so objects that are equal
     * always get the same hash; as with equals, the parent's own hashCode is not called.
     */
    @Override
    public int hashCode() {
        // The running total is multiplied by 59 before each field is added, so the position of a
        // field changes its effect on the result.
        int PRIME = 59;
        // A fresh object starts at 1; pageNumber 1 gives 1*59+1 = 60, pageSize 20 gives 60*59+20 =
        // 3560, and studyNum 0 gives 3560*59+0 = 210040, and so on for each field.
        int result = 1;
        // Primitive ints are added as they are; int arithmetic simply wraps on overflow, which is
        // expected in this kind of mixing and raises no error.
        result = result * PRIME + this.getPageNumber();
        result = result * PRIME + this.getPageSize();
        final Object $studyNum = this.getStudyNum();
        // A null field adds 43 instead of a hash, so setting studyNum to null gives a different
        // result from leaving it at 0, whose Integer hash is 0.
        result = result * PRIME + (($studyNum == null) ? 43 : $studyNum.hashCode());
        final Object $finishNum = this.getFinishNum();
        result = result * PRIME + (($finishNum == null) ? 43 : $finishNum.hashCode());
        final Object $showNum = this.getShowNum();
        result = result * PRIME + (($showNum == null) ? 43 : $showNum.hashCode());
        final Object $organizeLevel = this.getOrganizeLevel();
        result = result * PRIME + (($organizeLevel == null) ? 43 : $organizeLevel.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + (($userId == null) ? 43 : $userId.hashCode());
        final Object $isLeaf = this.getIsLeaf();
        result = result * PRIME + (($isLeaf == null) ? 43 : $isLeaf.hashCode());
        final Object $roleId = this.getRoleId();
        result = result * PRIME + (($roleId == null) ? 43 : $roleId.hashCode());
        final Object $trainingId = this.getTrainingId();
        result = result * PRIME + (($trainingId == null) ? 43 : $trainingId.hashCode());
        final Object $trainingStatus = this.getTrainingStatus();
        result = result * PRIME + (($trainingStatus == null) ? 43 : $trainingStatus.hashCode());
        final Object $materialNum = this.getMaterialNum();
        result = result * PRIME + (($materialNum == null) ? 43 : $materialNum.hashCode());
        final Object $studyOrder = this.getStudyOrder();
        result = result * PRIME + (($studyOrder == null) ? 43 : $studyOrder.hashCode());
        final Object $cerOrder = this.getCerOrder();
        result = result * PRIME + (($cerOrder == null) ? 43 : $cerOrder.hashCode());
        final Object $viewTimes = this.getViewTimes();
        result = result * PRIME + (($viewTimes == null) ? 43 : $viewTimes.hashCode());
        final Object $certificateNum = this.getCertificateNum();
        result = result * PRIME + (($certificateNum == null) ? 43 : $certificateNum.hashCode());
        final Object $trainNum = this.getTrainNum();
        result = result * PRIME + (($trainNum == null) ? 43 : $trainNum.hashCode());
        final Object $trainFinishNum = this.getTrainFinishNum();
        result = result * PRIME + (($trainFinishNum == null) ? 43 : $trainFinishNum.hashCode());
        final Object $paperNum = this.getPaperNum();
        result = result * PRIME + (($paperNum == null) ? 43 : $paperNum.hashCode());
        final Object $paperFinishNum = this.getPaperFinishNum();
        result = result * PRIME + (($paperFinishNum == null) ? 43 : $paperFinishNum.hashCode());
        final Object $projectNum = this.getProjectNum();
        result = result * PRIME + (($projectNum == null) ? 43 : $projectNum.hashCode());
        final Object $projectFinishNum = this.getProjectFinishNum();
        result = result * PRIME + (($projectFinishNum == null) ? 43 : $projectFinishNum.hashCode());
        final Object $trainingUserOperateNum = this.getTrainingUserOperateNum();
        result = result * PRIME + (($trainingUserOperateNum == null) ? 43 : $trainingUserOperateNum.hashCode());
        final Object $trainingUserOperateFinishNum = this.getTrainingUserOperateFinishNum();
        result = result * PRIME
                + (($trainingUserOperateFinishNum == null) ? 43 : $trainingUserOperateFinishNum.hashCode());
        final Object $trainingPlanNum = this.getTrainingPlanNum();
        result = result * PRIME + (($trainingPlanNum == null) ? 43 : $trainingPlanNum.hashCode());
        final Object $trainingPlanFinishNum = this.getTrainingPlanFinishNum();
        result = result * PRIME + (($trainingPlanFinishNum == null) ? 43 : $trainingPlanFinishNum.hashCode());
        final Object $learnShiftNum = this.getLearnShiftNum();
        result = result * PRIME + (($learnShiftNum == null) ? 43 : $learnShiftNum.hashCode());
        final Object $learnShiftFinishNum = this.getLearnShiftFinishNum();
        result = result * PRIME + (($learnShiftFinishNum == null) ? 43 : $learnShiftFinishNum.hashCode());
        final Object $projectGoingNum = this.getProjectGoingNum();
        result = result * PRIME + (($projectGoingNum == null) ? 43 : $projectGoingNum.hashCode());
        final Object $learnStatus = this.getLearnStatus();
        result = result * PRIME + (($learnStatus == null) ? 43 : $learnStatus.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + (($status == null) ? 43 : $status.hashCode());
        final Object $projectId = this.getProjectId();
        result = result * PRIME + (($projectId == null) ? 43 : $projectId.hashCode());
        final Object $paperId = this.getPaperId();
        result = result * PRIME + (($paperId == null) ? 43 : $paperId.hashCode());
        final Object $parentUserId = this.getParentUserId();
        result = result * PRIME + (($parentUserId == null) ? 43 : $parentUserId.hashCode());
        final Object $certificationId = this.getCertificationId();
        result = result * PRIME + (($certificationId == null) ? 43 : $certificationId.hashCode());
        final Object $user = this.getUser();
        // Delegates to Users.hashCode, so the held user's own hashing rules decide its part.
        result = result * PRIME + (($user == null) ? 43 : $user.hashCode());
        final Object $studyRate = this.getStudyRate();
        // BigDecimal.hashCode depends on scale just like its equals, so 0 and 0.00 hash
        // differently here too, which keeps hashCode consistent with equals.
        result = result * PRIME + (($studyRate == null) ? 43 : $studyRate.hashCode());
        final Object $finishRate = this.getFinishRate();
        result = result * PRIME + (($finishRate == null) ? 43 : $finishRate.hashCode());
        final Object $studyTimeStr = this.getStudyTimeStr();
        result = result * PRIME + (($studyTimeStr == null) ? 43 : $studyTimeStr.hashCode());
        final Object $perStudyTimeStr = this.getPerStudyTimeStr();
        result = result * PRIME + (($perStudyTimeStr == null) ? 43 : $perStudyTimeStr.hashCode());
        final Object $createStartTime = this.getCreateStartTime();
        result = result * PRIME + (($createStartTime == null) ? 43 : $createStartTime.hashCode());
        final Object $createEndTime = this.getCreateEndTime();
        result = result * PRIME + (($createEndTime == null) ? 43 : $createEndTime.hashCode());
        final Object $trainingIdList = this.getTrainingIdList();
        // List hashes depend on their elements, so changing a held list after putting this object
        // into a HashSet or HashMap key can leave it where later lookups no longer find it.
        result = result * PRIME + (($trainingIdList == null) ? 43 : $trainingIdList.hashCode());
        final Object $roleIdList = this.getRoleIdList();
        result = result * PRIME + (($roleIdList == null) ? 43 : $roleIdList.hashCode());
        final Object $organizeIdList = this.getOrganizeIdList();
        result = result * PRIME + (($organizeIdList == null) ? 43 : $organizeIdList.hashCode());
        final Object $organizeIds = this.getOrganizeIds();
        result = result * PRIME + (($organizeIds == null) ? 43 : $organizeIds.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + (($userName == null) ? 43 : $userName.hashCode());
        final Object $showName = this.getShowName();
        result = result * PRIME + (($showName == null) ? 43 : $showName.hashCode());
        final Object $employeeNumber = this.getEmployeeNumber();
        result = result * PRIME + (($employeeNumber == null) ? 43 : $employeeNumber.hashCode());
        final Object $depName = this.getDepName();
        result = result * PRIME + (($depName == null) ? 43 : $depName.hashCode());
        final Object $depId = this.getDepId();
        result = result * PRIME + (($depId == null) ? 43 : $depId.hashCode());
        final Object $parentId = this.getParentId();
        result = result * PRIME + (($parentId == null) ? 43 : $parentId.hashCode());
        final Object $trainingStatusList = this.getTrainingStatusList();
        result = result * PRIME + (($trainingStatusList == null) ? 43 : $trainingStatusList.hashCode());
        final Object $startDate = this.getStartDate();
        // Date.hashCode comes from its millisecond value, so calling setTime on a shared Date
        // changes this object's hash.
        result = result * PRIME + (($startDate == null) ? 43 : $startDate.hashCode());
        final Object $endDate = this.getEndDate();
        result = result * PRIME + (($endDate == null) ? 43 : $endDate.hashCode());
        final Object $lastDate = this.getLastDate();
        result = result * PRIME + (($lastDate == null) ? 43 : $lastDate.hashCode());
        final Object $excelStr = this.getExcelStr();
        result = result * PRIME + (($excelStr == null) ? 43 : $excelStr.hashCode());
        final Object $excelShowName = this.getExcelShowName();
        result = result * PRIME + (($excelShowName == null) ? 43 : $excelShowName.hashCode());
        final Object $finishTimes = this.getFinishTimes();
        result = result * PRIME + (($finishTimes == null) ? 43 : $finishTimes.hashCode());
        final Object $jobInCertificating = this.getJobInCertificating();
        // The empty-string default hashes to 0 while null adds 43, matching equals, which also
        // tells the two apart.
        result = result * PRIME + (($jobInCertificating == null) ? 43 : $jobInCertificating.hashCode());
        final Object $projectName = this.getProjectName();
        result = result * PRIME + (($projectName == null) ? 43 : $projectName.hashCode());
        final Object $score = this.getScore();
        result = result * PRIME + (($score == null) ? 43 : $score.hashCode());
        final Object $role = this.getRole();
        result = result * PRIME + (($role == null) ? 43 : $role.hashCode());
        final Object $post = this.getPost();
        result = result * PRIME + (($post == null) ? 43 : $post.hashCode());
        final Object $parentName = this.getParentName();
        result = result * PRIME + (($parentName == null) ? 43 : $parentName.hashCode());
        // The result covers only this class's getters; two objects with equal fields here hash the
        // same even if other parent state differs.
        return result;
    }

    /**
     * Builds a single line naming every field in this class's getter order; parent state is not
     * included except status and paperId through their overridden getters.
     */
    @Override
    public String toString() {
        // Null fields print as "null", lists print their elements in brackets, Dates use
        // Date.toString, and user uses Users.toString, so that class controls how the user part
        // looks.
        return "TrainingExeclVo(user=" + this.getUser() + ", pageNumber=" + this.getPageNumber() + ", pageSize="
                + this.getPageSize() + ", studyNum=" + this.getStudyNum() + ", finishNum=" + this.getFinishNum()
                + ", showNum=" + this.getShowNum() + ", studyRate=" + this.getStudyRate() + ", finishRate="
                + this.getFinishRate() + ", studyTimeStr=" + this.getStudyTimeStr() + ", perStudyTimeStr="
                + this.getPerStudyTimeStr() + ", createStartTime=" + this.getCreateStartTime() + ", createEndTime="
                + this.getCreateEndTime() + ", trainingIdList=" + this.getTrainingIdList() + ", roleIdList="
                + this.getRoleIdList() + ", organizeIdList=" + this.getOrganizeIdList() + ", organizeIds="
                + this.getOrganizeIds() + ", organizeLevel=" + this.getOrganizeLevel() + ", userName="
                + this.getUserName() + ", showName=" + this.getShowName() + ", employeeNumber="
                + this.getEmployeeNumber() + ", depName=" + this.getDepName() + ", userId=" + this.getUserId()
                + ", depId=" + this.getDepId() + ", parentId=" + this.getParentId() + ", isLeaf=" + this.getIsLeaf()
                + ", roleId=" + this.getRoleId() + ", trainingId=" + this.getTrainingId() + ", trainingStatus="
                + this.getTrainingStatus() + ", trainingStatusList=" + this.getTrainingStatusList() + ", startDate="
                + this.getStartDate() + ", endDate=" + this.getEndDate() + ", lastDate=" + this.getLastDate()
                + ", excelStr=" + this.getExcelStr() + ", excelShowName=" + this.getExcelShowName() + ", materialNum="
                + this.getMaterialNum() + ", finishTimes=" + this.getFinishTimes() + ", studyOrder="
                + this.getStudyOrder() + ", cerOrder=" + this.getCerOrder() + ", viewTimes=" + this.getViewTimes()
                + ", certificateNum=" + this.getCertificateNum() + ", trainNum=" + this.getTrainNum()
                + ", trainFinishNum=" + this.getTrainFinishNum() + ", paperNum=" + this.getPaperNum()
                + ", paperFinishNum=" + this.getPaperFinishNum() + ", projectNum=" + this.getProjectNum()
                + ", projectFinishNum=" + this.getProjectFinishNum() + ", trainingUserOperateNum="
                + this.getTrainingUserOperateNum() + ", trainingUserOperateFinishNum="
                + this.getTrainingUserOperateFinishNum() + ", trainingPlanNum=" + this.getTrainingPlanNum()
                + ", trainingPlanFinishNum=" + this.getTrainingPlanFinishNum() + ", learnShiftNum="
                + this.getLearnShiftNum() + ", learnShiftFinishNum=" + this.getLearnShiftFinishNum()
                + ", jobInCertificating=" + this.getJobInCertificating() + ", projectGoingNum="
                + this.getProjectGoingNum() + ", learnStatus=" + this.getLearnStatus() + ", status=" + this.getStatus()
                + ", projectName=" + this.getProjectName() + ", projectId=" + this.getProjectId() + ", score="
                + this.getScore() + ", paperId=" + this.getPaperId() + ", role=" + this.getRole() + ", post="
                + this.getPost() + ", parentName=" + this.getParentName() + ", parentUserId=" + this.getParentUserId()
                + ", certificationId=" + this.getCertificationId() + ")";
    }
}
