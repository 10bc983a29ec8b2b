/*
 * Holds a flat set of values layered on top of Training: paging numbers, counts and rates, time
 * strings, id lists, user and department values, dates and export strings. Each field has a plain
 * getter and setter that store and return values as given, with no checks or copies. Value
 * semantics come from equals, canEqual and hashCode. These walk the fields declared here in the
 * same order, so two instances with matching fields compare equal and hash alike. toString prints
 * those same fields in that order, and apart from the declared defaults the class keeps no
 * invariants of its own.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Training;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Extends Training and is Serializable, so an instance can travel through Java serialization. Its
 * equality hooks override the canEqual hook that Training exposes.
 */
public class TrainingExeclVo extends Training implements Serializable {
    /**
     * Fixed stream version id. With an explicit value, serialized forms stay readable across
     * builds only while this number matches, so keep it when fields change unless old streams
     * should be rejected.
     */
    private static final long serialVersionUID = -1401804147904916244L;
    /**
     * The paging values are primitives that default to 1 and 20 and can never be null. equals
     * compares them with != and hashCode adds them directly, without a null placeholder.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * The three counts start at 0 rather than null, so a fresh instance prints 0 in toString. It
     * also hashes with Integer.hashCode(0) = 0 instead of the null placeholder 43. A setter can
     * still store null over these defaults.
     */
    private Integer studyNum = 0;
    private Integer finishNum = 0;
    private Integer showNum = 0;
    /**
     * Both rates start as BigDecimal zero with scale 0. BigDecimal.equals counts scale, so a rate
     * set to new BigDecimal("0.00") makes equals return false against a fresh instance, even
     * though compareTo reports the two values as equal.
     */
    private BigDecimal studyRate = new BigDecimal(0);
    private BigDecimal finishRate = new BigDecimal(0);
    /**
     * Time and export values are kept as raw strings. Nothing in this class parses or checks their
     * format, and equals compares them with case-sensitive String.equals.
     */
    private String studyTimeStr;
    private String perStudyTimeStr;
    private String createStartTime;
    private String createEndTime;
    /**
     * The list fields hold whatever list the setters were handed. equals and hashCode use List
     * equality, which compares element by element in order, so [1, 2] and [2, 1] differ, and so do
     * an empty list and null.
     */
    private List<Integer> trainingIdList;
    private List<Integer> roleIdList;
    /**
     * organizeIdList holds Strings while organizeIds holds Integers. A List<String> and a
     * List<Integer> never compare equal element by element, so the two fields are not
     * interchangeable in equals.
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
     * A boxed Boolean with three states. null, TRUE and FALSE are all distinct in equals, and they
     * hash as 43, 1231 and 1237 respectively.
     */
    private Boolean isLeaf;
    private Integer roleId;
    private Integer trainingId;
    private Integer trainingStatus;
    private List<Integer> trainingStatusList;
    /**
     * Mutable java.util.Date values kept by reference. Equality and hashing go through the instant
     * in milliseconds, so two Dates built from the same millisecond count are equal even when they
     * are separate objects.
     */
    private Date startDate;
    private Date endDate;
    private Date lastDate;
    private String excelStr;
    private String excelShowName;
    private Integer materialNum;
    private String finishTimes;

    /**
     * Leaves every field at its declared default: paging 1 and 20, counts 0, rates zero with scale
     * 0, and everything else null.
     */
    public TrainingExeclVo() {
    }

    /**
     * Getters return the stored value or reference as is, with no copy and no null replacement. A
     * list or Date returned here is the same object that equals and hashCode read.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Can return null once setStudyNum(null) has been called, despite the 0 default. A caller that
     * unboxes the result to int then gets a NullPointerException, so check first.
     */
    public Integer getStudyNum() {
        return this.studyNum;
    }

    public Integer getFinishNum() {
        return this.finishNum;
    }

    public Integer getShowNum() {
        return this.showNum;
    }

    /**
     * Returns the stored BigDecimal itself. BigDecimal is immutable, so the shared reference
     * cannot be altered through it.
     */
    public BigDecimal getStudyRate() {
        return this.studyRate;
    }

    public BigDecimal getFinishRate() {
        return this.finishRate;
    }

    public String getStudyTimeStr() {
        return this.studyTimeStr;
    }

    public String getPerStudyTimeStr() {
        return this.perStudyTimeStr;
    }

    public String getCreateStartTime() {
        return this.createStartTime;
    }

    public String getCreateEndTime() {
        return this.createEndTime;
    }

    /**
     * Returns the live list, so adding or removing elements through it changes this object's
     * equals result and hash code.
     */
    public List<Integer> getTrainingIdList() {
        return this.trainingIdList;
    }

    public List<Integer> getRoleIdList() {
        return this.roleIdList;
    }

    public List<String> getOrganizeIdList() {
        return this.organizeIdList;
    }

    public List<Integer> getOrganizeIds() {
        return this.organizeIds;
    }

    public Integer getOrganizeLevel() {
        return this.organizeLevel;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getShowName() {
        return this.showName;
    }

    public String getEmployeeNumber() {
        return this.employeeNumber;
    }

    public String getDepName() {
        return this.depName;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getDepId() {
        return this.depId;
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * May return null as well as TRUE or FALSE. Unboxing a null result in a condition throws
     * NullPointerException.
     */
    public Boolean getIsLeaf() {
        return this.isLeaf;
    }

    public Integer getRoleId() {
        return this.roleId;
    }

    public Integer getTrainingId() {
        return this.trainingId;
    }

    public Integer getTrainingStatus() {
        return this.trainingStatus;
    }

    public List<Integer> getTrainingStatusList() {
        return this.trainingStatusList;
    }

    /**
     * Returns the live Date. Calling setTime on it changes this object's equality and hash without
     * any setter being called.
     */
    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getLastDate() {
        return this.lastDate;
    }

    public String getExcelStr() {
        return this.excelStr;
    }

    public String getExcelShowName() {
        return this.excelShowName;
    }

    public Integer getMaterialNum() {
        return this.materialNum;
    }

    public String getFinishTimes() {
        return this.finishTimes;
    }

    /**
     * Setters store their argument without validation. Zero or negative paging values are accepted
     * as is.
     */
    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Accepts null, which replaces the 0 default. equals then treats the field as equal only to
     * another null.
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
     * Accepts any BigDecimal, including null. The value is stored with its own scale, which then
     * takes part in equals and hashCode.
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
     * Keeps the caller's list rather than a copy. Later changes the caller makes to that list show
     * up here, and they also change this object's hash.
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
     * Stores the boxed flag as given, so null stays distinct from FALSE in equals and hashCode.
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
     * Stores the Date reference as given, with no check that startDate comes before endDate or
     * lastDate.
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

    /**
     * Checks run in this order: identity, type, canEqual, the two primitive fields, and then each
     * declared reference field in declaration order. The method returns false at the first
     * mismatch. For every reference field, two nulls count as equal, null against non-null counts
     * as unequal, and otherwise the field's own equals decides.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TrainingExeclVo)) {
            return false;
        } else {
            final TrainingExeclVo other = (TrainingExeclVo) o;
            // Asks the other object whether it accepts this type. A subclass that overrides
            // canEqual to require its own type then refuses equality in both directions, which
            // keeps equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getPageNumber() != other.getPageNumber()) {
                return false;
            } else if (this.getPageSize() != other.getPageSize()) {
                return false;
            } else {
                // Each labeled block breaks out when the values match, either both null or equal
                // by equals. Any other case falls through to the return false at the end of the
                // block.
                studyNumCheck:
                {
                    Object this$studyNum = this.getStudyNum();
                    Object other$studyNum = other.getStudyNum();
                    if (this$studyNum == null) {
                        if (other$studyNum == null) {
                            break studyNumCheck;
                        }
                    } else if (this$studyNum.equals(other$studyNum)) {
                        break studyNumCheck;
                    }

                    // Reached only when exactly one studyNum is null, or when Integer.equals
                    // reported different values such as 0 and 5.
                    return false;
                }

                finishNumCheck:
                {
                    Object this$finishNum = this.getFinishNum();
                    Object other$finishNum = other.getFinishNum();
                    if (this$finishNum == null) {
                        if (other$finishNum == null) {
                            break finishNumCheck;
                        }
                    } else if (this$finishNum.equals(other$finishNum)) {
                        break finishNumCheck;
                    }

                    return false;
                }

                showNumCheck:
                {
                    Object this$showNum = this.getShowNum();
                    Object other$showNum = other.getShowNum();
                    if (this$showNum == null) {
                        if (other$showNum == null) {
                            break showNumCheck;
                        }
                    } else if (this$showNum.equals(other$showNum)) {
                        break showNumCheck;
                    }

                    return false;
                }

                // Uses BigDecimal.equals, so rates of 1.5 and 1.50 differ here because their
                // scales differ.
                studyRateCheck:
                {
                    Object this$studyRate = this.getStudyRate();
                    Object other$studyRate = other.getStudyRate();
                    if (this$studyRate == null) {
                        if (other$studyRate == null) {
                            break studyRateCheck;
                        }
                    } else if (this$studyRate.equals(other$studyRate)) {
                        break studyRateCheck;
                    }

                    return false;
                }

                finishRateCheck:
                {
                    Object this$finishRate = this.getFinishRate();
                    Object other$finishRate = other.getFinishRate();
                    if (this$finishRate == null) {
                        if (other$finishRate == null) {
                            break finishRateCheck;
                        }
                    } else if (this$finishRate.equals(other$finishRate)) {
                        break finishRateCheck;
                    }

                    return false;
                }

                studyTimeStrCheck:
                {
                    Object this$studyTimeStr = this.getStudyTimeStr();
                    Object other$studyTimeStr = other.getStudyTimeStr();
                    if (this$studyTimeStr == null) {
                        if (other$studyTimeStr == null) {
                            break studyTimeStrCheck;
                        }
                    } else if (this$studyTimeStr.equals(other$studyTimeStr)) {
                        break studyTimeStrCheck;
                    }

                    return false;
                }

                // This unlabeled form inverts the condition and returns false directly. It gives
                // the same result as the labeled blocks: null matches only null, and otherwise
                // String.equals decides.
                Object this$perStudyTimeStr = this.getPerStudyTimeStr();
                Object other$perStudyTimeStr = other.getPerStudyTimeStr();
                if (this$perStudyTimeStr == null) {
                    if (other$perStudyTimeStr != null) {
                        return false;
                    }
                } else if (!this$perStudyTimeStr.equals(other$perStudyTimeStr)) {
                    return false;
                }

                Object this$createStartTime = this.getCreateStartTime();
                Object other$createStartTime = other.getCreateStartTime();
                if (this$createStartTime == null) {
                    if (other$createStartTime != null) {
                        return false;
                    }
                } else if (!this$createStartTime.equals(other$createStartTime)) {
                    return false;
                }

                createEndTimeCheck:
                {
                    Object this$createEndTime = this.getCreateEndTime();
                    Object other$createEndTime = other.getCreateEndTime();
                    if (this$createEndTime == null) {
                        if (other$createEndTime == null) {
                            break createEndTimeCheck;
                        }
                    } else if (this$createEndTime.equals(other$createEndTime)) {
                        break createEndTimeCheck;
                    }

                    return false;
                }

                // List.equals needs the same size and pairwise-equal elements in the same order,
                // so an empty list and a null list are unequal.
                Object this$trainingIdList = this.getTrainingIdList();
                Object other$trainingIdList = other.getTrainingIdList();
                if (this$trainingIdList == null) {
                    if (other$trainingIdList != null) {
                        return false;
                    }
                } else if (!this$trainingIdList.equals(other$trainingIdList)) {
                    return false;
                }

                roleIdListCheck:
                {
                    Object this$roleIdList = this.getRoleIdList();
                    Object other$roleIdList = other.getRoleIdList();
                    if (this$roleIdList == null) {
                        if (other$roleIdList == null) {
                            break roleIdListCheck;
                        }
                    } else if (this$roleIdList.equals(other$roleIdList)) {
                        break roleIdListCheck;
                    }

                    return false;
                }

                organizeIdListCheck:
                {
                    Object this$organizeIdList = this.getOrganizeIdList();
                    Object other$organizeIdList = other.getOrganizeIdList();
                    if (this$organizeIdList == null) {
                        if (other$organizeIdList == null) {
                            break organizeIdListCheck;
                        }
                    } else if (this$organizeIdList.equals(other$organizeIdList)) {
                        break organizeIdListCheck;
                    }

                    return false;
                }

                Object this$organizeIds = this.getOrganizeIds();
                Object other$organizeIds = other.getOrganizeIds();
                if (this$organizeIds == null) {
                    if (other$organizeIds != null) {
                        return false;
                    }
                } else if (!this$organizeIds.equals(other$organizeIds)) {
                    return false;
                }

                organizeLevelCheck:
                {
                    Object this$organizeLevel = this.getOrganizeLevel();
                    Object other$organizeLevel = other.getOrganizeLevel();
                    if (this$organizeLevel == null) {
                        if (other$organizeLevel == null) {
                            break organizeLevelCheck;
                        }
                    } else if (this$organizeLevel.equals(other$organizeLevel)) {
                        break organizeLevelCheck;
                    }

                    return false;
                }

                Object this$userName = this.getUserName();
                Object other$userName = other.getUserName();
                if (this$userName == null) {
                    if (other$userName != null) {
                        return false;
                    }
                } else if (!this$userName.equals(other$userName)) {
                    return false;
                }

                Object this$showName = this.getShowName();
                Object other$showName = other.getShowName();
                if (this$showName == null) {
                    if (other$showName != null) {
                        return false;
                    }
                } else if (!this$showName.equals(other$showName)) {
                    return false;
                }

                employeeNumberCheck:
                {
                    Object this$employeeNumber = this.getEmployeeNumber();
                    Object other$employeeNumber = other.getEmployeeNumber();
                    if (this$employeeNumber == null) {
                        if (other$employeeNumber == null) {
                            break employeeNumberCheck;
                        }
                    } else if (this$employeeNumber.equals(other$employeeNumber)) {
                        break employeeNumberCheck;
                    }

                    return false;
                }

                Object this$depName = this.getDepName();
                Object other$depName = other.getDepName();
                if (this$depName == null) {
                    if (other$depName != null) {
                        return false;
                    }
                } else if (!this$depName.equals(other$depName)) {
                    return false;
                }

                userIdCheck:
                {
                    Object this$userId = this.getUserId();
                    Object other$userId = other.getUserId();
                    if (this$userId == null) {
                        if (other$userId == null) {
                            break userIdCheck;
                        }
                    } else if (this$userId.equals(other$userId)) {
                        break userIdCheck;
                    }

                    return false;
                }

                Object this$depId = this.getDepId();
                Object other$depId = other.getDepId();
                if (this$depId == null) {
                    if (other$depId != null) {
                        return false;
                    }
                } else if (!this$depId.equals(other$depId)) {
                    return false;
                }

                parentIdCheck:
                {
                    Object this$parentId = this.getParentId();
                    Object other$parentId = other.getParentId();
                    if (this$parentId == null) {
                        if (other$parentId == null) {
                            break parentIdCheck;
                        }
                    } else if (this$parentId.equals(other$parentId)) {
                        break parentIdCheck;
                    }

                    return false;
                }

                // Boolean.equals compares the wrapped values, so two separate Boolean objects both
                // holding true count as equal.
                Object this$isLeaf = this.getIsLeaf();
                Object other$isLeaf = other.getIsLeaf();
                if (this$isLeaf == null) {
                    if (other$isLeaf != null) {
                        return false;
                    }
                } else if (!this$isLeaf.equals(other$isLeaf)) {
                    return false;
                }

                roleIdCheck:
                {
                    Object this$roleId = this.getRoleId();
                    Object other$roleId = other.getRoleId();
                    if (this$roleId == null) {
                        if (other$roleId == null) {
                            break roleIdCheck;
                        }
                    } else if (this$roleId.equals(other$roleId)) {
                        break roleIdCheck;
                    }

                    return false;
                }

                Object this$trainingId = this.getTrainingId();
                Object other$trainingId = other.getTrainingId();
                if (this$trainingId == null) {
                    if (other$trainingId != null) {
                        return false;
                    }
                } else if (!this$trainingId.equals(other$trainingId)) {
                    return false;
                }

                trainingStatusCheck:
                {
                    Object this$trainingStatus = this.getTrainingStatus();
                    Object other$trainingStatus = other.getTrainingStatus();
                    if (this$trainingStatus == null) {
                        if (other$trainingStatus == null) {
                            break trainingStatusCheck;
                        }
                    } else if (this$trainingStatus.equals(other$trainingStatus)) {
                        break trainingStatusCheck;
                    }

                    return false;
                }

                trainingStatusListCheck:
                {
                    Object this$trainingStatusList = this.getTrainingStatusList();
                    Object other$trainingStatusList = other.getTrainingStatusList();
                    if (this$trainingStatusList == null) {
                        if (other$trainingStatusList == null) {
                            break trainingStatusListCheck;
                        }
                    } else if (this$trainingStatusList.equals(other$trainingStatusList)) {
                        break trainingStatusListCheck;
                    }

                    return false;
                }

                // Date.equals compares the two instants in milliseconds, so two Dates that differ
                // by 1 ms are unequal.
                Object this$startDate = this.getStartDate();
                Object other$startDate = other.getStartDate();
                if (this$startDate == null) {
                    if (other$startDate != null) {
                        return false;
                    }
                } else if (!this$startDate.equals(other$startDate)) {
                    return false;
                }

                Object this$endDate = this.getEndDate();
                Object other$endDate = other.getEndDate();
                if (this$endDate == null) {
                    if (other$endDate != null) {
                        return false;
                    }
                } else if (!this$endDate.equals(other$endDate)) {
                    return false;
                }

                lastDateCheck:
                {
                    Object this$lastDate = this.getLastDate();
                    Object other$lastDate = other.getLastDate();
                    if (this$lastDate == null) {
                        if (other$lastDate == null) {
                            break lastDateCheck;
                        }
                    } else if (this$lastDate.equals(other$lastDate)) {
                        break lastDateCheck;
                    }

                    return false;
                }

                excelStrCheck:
                {
                    Object this$excelStr = this.getExcelStr();
                    Object other$excelStr = other.getExcelStr();
                    if (this$excelStr == null) {
                        if (other$excelStr == null) {
                            break excelStrCheck;
                        }
                    } else if (this$excelStr.equals(other$excelStr)) {
                        break excelStrCheck;
                    }

                    return false;
                }

                excelShowNameCheck:
                {
                    Object this$excelShowName = this.getExcelShowName();
                    Object other$excelShowName = other.getExcelShowName();
                    if (this$excelShowName == null) {
                        if (other$excelShowName == null) {
                            break excelShowNameCheck;
                        }
                    } else if (this$excelShowName.equals(other$excelShowName)) {
                        break excelShowNameCheck;
                    }

                    return false;
                }

                Object this$materialNum = this.getMaterialNum();
                Object other$materialNum = other.getMaterialNum();
                if (this$materialNum == null) {
                    if (other$materialNum != null) {
                        return false;
                    }
                } else if (!this$materialNum.equals(other$materialNum)) {
                    return false;
                }

                Object this$finishTimes = this.getFinishTimes();
                Object other$finishTimes = other.getFinishTimes();
                if (this$finishTimes == null) {
                    if (other$finishTimes != null) {
                        return false;
                    }
                } else if (!this$finishTimes.equals(other$finishTimes)) {
                    return false;
                }

                // Reached only when every field compared above has matched.
                return true;
            }
        }
    }

    /**
     * Returns true for this class and any subclass that does not override it. equals calls it on
     * the other object, so both sides must accept each other before any field comparison runs.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingExeclVo;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        // The hash starts at 1, and each field is folded in as result * 59 + h, where a null field
        // contributes 43. With the defaults, pageNumber 1 gives 1*59+1 = 60, pageSize 20 gives
        // 60*59+20 = 3560, and studyNum 0 gives 3560*59+0 = 210040.
        int result = 1;
        // int arithmetic wraps silently on overflow, so after many fields the result can be any
        // int, including a negative one. That is acceptable for a hash.
        result = result * 59 + this.getPageNumber();
        result = result * 59 + this.getPageSize();
        Object $studyNum = this.getStudyNum();
        // An Integer hashes to its own value, so studyNum 0 and studyNum null contribute 0 and 43.
        // The two cases therefore produce different hashes, matching equals, which treats them as
        // unequal.
        result = result * 59 + ($studyNum == null ? 43 : $studyNum.hashCode());
        Object $finishNum = this.getFinishNum();
        result = result * 59 + ($finishNum == null ? 43 : $finishNum.hashCode());
        Object $showNum = this.getShowNum();
        result = result * 59 + ($showNum == null ? 43 : $showNum.hashCode());
        Object $studyRate = this.getStudyRate();
        // BigDecimal.hashCode depends on scale as well as value, so it stays consistent with the
        // scale-sensitive equals above.
        result = result * 59 + ($studyRate == null ? 43 : $studyRate.hashCode());
        Object $finishRate = this.getFinishRate();
        result = result * 59 + ($finishRate == null ? 43 : $finishRate.hashCode());
        Object $studyTimeStr = this.getStudyTimeStr();
        result = result * 59 + ($studyTimeStr == null ? 43 : $studyTimeStr.hashCode());
        Object $perStudyTimeStr = this.getPerStudyTimeStr();
        result = result * 59 + ($perStudyTimeStr == null ? 43 : $perStudyTimeStr.hashCode());
        Object $createStartTime = this.getCreateStartTime();
        result = result * 59 + ($createStartTime == null ? 43 : $createStartTime.hashCode());
        Object $createEndTime = this.getCreateEndTime();
        result = result * 59 + ($createEndTime == null ? 43 : $createEndTime.hashCode());
        Object $trainingIdList = this.getTrainingIdList();
        // List.hashCode depends on the elements and their order. If a stored list is mutated while
        // this instance is a key in a hash-based map, the instance can no longer be found under
        // its old bucket.
        result = result * 59 + ($trainingIdList == null ? 43 : $trainingIdList.hashCode());
        Object $roleIdList = this.getRoleIdList();
        result = result * 59 + ($roleIdList == null ? 43 : $roleIdList.hashCode());
        Object $organizeIdList = this.getOrganizeIdList();
        result = result * 59 + ($organizeIdList == null ? 43 : $organizeIdList.hashCode());
        Object $organizeIds = this.getOrganizeIds();
        result = result * 59 + ($organizeIds == null ? 43 : $organizeIds.hashCode());
        Object $organizeLevel = this.getOrganizeLevel();
        result = result * 59 + ($organizeLevel == null ? 43 : $organizeLevel.hashCode());
        Object $userName = this.getUserName();
        result = result * 59 + ($userName == null ? 43 : $userName.hashCode());
        Object $showName = this.getShowName();
        result = result * 59 + ($showName == null ? 43 : $showName.hashCode());
        Object $employeeNumber = this.getEmployeeNumber();
        result = result * 59 + ($employeeNumber == null ? 43 : $employeeNumber.hashCode());
        Object $depName = this.getDepName();
        result = result * 59 + ($depName == null ? 43 : $depName.hashCode());
        Object $userId = this.getUserId();
        result = result * 59 + ($userId == null ? 43 : $userId.hashCode());
        Object $depId = this.getDepId();
        result = result * 59 + ($depId == null ? 43 : $depId.hashCode());
        Object $parentId = this.getParentId();
        result = result * 59 + ($parentId == null ? 43 : $parentId.hashCode());
        Object $isLeaf = this.getIsLeaf();
        // Boolean contributes 1231 for true, 1237 for false and 43 for null, so the three states
        // of isLeaf hash differently.
        result = result * 59 + ($isLeaf == null ? 43 : $isLeaf.hashCode());
        Object $roleId = this.getRoleId();
        result = result * 59 + ($roleId == null ? 43 : $roleId.hashCode());
        Object $trainingId = this.getTrainingId();
        result = result * 59 + ($trainingId == null ? 43 : $trainingId.hashCode());
        Object $trainingStatus = this.getTrainingStatus();
        result = result * 59 + ($trainingStatus == null ? 43 : $trainingStatus.hashCode());
        Object $trainingStatusList = this.getTrainingStatusList();
        result = result * 59 + ($trainingStatusList == null ? 43 : $trainingStatusList.hashCode());
        Object $startDate = this.getStartDate();
        // Date.hashCode is derived from the millisecond instant, so Dates that are equal under
        // equals hash alike.
        result = result * 59 + ($startDate == null ? 43 : $startDate.hashCode());
        Object $endDate = this.getEndDate();
        result = result * 59 + ($endDate == null ? 43 : $endDate.hashCode());
        Object $lastDate = this.getLastDate();
        result = result * 59 + ($lastDate == null ? 43 : $lastDate.hashCode());
        Object $excelStr = this.getExcelStr();
        result = result * 59 + ($excelStr == null ? 43 : $excelStr.hashCode());
        Object $excelShowName = this.getExcelShowName();
        result = result * 59 + ($excelShowName == null ? 43 : $excelShowName.hashCode());
        Object $materialNum = this.getMaterialNum();
        result = result * 59 + ($materialNum == null ? 43 : $materialNum.hashCode());
        Object $finishTimes = this.getFinishTimes();
        result = result * 59 + ($finishTimes == null ? 43 : $finishTimes.hashCode());
        // Must stay consistent with equals. A field added to or removed from one method must be
        // changed in the other, or equal objects could hash differently.
        return result;
    }

    /**
     * Builds the text by string concatenation over the fields declared here, in declaration order.
     * Null fields print as null, lists print through their own toString, and Dates print through
     * Date.toString in the JVM default time zone.
     */
    @Override
    public String toString() {
        // Values are inserted without quoting or escaping. A string field that contains a comma or
        // a closing parenthesis therefore makes the output ambiguous to split apart.
        return "TrainingExeclVo(pageNumber=" + this.getPageNumber() + ", pageSize=" + this.getPageSize() + ", studyNum=" + this.getStudyNum() + ", finishNum=" + this.getFinishNum() + ", showNum=" + this.getShowNum() + ", studyRate=" + this.getStudyRate() + ", finishRate=" + this.getFinishRate() + ", studyTimeStr=" + this.getStudyTimeStr() + ", perStudyTimeStr=" + this.getPerStudyTimeStr() + ", createStartTime=" + this.getCreateStartTime() + ", createEndTime=" + this.getCreateEndTime() + ", trainingIdList=" + this.getTrainingIdList() + ", roleIdList=" + this.getRoleIdList() + ", organizeIdList=" + this.getOrganizeIdList() + ", organizeIds=" + this.getOrganizeIds() + ", organizeLevel=" + this.getOrganizeLevel() + ", userName=" + this.getUserName() + ", showName=" + this.getShowName() + ", employeeNumber=" + this.getEmployeeNumber() + ", depName=" + this.getDepName() + ", userId=" + this.getUserId() + ", depId=" + this.getDepId() + ", parentId=" + this.getParentId() + ", isLeaf=" + this.getIsLeaf() + ", roleId=" + this.getRoleId() + ", trainingId=" + this.getTrainingId() + ", trainingStatus=" + this.getTrainingStatus() + ", trainingStatusList=" + this.getTrainingStatusList() + ", startDate=" + this.getStartDate() + ", endDate=" + this.getEndDate() + ", lastDate=" + this.getLastDate() + ", excelStr=" + this.getExcelStr() + ", excelShowName=" + this.getExcelShowName() + ", materialNum=" + this.getMaterialNum() + ", finishTimes=" + this.getFinishTimes() + ")";
    }
}
