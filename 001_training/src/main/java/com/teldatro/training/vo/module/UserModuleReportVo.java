/*
 * Holds one user's module report: the user's data, four counters and a list of per-module entries.
 * The counters start at 0 instead of null, so a new instance reports zeros until they are set. It
 * is Serializable with a fixed serialVersionUID, and equality and hashing cover all six fields.
 */
package com.teldatro.training.vo.module;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserModuleReportVo implements Serializable {

    /**
     * Fixed value, so serialized forms stay compatible while the fields stay compatible. Changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3989874584787375240L;

    /**
     * Java serialization also writes this object, so UserDataVo must itself be Serializable when
     * it is non-null, or writing fails with NotSerializableException.
     */
    private UserDataVo userDataVo;

    /**
     * Starts at 0 so code can add to it without a null check. A setter can still store null, which
     * equals and hashCode handle.
     */
    private Integer joinNum = 0;

    private Integer unStartNum = 0;

    private Integer goingNum = 0;

    private Integer finishNum = 0;

    /**
     * Each element is serialized with this object, so ModuleReportVo must be Serializable whenever
     * the list is non-empty.
     */
    private List<ModuleReportVo> moduleReportVoList;

    public UserDataVo getUserDataVo() {
        return userDataVo;
    }

    public Integer getJoinNum() {
        return joinNum;
    }

    public Integer getUnStartNum() {
        return unStartNum;
    }

    public Integer getGoingNum() {
        return goingNum;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public List<ModuleReportVo> getModuleReportVoList() {
        return moduleReportVoList;
    }

    public void setUserDataVo(final UserDataVo userDataVo) {
        this.userDataVo = userDataVo;
    }

    public void setJoinNum(final Integer joinNum) {
        this.joinNum = joinNum;
    }

    public void setUnStartNum(final Integer unStartNum) {
        this.unStartNum = unStartNum;
    }

    public void setGoingNum(final Integer goingNum) {
        this.goingNum = goingNum;
    }

    public void setFinishNum(final Integer finishNum) {
        this.finishNum = finishNum;
    }

    public void setModuleReportVoList(final List<ModuleReportVo> moduleReportVoList) {
        this.moduleReportVoList = moduleReportVoList;
    }

    /**
     * Compares the four counters first, then userDataVo and moduleReportVoList, each null-safe.
     * Because the counters default to 0, two freshly built instances are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UserModuleReportVo)) return false;
        final UserModuleReportVo other = (UserModuleReportVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$joinNum = this.getJoinNum();
        final Object other$joinNum = other.getJoinNum();
        if (this$joinNum == null ? other$joinNum != null : !this$joinNum.equals(other$joinNum)) return false;
        final Object this$unStartNum = this.getUnStartNum();
        final Object other$unStartNum = other.getUnStartNum();
        if (this$unStartNum == null ? other$unStartNum != null : !this$unStartNum.equals(other$unStartNum))
            return false;
        final Object this$goingNum = this.getGoingNum();
        final Object other$goingNum = other.getGoingNum();
        if (this$goingNum == null ? other$goingNum != null : !this$goingNum.equals(other$goingNum)) return false;
        final Object this$finishNum = this.getFinishNum();
        final Object other$finishNum = other.getFinishNum();
        if (this$finishNum == null ? other$finishNum != null : !this$finishNum.equals(other$finishNum)) return false;
        final Object this$userDataVo = this.getUserDataVo();
        final Object other$userDataVo = other.getUserDataVo();
        if (this$userDataVo == null ? other$userDataVo != null : !this$userDataVo.equals(other$userDataVo))
            return false;
        final Object this$moduleReportVoList = this.getModuleReportVoList();
        final Object other$moduleReportVoList = other.getModuleReportVoList();
        if (this$moduleReportVoList == null ? other$moduleReportVoList != null : !this$moduleReportVoList.equals(other$moduleReportVoList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserModuleReportVo;
    }

    /**
     * Folds fields in the same order as equals, using 43 for null. For a fresh instance (counters
     * 0, others null) the result goes 1, 59, 3481, 205379, 12117361, then 714924342, then wraps
     * past the int range to -769136739.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $joinNum = this.getJoinNum();
        result = result * PRIME + ($joinNum == null ? 43 : $joinNum.hashCode());
        final Object $unStartNum = this.getUnStartNum();
        result = result * PRIME + ($unStartNum == null ? 43 : $unStartNum.hashCode());
        final Object $goingNum = this.getGoingNum();
        result = result * PRIME + ($goingNum == null ? 43 : $goingNum.hashCode());
        final Object $finishNum = this.getFinishNum();
        result = result * PRIME + ($finishNum == null ? 43 : $finishNum.hashCode());
        final Object $userDataVo = this.getUserDataVo();
        result = result * PRIME + ($userDataVo == null ? 43 : $userDataVo.hashCode());
        final Object $moduleReportVoList = this.getModuleReportVoList();
        result = result * PRIME + ($moduleReportVoList == null ? 43 : $moduleReportVoList.hashCode());
        return result;
    }

    /**
     * Includes userDataVo and the whole module list through their own toString, so the text length
     * grows with the number of entries.
     */
    @Override
    public String toString() {
        return "UserModuleReportVo(userDataVo=" + this.getUserDataVo() + ", joinNum=" + this.getJoinNum() + ", unStartNum=" + this.getUnStartNum() + ", goingNum=" + this.getGoingNum() + ", finishNum=" + this.getFinishNum() + ", moduleReportVoList=" + this.getModuleReportVoList() + ")";
    }
}
