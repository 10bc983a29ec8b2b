/*
 * Adds a lecturer count and a creator name to TrainingLecturerLevel, and gives the subclass value
 * equality, hashing and text based on those two fields alone.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLecturerLevel;

import java.io.Serializable;

public class TrainingLecturerLevelVo extends TrainingLecturerLevel implements Serializable {

    /**
     * Null when unset. equals and hashCode treat null as a value of its own, hashed as 43.
     */
    private Integer lecturerCount;

    private String createName;

    public Integer getLecturerCount() {
        return lecturerCount;
    }

    public String getCreateName() {
        return createName;
    }

    public void setLecturerCount(final Integer lecturerCount) {
        this.lecturerCount = lecturerCount;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    /**
     * Does not call super.equals, so only lecturerCount and createName are compared. Two objects
     * that differ only in inherited fields still count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrainingLecturerLevelVo)) {
            return false;
        }
        final TrainingLecturerLevelVo other = (TrainingLecturerLevelVo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$lecturerCount = this.getLecturerCount();
        final Object other$lecturerCount = other.getLecturerCount();
        lecturerCountCheck:
        {
            if (this$lecturerCount == null) {
                if (other$lecturerCount == null) {
                    break lecturerCountCheck;
                }
            } else if (this$lecturerCount.equals(other$lecturerCount)) {
                break lecturerCountCheck;
            }
            return false;
        }
        final Object this$createName = this.getCreateName();
        final Object other$createName = other.getCreateName();
        if (this$createName == null) {
            if (other$createName == null) {
                return true;
            }
        } else if (this$createName.equals(other$createName)) {
            return true;
        }
        return false;
    }

    /**
     * Called on the other object by equals, which lets a further subclass refuse to match this
     * type.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingLecturerLevelVo;
    }

    /**
     * Uses the same two fields as equals. With both null the result is (1 * 59 + 43) * 59 + 43 =
     * 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $lecturerCount = this.getLecturerCount();
        result = result * 59 + (($lecturerCount == null) ? 43 : $lecturerCount.hashCode());
        final Object $createName = this.getCreateName();
        result = result * 59 + (($createName == null) ? 43 : $createName.hashCode());
        return result;
    }

    /**
     * Prints only the two declared fields, not the inherited ones.
     */
    @Override
    public String toString() {
        return "TrainingLecturerLevelVo(lecturerCount=" + this.getLecturerCount() + ", createName=" + this.getCreateName() + ")";
    }
}
