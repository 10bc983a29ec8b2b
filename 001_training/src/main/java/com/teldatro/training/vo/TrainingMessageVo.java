/*
 * Extends TrainingMessage with the recipients, held both as a UnitGroup and as a UnitShowVo list.
 * The equals, hashCode and toString written here look only at these two fields, not at inherited
 * state, so two messages with different inherited data but the same recipient group and list
 * compare equal.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMessage;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.io.Serializable;
import java.util.List;

public class TrainingMessageVo extends TrainingMessage implements Serializable {
    private static final long serialVersionUID = -9211358410405602688L;
    private UnitGroup messageUserUnitGroup;
    private List<UnitShowVo> messageUserNameList;

    public UnitGroup getMessageUserUnitGroup() {
        return this.messageUserUnitGroup;
    }

    public List<UnitShowVo> getMessageUserNameList() {
        return this.messageUserNameList;
    }

    public void setMessageUserUnitGroup(final UnitGroup messageUserUnitGroup) {
        this.messageUserUnitGroup = messageUserUnitGroup;
    }

    public void setMessageUserNameList(final List<UnitShowVo> messageUserNameList) {
        this.messageUserNameList = messageUserNameList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingMessageVo)) {
            return false;
        }
        final TrainingMessageVo other = (TrainingMessageVo) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric
        // across the hierarchy.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$messageUserUnitGroup = this.getMessageUserUnitGroup();
        final Object other$messageUserUnitGroup = other.getMessageUserUnitGroup();
        // Null-safe: two nulls match, while one null against a value does not.
        if (this$messageUserUnitGroup == null ? other$messageUserUnitGroup != null
                : !this$messageUserUnitGroup.equals(other$messageUserUnitGroup)) {
            return false;
        }
        final Object this$messageUserNameList = this.getMessageUserNameList();
        final Object other$messageUserNameList = other.getMessageUserNameList();
        if (this$messageUserNameList == null ? other$messageUserNameList != null
                : !this$messageUserNameList.equals(other$messageUserNameList)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingMessageVo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starts at 1 and folds in each field as result*59 plus its hash, using 43 for null; with
        // both fields null the result is (1*59+43)*59+43 = 6061.
        int result = 1;
        final Object $messageUserUnitGroup = this.getMessageUserUnitGroup();
        result = result * 59 + (($messageUserUnitGroup == null) ? 43 : $messageUserUnitGroup.hashCode());
        final Object $messageUserNameList = this.getMessageUserNameList();
        result = result * 59 + (($messageUserNameList == null) ? 43 : $messageUserNameList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here.
        return "TrainingMessageVo(messageUserUnitGroup=" + this.getMessageUserUnitGroup() + ", messageUserNameList=" + this.getMessageUserNameList() + ")";
    }
}
