/*
 * Maps one row of the is_training_knowledge_app table as a MyBatis-Plus entity for an enterprise's
 * knowledge application. It carries display names, open and online-search switches, business and
 * key identifiers, a status, an avatar, a greeting, and the type, usage and retrieval-mode codes.
 * Data moves in and out through plain getters and setters with no checks between fields. Three
 * columns are annotated so that updates write them even when null, which lets them be cleared,
 * while the rest follow the configured update strategy. equals, hashCode and toString each cover
 * all eighteen fields.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

@TableName("is_training_knowledge_app")
public class KnowledgeApp implements Serializable {
    /**
     * Explicit version number checked on deserialization; objects serialized with a different
     * value are rejected when loaded.
     */
    private static final long serialVersionUID = -1421743984742558169L;
    /**
     * Generated by the database's auto-increment column, so id is null on a new object until an
     * insert writes the key back.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * Mutable Date returned as-is by its getter, so editing the returned object changes this
     * entity's stored time and its hash.
     */
    private Date createTime;

    private Integer creator;

    private Integer enterpriseId;

    private String appName;

    private String showName;

    /**
     * Stored as an Integer rather than a boolean; equals uses Integer.equals, so the codes must
     * match exactly, and null is not treated as 0.
     */
    private Integer isOpen;

    private Integer isSearchOnline;

    /**
     * bizId and appKey are opaque Strings here; nothing in this class validates their format or
     * checks that they are unique.
     */
    private String bizId;

    private String appKey;

    private Integer appStatus;

    /**
     * FieldStrategy.IGNORED makes MyBatis-Plus updates include this column even when the field is
     * null, so setting it to null clears the stored value. Under the default not-null strategy a
     * null field is left out of the SET clause, and the old value stays.
     */
    @TableField(updateStrategy= FieldStrategy.IGNORED)
    private String attrBizId;

    /**
     * Same IGNORED rule as attrBizId: a null here is written to the database on update instead of
     * being skipped.
     */
    @TableField(updateStrategy= FieldStrategy.IGNORED)
    private String varBizId;

    private String avatar;

    /**
     * Also written on every entity update even when null. An object built with only a few fields
     * set and then used for an update will therefore blank the stored greeting, along with
     * attrBizId and varBizId.
     */
    @TableField(updateStrategy= FieldStrategy.IGNORED)
    private String greeting;

    /** 知识库应用类型，1=问答库，0=知识库*/
    private Integer appType;

    /** 应用的用途，1=语音通话、闲聊，0=客服问答*/
    private Integer appUsage;

    /** 检索开关类型, 0: 只打开文档 1: 只打开QA 2: 全部打开*/
    private Integer isOpenType;

    public Integer getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getCreator() {
        return creator;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public String getAppName() {
        return appName;
    }

    public String getShowName() {
        return showName;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public Integer getIsSearchOnline() {
        return isSearchOnline;
    }

    public String getBizId() {
        return bizId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Integer getAppStatus() {
        return appStatus;
    }

    public String getAttrBizId() {
        return attrBizId;
    }

    public String getVarBizId() {
        return varBizId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGreeting() {
        return greeting;
    }

    public Integer getAppType() {
        return appType;
    }

    public Integer getAppUsage() {
        return appUsage;
    }

    public Integer getIsOpenType() {
        return isOpenType;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setCreator(final Integer creator) {
        this.creator = creator;
    }

    public void setEnterpriseId(final Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public void setIsOpen(final Integer isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsSearchOnline(final Integer isSearchOnline) {
        this.isSearchOnline = isSearchOnline;
    }

    public void setBizId(final String bizId) {
        this.bizId = bizId;
    }

    public void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    public void setAppStatus(final Integer appStatus) {
        this.appStatus = appStatus;
    }

    public void setAttrBizId(final String attrBizId) {
        this.attrBizId = attrBizId;
    }

    public void setVarBizId(final String varBizId) {
        this.varBizId = varBizId;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public void setGreeting(final String greeting) {
        this.greeting = greeting;
    }

    public void setAppType(final Integer appType) {
        this.appType = appType;
    }

    public void setAppUsage(final Integer appUsage) {
        this.appUsage = appUsage;
    }

    public void setIsOpenType(final Integer isOpenType) {
        this.isOpenType = isOpenType;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof KnowledgeApp)) {
            return false;
        }
        final KnowledgeApp other = (KnowledgeApp) o;
        // Asks the other object's canEqual, so a subclass that narrows it can refuse to match a
        // plain KnowledgeApp and equality stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        checkId:
        {
            if (this$id == null) {
                if (other$id == null) {
                    break checkId;
                }
            } else if (this$id.equals(other$id)) {
                break checkId;
            }
            return false;
        }
        final Object this$creator = this.getCreator();
        final Object other$creator = other.getCreator();
        checkCreator:
        {
            if (this$creator == null) {
                if (other$creator == null) {
                    break checkCreator;
                }
            } else if (this$creator.equals(other$creator)) {
                break checkCreator;
            }
            return false;
        }
        final Object this$enterpriseId = this.getEnterpriseId();
        final Object other$enterpriseId = other.getEnterpriseId();
        checkEnterpriseId:
        {
            if (this$enterpriseId == null) {
                if (other$enterpriseId == null) {
                    break checkEnterpriseId;
                }
            } else if (this$enterpriseId.equals(other$enterpriseId)) {
                break checkEnterpriseId;
            }
            return false;
        }
        final Object this$isOpen = this.getIsOpen();
        final Object other$isOpen = other.getIsOpen();
        checkIsOpen:
        {
            if (this$isOpen == null) {
                if (other$isOpen == null) {
                    break checkIsOpen;
                }
            } else if (this$isOpen.equals(other$isOpen)) {
                break checkIsOpen;
            }
            return false;
        }
        final Object this$isSearchOnline = this.getIsSearchOnline();
        final Object other$isSearchOnline = other.getIsSearchOnline();
        checkIsSearchOnline:
        {
            if (this$isSearchOnline == null) {
                if (other$isSearchOnline == null) {
                    break checkIsSearchOnline;
                }
            } else if (this$isSearchOnline.equals(other$isSearchOnline)) {
                break checkIsSearchOnline;
            }
            return false;
        }
        final Object this$appStatus = this.getAppStatus();
        final Object other$appStatus = other.getAppStatus();
        checkAppStatus:
        {
            if (this$appStatus == null) {
                if (other$appStatus == null) {
                    break checkAppStatus;
                }
            } else if (this$appStatus.equals(other$appStatus)) {
                break checkAppStatus;
            }
            return false;
        }
        final Object this$appType = this.getAppType();
        final Object other$appType = other.getAppType();
        checkAppType:
        {
            if (this$appType == null) {
                if (other$appType == null) {
                    break checkAppType;
                }
            } else if (this$appType.equals(other$appType)) {
                break checkAppType;
            }
            return false;
        }
        final Object this$appUsage = this.getAppUsage();
        final Object other$appUsage = other.getAppUsage();
        checkAppUsage:
        {
            if (this$appUsage == null) {
                if (other$appUsage == null) {
                    break checkAppUsage;
                }
            } else if (this$appUsage.equals(other$appUsage)) {
                break checkAppUsage;
            }
            return false;
        }
        final Object this$isOpenType = this.getIsOpenType();
        final Object other$isOpenType = other.getIsOpenType();
        checkIsOpenType:
        {
            if (this$isOpenType == null) {
                if (other$isOpenType == null) {
                    break checkIsOpenType;
                }
            } else if (this$isOpenType.equals(other$isOpenType)) {
                break checkIsOpenType;
            }
            return false;
        }
        // Date.equals compares exact millisecond timestamps, so two creation times in the same
        // second but with different milliseconds make the entities unequal.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        checkCreateTime:
        {
            if (this$createTime == null) {
                if (other$createTime == null) {
                    break checkCreateTime;
                }
            } else if (this$createTime.equals(other$createTime)) {
                break checkCreateTime;
            }
            return false;
        }
        final Object this$appName = this.getAppName();
        final Object other$appName = other.getAppName();
        checkAppName:
        {
            if (this$appName == null) {
                if (other$appName == null) {
                    break checkAppName;
                }
            } else if (this$appName.equals(other$appName)) {
                break checkAppName;
            }
            return false;
        }
        final Object this$showName = this.getShowName();
        final Object other$showName = other.getShowName();
        checkShowName:
        {
            if (this$showName == null) {
                if (other$showName == null) {
                    break checkShowName;
                }
            } else if (this$showName.equals(other$showName)) {
                break checkShowName;
            }
            return false;
        }
        final Object this$bizId = this.getBizId();
        final Object other$bizId = other.getBizId();
        checkBizId:
        {
            if (this$bizId == null) {
                if (other$bizId == null) {
                    break checkBizId;
                }
            } else if (this$bizId.equals(other$bizId)) {
                break checkBizId;
            }
            return false;
        }
        final Object this$appKey = this.getAppKey();
        final Object other$appKey = other.getAppKey();
        checkAppKey:
        {
            if (this$appKey == null) {
                if (other$appKey == null) {
                    break checkAppKey;
                }
            } else if (this$appKey.equals(other$appKey)) {
                break checkAppKey;
            }
            return false;
        }
        // attrBizId and varBizId take part in equality even though updates treat them specially;
        // two entities differing only in a null versus non-null attrBizId are unequal.
        final Object this$attrBizId = this.getAttrBizId();
        final Object other$attrBizId = other.getAttrBizId();
        checkAttrBizId:
        {
            if (this$attrBizId == null) {
                if (other$attrBizId == null) {
                    break checkAttrBizId;
                }
            } else if (this$attrBizId.equals(other$attrBizId)) {
                break checkAttrBizId;
            }
            return false;
        }
        final Object this$varBizId = this.getVarBizId();
        final Object other$varBizId = other.getVarBizId();
        checkVarBizId:
        {
            if (this$varBizId == null) {
                if (other$varBizId == null) {
                    break checkVarBizId;
                }
            } else if (this$varBizId.equals(other$varBizId)) {
                break checkVarBizId;
            }
            return false;
        }
        final Object this$avatar = this.getAvatar();
        final Object other$avatar = other.getAvatar();
        checkAvatar:
        {
            if (this$avatar == null) {
                if (other$avatar == null) {
                    break checkAvatar;
                }
            } else if (this$avatar.equals(other$avatar)) {
                break checkAvatar;
            }
            return false;
        }
        // greeting is compared last; every earlier field has already matched by now, so this
        // check's outcome is the method's result.
        final Object this$greeting = this.getGreeting();
        final Object other$greeting = other.getGreeting();
        if (this$greeting == null) {
            if (other$greeting == null) {
                return true;
            }
        } else if (this$greeting.equals(other$greeting)) {
            return true;
        }
        return false;
    }

    /**
     * A subclass that adds its own fields should override this to accept only its own type, so
     * that base instances stop matching it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof KnowledgeApp;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Every field, including mutable ones like createTime and the switches, feeds the hash.
        // Calling a setter on an instance already stored in a HashSet or used as a HashMap key
        // strands it in the old bucket.
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $creator = this.getCreator();
        result = result * 59 + (($creator == null) ? 43 : $creator.hashCode());
        final Object $enterpriseId = this.getEnterpriseId();
        result = result * 59 + (($enterpriseId == null) ? 43 : $enterpriseId.hashCode());
        final Object $isOpen = this.getIsOpen();
        result = result * 59 + (($isOpen == null) ? 43 : $isOpen.hashCode());
        final Object $isSearchOnline = this.getIsSearchOnline();
        result = result * 59 + (($isSearchOnline == null) ? 43 : $isSearchOnline.hashCode());
        final Object $appStatus = this.getAppStatus();
        result = result * 59 + (($appStatus == null) ? 43 : $appStatus.hashCode());
        final Object $appType = this.getAppType();
        result = result * 59 + (($appType == null) ? 43 : $appType.hashCode());
        final Object $appUsage = this.getAppUsage();
        result = result * 59 + (($appUsage == null) ? 43 : $appUsage.hashCode());
        final Object $isOpenType = this.getIsOpenType();
        result = result * 59 + (($isOpenType == null) ? 43 : $isOpenType.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * 59 + (($createTime == null) ? 43 : $createTime.hashCode());
        final Object $appName = this.getAppName();
        result = result * 59 + (($appName == null) ? 43 : $appName.hashCode());
        final Object $showName = this.getShowName();
        result = result * 59 + (($showName == null) ? 43 : $showName.hashCode());
        final Object $bizId = this.getBizId();
        result = result * 59 + (($bizId == null) ? 43 : $bizId.hashCode());
        final Object $appKey = this.getAppKey();
        result = result * 59 + (($appKey == null) ? 43 : $appKey.hashCode());
        final Object $attrBizId = this.getAttrBizId();
        result = result * 59 + (($attrBizId == null) ? 43 : $attrBizId.hashCode());
        final Object $varBizId = this.getVarBizId();
        result = result * 59 + (($varBizId == null) ? 43 : $varBizId.hashCode());
        final Object $avatar = this.getAvatar();
        result = result * 59 + (($avatar == null) ? 43 : $avatar.hashCode());
        final Object $greeting = this.getGreeting();
        result = result * 59 + (($greeting == null) ? 43 : $greeting.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "KnowledgeApp(id=" + this.getId() + ", createTime=" + this.getCreateTime() + ", creator=" + this.getCreator() + ", enterpriseId=" + this.getEnterpriseId() + ", appName=" + this.getAppName() + ", showName=" + this.getShowName() + ", isOpen=" + this.getIsOpen() + ", isSearchOnline=" + this.getIsSearchOnline() + ", bizId=" + this.getBizId() + ", appKey=" + this.getAppKey() + ", appStatus=" + this.getAppStatus() + ", attrBizId=" + this.getAttrBizId() + ", varBizId=" + this.getVarBizId() + ", avatar=" + this.getAvatar() + ", greeting=" + this.getGreeting() + ", appType=" + this.getAppType() + ", appUsage=" + this.getAppUsage() + ", isOpenType=" + this.getIsOpenType() + ")";
    }
}
