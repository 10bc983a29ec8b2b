/*
 * Extends UserOrganize with a user name, an organize name and a numeric otype, which callers read
 * and write through plain accessors. It overrides equals, canEqual and hashCode so that only these
 * three fields decide equality and hashing, and toString shows only them. Inherited UserOrganize
 * fields are ignored by all three.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.UserOrganize;

import java.io.Serializable;

public class UserOrganizeVo extends UserOrganize implements Serializable {
    /**
     * Fixed so that previously serialized instances still deserialize after edits to the class.
     */
    private static final long serialVersionUID = -8762041222823269213L;
    private String userName;
    private String organizeName;
    private Integer otype;

    public String getUserName() {
        return this.userName;
    }

    public String getOrganizeName() {
        return this.organizeName;
    }

    public Integer getOtype() {
        return this.otype;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setOrganizeName(final String organizeName) {
        this.organizeName = organizeName;
    }

    public void setOtype(final Integer otype) {
        this.otype = otype;
    }

    /**
     * Compares userName, organizeName and otype in that order and returns false at the first
     * mismatch. For each pair, two nulls match, a single null does not, and otherwise equals on
     * the value decides. The canEqual call lets a subclass refuse the match so the relation stays
     * symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserOrganizeVo)) {
            return false;
        }
        final UserOrganizeVo other = (UserOrganizeVo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        // Breaking out of the labelled block moves on to the next field; falling through to return
        // false means the pair differs.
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
        final Object this$otype = this.getOtype();
        final Object other$otype = other.getOtype();
        // As the final field, this pair's outcome is returned directly.
        if (this$otype == null) {
            if (other$otype == null) {
                return true;
            }
        } else if (this$otype.equals(other$otype)) {
            return true;
        }
        return false;
    }

    /**
     * Overrides the TrainingWork-style hook from UserOrganize so any UserOrganizeVo instance may
     * be compared field by field.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof UserOrganizeVo;
    }

    /**
     * Same scheme as equals: multiply by 59 and add each field's hash, or 43 for null. Example
     * with both names null and otype 2 (an Integer hashes to its value): 1*59+43=102,
     * 102*59+43=6061, 6061*59+2=357601. Equal objects hash alike because the same three fields are
     * used.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userName = this.getUserName();
        result = result * 59 + (($userName == null) ? 43 : $userName.hashCode());
        final Object $organizeName = this.getOrganizeName();
        result = result * 59 + (($organizeName == null) ? 43 : $organizeName.hashCode());
        final Object $otype = this.getOtype();
        result = result * 59 + (($otype == null) ? 43 : $otype.hashCode());
        return result;
    }

    /**
     * Null fields appear as the text "null" in the output.
     */
    @Override
    public String toString() {
        return "UserOrganizeVo(userName=" + this.getUserName() + ", organizeName=" + this.getOrganizeName() + ", otype=" + this.getOtype() + ")";
    }
}
