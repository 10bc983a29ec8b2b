/*
 * Bundles a UserDataVo, a mapNum count and a list of UserLevelMapReportVo rows into one
 * serializable report with plain accessors. Nothing here checks that mapNum agrees with the list
 * size or any other figure, since each value is set on its own. equals and hashCode cover all
 * three fields, and the list is compared element by element in order.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LevelMapReportVo implements Serializable{
    /**
     * Fixed serialization version; changing it makes previously written bytes unreadable.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Held by reference. Serializing this object also serializes UserDataVo and the list with its
     * elements, and writeObject throws NotSerializableException if any of them cannot be
     * serialized.
     */
    private UserDataVo userDataVo;

    private Integer mapNum;

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * up here and also change hashCode.
     */
    private List<UserLevelMapReportVo> levelMapUserVoList;

    public UserDataVo getUserDataVo() {
        return userDataVo;
    }

    public Integer getMapNum() {
        return mapNum;
    }

    public List<UserLevelMapReportVo> getLevelMapUserVoList() {
        return levelMapUserVoList;
    }

    public void setUserDataVo(final UserDataVo userDataVo) {
        this.userDataVo = userDataVo;
    }

    public void setMapNum(final Integer mapNum) {
        this.mapNum = mapNum;
    }

    public void setLevelMapUserVoList(final List<UserLevelMapReportVo> levelMapUserVoList) {
        this.levelMapUserVoList = levelMapUserVoList;
    }

    /**
     * Checks mapNum, then userDataVo, then the list. List equality follows List.equals, so the
     * same rows in a different order make two reports unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LevelMapReportVo)) return false;
        final LevelMapReportVo other = (LevelMapReportVo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$mapNum = this.getMapNum();
        final Object other$mapNum = other.getMapNum();
        if (this$mapNum == null ? other$mapNum != null : !this$mapNum.equals(other$mapNum))
            return false;
        final Object this$userDataVo = this.getUserDataVo();
        final Object other$userDataVo = other.getUserDataVo();
        if (this$userDataVo == null ? other$userDataVo != null : !this$userDataVo.equals(other$userDataVo))
            return false;
        final Object this$levelMapUserVoList = this.getLevelMapUserVoList();
        final Object other$levelMapUserVoList = other.getLevelMapUserVoList();
        if (this$levelMapUserVoList == null ? other$levelMapUserVoList != null : !this$levelMapUserVoList.equals(other$levelMapUserVoList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LevelMapReportVo;
    }

    /**
     * Uses the same 59/43 scheme as the other value objects here. The list's hash is recomputed
     * from its elements on every call, so changing the list while this object is a HashMap key or
     * in a HashSet leaves it unfindable there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mapNum = this.getMapNum();
        result = result * PRIME + ($mapNum == null ? 43 : $mapNum.hashCode());
        final Object $userDataVo = this.getUserDataVo();
        result = result * PRIME + ($userDataVo == null ? 43 : $userDataVo.hashCode());
        final Object $levelMapUserVoList = this.getLevelMapUserVoList();
        result = result * PRIME + ($levelMapUserVoList == null ? 43 : $levelMapUserVoList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Embeds the full toString of userDataVo and of every list element, so the output grows
        // with the list.
        return "LevelMapReportVo(userDataVo=" + this.getUserDataVo() + ", mapNum=" + this.getMapNum() + ", levelMapUserVoList=" + this.getLevelMapUserVoList() + ")";
    }
}
