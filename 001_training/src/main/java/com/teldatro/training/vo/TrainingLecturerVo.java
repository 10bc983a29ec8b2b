/*
 * Extends TrainingLecturer with fourteen extra fields: names and text for display, two Integer
 * counts, an isAlready value, a row index and a reason string. Callers set each one directly, and
 * nothing computes one field from another. equals, hashCode and toString work only on these
 * fourteen fields and leave the inherited ones out. As a result, two instances with the same
 * values here but different inherited state are equal and hash alike.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLecturer;

import java.io.Serializable;

/**
 * 讲师VO
 */

public class TrainingLecturerVo extends TrainingLecturer implements Serializable {

    /**
     * The wrapper and String fields here all start as null. equals counts two nulls as a match,
     * and hashCode adds 43 for each.
     */
    private String organizeName;

    /**
     * Stored as plain text with no format check, and compared character for character.
     */
    private String thumbUrl;

    private String speakerDescription;

    /**
     * Compared with String.equals, so case and spaces matter: "a" and "A" differ.
     */
    private String userName;

    private String createName;

    /**
     * An Integer, so unset (null) and 0 are different values: null hashes as 43 and 0 as 0.
     */
    private Integer trainingCount;

    /**
     * Text only; nothing here ties it to any level field in the parent class.
     */
    private String levelName;

    /**
     * Text, compared and hashed as a String, not parsed.
     */
    private String durationFormal;

    /**
     * Kept apart from shiftFormal. Setting the count leaves the text as it was, so the two can
     * disagree.
     */
    private Integer shiftCount;

    private String shiftFormal;

    /**
     * Held as a String, so leading zeros survive: "007" and "7" are different values.
     */
    private String employeeNumber;

    /**
     * An Integer rather than a boolean, so any number or null can be stored, and equals compares
     * it by value.
     */
    private Integer isAlready;

    //行索引
    private Integer rowNum;

    /**
     * Included in equals, so two otherwise equal objects with different reason text are not equal.
     */
    private String reason;

    public String getOrganizeName() {
        return organizeName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSpeakerDescription() {
        return speakerDescription;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateName() {
        return createName;
    }

    public Integer getTrainingCount() {
        return trainingCount;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getDurationFormal() {
        return durationFormal;
    }

    public Integer getShiftCount() {
        return shiftCount;
    }

    public String getShiftFormal() {
        return shiftFormal;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public Integer getIsAlready() {
        return isAlready;
    }

    public Integer getRowNum() {
        return rowNum;
    }

    public String getReason() {
        return reason;
    }

    public void setOrganizeName(final String organizeName) {
        this.organizeName = organizeName;
    }

    /**
     * Accepts any string, including null or empty, without checks.
     */
    public void setThumbUrl(final String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSpeakerDescription(final String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setTrainingCount(final Integer trainingCount) {
        this.trainingCount = trainingCount;
    }

    public void setLevelName(final String levelName) {
        this.levelName = levelName;
    }

    public void setDurationFormal(final String durationFormal) {
        this.durationFormal = durationFormal;
    }

    public void setShiftCount(final Integer shiftCount) {
        this.shiftCount = shiftCount;
    }

    public void setShiftFormal(final String shiftFormal) {
        this.shiftFormal = shiftFormal;
    }

    public void setEmployeeNumber(final String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    /**
     * Accepts null as well as any number; nothing restricts the range.
     */
    public void setIsAlready(final Integer isAlready) {
        this.isAlready = isAlready;
    }

    /**
     * The row index takes part in equals and hashCode, so changing it on an object already in a
     * hash set leaves the set unable to find it.
     */
    public void setRowNum(final Integer rowNum) {
        this.rowNum = rowNum;
    }

    /**
     * Accepts any text, and the reason becomes part of equals and hashCode like every other field
     * here.
     */
    public void setReason(final String reason) {
        this.reason = reason;
    }

    /**
     * Checks this class's fourteen fields and never calls super.equals, so inherited
     * TrainingLecturer fields do not affect the result. The first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof TrainingLecturerVo)) {
            return false;
        }
        final TrainingLecturerVo other = (TrainingLecturerVo) o;
        // Calls canEqual on the other object, so a subclass that narrows canEqual keeps equality
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // The four Integer fields come first, then the ten Strings. The order changes only how
        // soon a mismatch is found.
        final Object this$trainingCount = this.getTrainingCount();
        final Object other$trainingCount = other.getTrainingCount();
        // Breaking out of the labeled block means a match (both null, or equal values); falling
        // through reaches return false.
        trainingCountCheck:
        {
            if (this$trainingCount == null) {
                if (other$trainingCount == null) {
                    break trainingCountCheck;
                }
            } else if (this$trainingCount.equals(other$trainingCount)) {
                break trainingCountCheck;
            }
            return false;
        }
        final Object this$shiftCount = this.getShiftCount();
        final Object other$shiftCount = other.getShiftCount();
        shiftCountCheck:
        {
            if (this$shiftCount == null) {
                if (other$shiftCount == null) {
                    break shiftCountCheck;
                }
            } else if (this$shiftCount.equals(other$shiftCount)) {
                break shiftCountCheck;
            }
            return false;
        }
        final Object this$isAlready = this.getIsAlready();
        final Object other$isAlready = other.getIsAlready();
        isAlreadyCheck:
        {
            if (this$isAlready == null) {
                if (other$isAlready == null) {
                    break isAlreadyCheck;
                }
            } else if (this$isAlready.equals(other$isAlready)) {
                break isAlreadyCheck;
            }
            return false;
        }
        // rowNum is compared too, so two rows with identical data but different indexes are
        // unequal.
        final Object this$rowNum = this.getRowNum();
        final Object other$rowNum = other.getRowNum();
        rowNumCheck:
        {
            if (this$rowNum == null) {
                if (other$rowNum == null) {
                    break rowNumCheck;
                }
            } else if (this$rowNum.equals(other$rowNum)) {
                break rowNumCheck;
            }
            return false;
        }
        final Object this$organizeName = this.getOrganizeName();
        final Object other$organizeName = other.getOrganizeName();
        organizeNameCheck:
        {
            if (this$organizeName == null) {
                if (other$organizeName == null) {
                    break organizeNameCheck;
                }
            } else if (this$organizeName.equals(other$organizeName)) {
                break organizeNameCheck;
            }
            return false;
        }
        final Object this$thumbUrl = this.getThumbUrl();
        final Object other$thumbUrl = other.getThumbUrl();
        thumbUrlCheck:
        {
            if (this$thumbUrl == null) {
                if (other$thumbUrl == null) {
                    break thumbUrlCheck;
                }
            } else if (this$thumbUrl.equals(other$thumbUrl)) {
                break thumbUrlCheck;
            }
            return false;
        }
        // Long texts are compared in full with String.equals, so this check can cost more than the
        // numeric checks above it.
        final Object this$speakerDescription = this.getSpeakerDescription();
        final Object other$speakerDescription = other.getSpeakerDescription();
        speakerDescriptionCheck:
        {
            if (this$speakerDescription == null) {
                if (other$speakerDescription == null) {
                    break speakerDescriptionCheck;
                }
            } else if (this$speakerDescription.equals(other$speakerDescription)) {
                break speakerDescriptionCheck;
            }
            return false;
        }
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        userNameCheck:
        {
            if (this$userName == null) {
                if (other$userName == null) {
                    break userNameCheck;
                }
            } else if (this$userName.equals(other$userName)) {
                break userNameCheck;
            }
            return false;
        }
        final Object this$createName = this.getCreateName();
        final Object other$createName = other.getCreateName();
        createNameCheck:
        {
            if (this$createName == null) {
                if (other$createName == null) {
                    break createNameCheck;
                }
            } else if (this$createName.equals(other$createName)) {
                break createNameCheck;
            }
            return false;
        }
        final Object this$levelName = this.getLevelName();
        final Object other$levelName = other.getLevelName();
        levelNameCheck:
        {
            if (this$levelName == null) {
                if (other$levelName == null) {
                    break levelNameCheck;
                }
            } else if (this$levelName.equals(other$levelName)) {
                break levelNameCheck;
            }
            return false;
        }
        final Object this$durationFormal = this.getDurationFormal();
        final Object other$durationFormal = other.getDurationFormal();
        durationFormalCheck:
        {
            if (this$durationFormal == null) {
                if (other$durationFormal == null) {
                    break durationFormalCheck;
                }
            } else if (this$durationFormal.equals(other$durationFormal)) {
                break durationFormalCheck;
            }
            return false;
        }
        final Object this$shiftFormal = this.getShiftFormal();
        final Object other$shiftFormal = other.getShiftFormal();
        shiftFormalCheck:
        {
            if (this$shiftFormal == null) {
                if (other$shiftFormal == null) {
                    break shiftFormalCheck;
                }
            } else if (this$shiftFormal.equals(other$shiftFormal)) {
                break shiftFormalCheck;
            }
            return false;
        }
        final Object this$employeeNumber = this.getEmployeeNumber();
        final Object other$employeeNumber = other.getEmployeeNumber();
        employeeNumberCheck:
        {
            if (this$employeeNumber == null) {
                if (other$employeeNumber == null) {
                    break employeeNumberCheck;
                }
            } else if (this$employeeNumber.equals(other$employeeNumber)) {
                break employeeNumberCheck;
            }
            return false;
        }
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        // The last field's check returns the method's result directly.
        if (this$reason == null) {
            if (other$reason == null) {
                return true;
            }
        } else if (this$reason.equals(other$reason)) {
            return true;
        }
        return false;
    }

    /**
     * Overrides the inherited canEqual. Because equals asks the other object, a TrainingLecturerVo
     * only matches objects whose canEqual accepts it.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof TrainingLecturerVo;
    }

    /**
     * Folds the same fourteen fields as equals into result * 59 + h, with h the field's hash or 43
     * for null. int overflow wraps, which changes only the number, not the rule that equal objects
     * hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $trainingCount = this.getTrainingCount();
        // Integer.hashCode is the value itself, so a trainingCount of 3 gives 1 * 59 + 3 = 62.
        result = result * 59 + (($trainingCount == null) ? 43 : $trainingCount.hashCode());
        final Object $shiftCount = this.getShiftCount();
        // A null shiftCount then gives 62 * 59 + 43 = 3701.
        result = result * 59 + (($shiftCount == null) ? 43 : $shiftCount.hashCode());
        final Object $isAlready = this.getIsAlready();
        result = result * 59 + (($isAlready == null) ? 43 : $isAlready.hashCode());
        final Object $rowNum = this.getRowNum();
        result = result * 59 + (($rowNum == null) ? 43 : $rowNum.hashCode());
        final Object $organizeName = this.getOrganizeName();
        result = result * 59 + (($organizeName == null) ? 43 : $organizeName.hashCode());
        final Object $thumbUrl = this.getThumbUrl();
        result = result * 59 + (($thumbUrl == null) ? 43 : $thumbUrl.hashCode());
        final Object $speakerDescription = this.getSpeakerDescription();
        result = result * 59 + (($speakerDescription == null) ? 43 : $speakerDescription.hashCode());
        final Object $userName = this.getUserName();
        result = result * 59 + (($userName == null) ? 43 : $userName.hashCode());
        final Object $createName = this.getCreateName();
        result = result * 59 + (($createName == null) ? 43 : $createName.hashCode());
        final Object $levelName = this.getLevelName();
        result = result * 59 + (($levelName == null) ? 43 : $levelName.hashCode());
        final Object $durationFormal = this.getDurationFormal();
        result = result * 59 + (($durationFormal == null) ? 43 : $durationFormal.hashCode());
        final Object $shiftFormal = this.getShiftFormal();
        result = result * 59 + (($shiftFormal == null) ? 43 : $shiftFormal.hashCode());
        final Object $employeeNumber = this.getEmployeeNumber();
        result = result * 59 + (($employeeNumber == null) ? 43 : $employeeNumber.hashCode());
        final Object $reason = this.getReason();
        // Changing any of these fields after the object is stored in a hash-based collection
        // changes this value and hides the object from lookups.
        result = result * 59 + (($reason == null) ? 43 : $reason.hashCode());
        // No inherited fields are mixed in, so two objects that differ only in TrainingLecturer
        // state return the same value here.
        return result;
    }

    /**
     * Prints only the fourteen fields declared here, leaving out the inherited ones and
     * super.toString, and nulls appear as "null".
     */
    @Override
    public String toString() {
        return "TrainingLecturerVo(organizeName=" + this.getOrganizeName() + ", thumbUrl=" + this.getThumbUrl() + ", speakerDescription=" + this.getSpeakerDescription() + ", userName=" + this.getUserName() + ", createName=" + this.getCreateName() + ", trainingCount=" + this.getTrainingCount() + ", levelName=" + this.getLevelName() + ", durationFormal=" + this.getDurationFormal() + ", shiftCount=" + this.getShiftCount() + ", shiftFormal=" + this.getShiftFormal() + ", employeeNumber=" + this.getEmployeeNumber() + ", isAlready=" + this.getIsAlready() + ", rowNum=" + this.getRowNum() + ", reason=" + this.getReason() + ")";
    }
}
