/*
 * Holds one row of the is_sysParams table as a mutable, serializable bean: server, FTP, version,
 * preDms, file, media, task and video server endpoints with their credentials and an environment
 * label, keyed by a database-generated id. MyBatis-Plus reads the table, id and field annotations
 * to map columns onto these fields. Equality, hashing and the text form each read every field
 * through its getter in one fixed declaration order. Because equals and hashCode cover the same
 * fields, instances that match field by field, nulls included, always produce the same hash.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * Maps the class to the is_sysParams table; MyBatis-Plus uses that name verbatim for this entity,
 * so renaming the class does not change the table it reads.
 */
@TableName("is_sysParams")
public class SysParams implements Serializable {
    /**
     * Fixed serialization id: serialized instances stay readable after recompiling as long as
     * field changes remain compatible, while changing the value makes older serialized forms fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1760387116330411936L;

    /**
     * IdType.AUTO leaves key generation to the database on insert, so id is normally null before
     * saving and MyBatis-Plus fills the generated key into this field afterwards.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * An explicit column name pins the exact camelCase spelling, independent of any underscore
     * mapping the MyBatis-Plus configuration applies to unannotated fields.
     */
    @TableField("serverInIp")
    private String serverInIp;

    @TableField("serverOutIp")
    private String serverOutIp;

    private Integer serverPort;

    @TableField("ftpIp")
    private String ftpIp;

    /**
     * ftpPort is a String, while every other port field except taskServerPort is an Integer, so
     * numeric use must parse it and equals compares the text: "21" and "021" count as different
     * values.
     */
    @TableField("ftpPort")
    private String ftpPort;

    @TableField("ftpUserName")
    private String ftpUserName;

    @TableField("ftpPwd")
    private String ftpPwd;

    /**
     * The interval is kept as text; nothing here parses or range-checks it, so a null, empty or
     * non-numeric value is stored and compared like any other string.
     */
    @TableField("ftpInterval")
    private String ftpInterval;

    /**
     * The cftp user name and password form a second credential pair beside the ftp one; both pairs
     * take part in equals, hashCode and toString.
     */
    @TableField("cftpUserName")
    private String cftpUserName;

    @TableField("cftpPwd")
    private String cftpPwd;

    private String versionUser;
    private String versionPasswd;

    /**
     * Each address is paired with an Integer port, but the two are set and read independently, so
     * one may be null while the other holds a value.
     */
    private String preDmsAddress;
    private Integer preDmsPort;

    private String fileServerAddress;
    private Integer fileServerPort;

    private String mediaServerAddress;
    private Integer mediaServerPort;

    /**
     * useTaskServer is a String, not a Boolean; the class does not interpret it, and equals
     * compares it exactly, so values that differ only in case or spacing are unequal.
     */
    private String useTaskServer;
    /**
     * taskServerPort is declared before taskServerAddress, the reverse of the other address and
     * port pairs; equals, hashCode and toString follow this declaration order too.
     */
    private String taskServerPort;
    private String taskServerAddress;

    private String videoServerAddress;
    private Integer videoServerPort;

    /**
     * environment is the last field, so equals takes its final result directly from this
     * comparison and hashCode folds it in last.
     */
    private String environment;


    /**
     * Getters return each field as stored, possibly null; equals, hashCode and toString read
     * through them, so a subclass that overrides a getter changes those results as well.
     */
    public Integer getId() {
        return id;
    }

    public String getServerInIp() {
        return serverInIp;
    }

    public String getServerOutIp() {
        return serverOutIp;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public String getFtpIp() {
        return ftpIp;
    }

    public String getFtpPort() {
        return ftpPort;
    }

    public String getFtpUserName() {
        return ftpUserName;
    }

    public String getFtpPwd() {
        return ftpPwd;
    }

    public String getFtpInterval() {
        return ftpInterval;
    }

    public String getCftpUserName() {
        return cftpUserName;
    }

    public String getCftpPwd() {
        return cftpPwd;
    }

    public String getVersionUser() {
        return versionUser;
    }

    public String getVersionPasswd() {
        return versionPasswd;
    }

    public String getPreDmsAddress() {
        return preDmsAddress;
    }

    public Integer getPreDmsPort() {
        return preDmsPort;
    }

    public String getFileServerAddress() {
        return fileServerAddress;
    }

    public Integer getFileServerPort() {
        return fileServerPort;
    }

    public String getMediaServerAddress() {
        return mediaServerAddress;
    }

    public Integer getMediaServerPort() {
        return mediaServerPort;
    }

    public String getUseTaskServer() {
        return useTaskServer;
    }

    public String getTaskServerPort() {
        return taskServerPort;
    }

    public String getTaskServerAddress() {
        return taskServerAddress;
    }

    public String getVideoServerAddress() {
        return videoServerAddress;
    }

    public Integer getVideoServerPort() {
        return videoServerPort;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * Setters store the argument unchanged with no validation, and null is accepted. Changing a
     * field of an instance already used as a HashMap key or HashSet element changes its hashCode,
     * so later lookups no longer find it.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    public void setServerInIp(final String serverInIp) {
        this.serverInIp = serverInIp;
    }

    public void setServerOutIp(final String serverOutIp) {
        this.serverOutIp = serverOutIp;
    }

    public void setServerPort(final Integer serverPort) {
        this.serverPort = serverPort;
    }

    public void setFtpIp(final String ftpIp) {
        this.ftpIp = ftpIp;
    }

    public void setFtpPort(final String ftpPort) {
        this.ftpPort = ftpPort;
    }

    public void setFtpUserName(final String ftpUserName) {
        this.ftpUserName = ftpUserName;
    }

    public void setFtpPwd(final String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public void setFtpInterval(final String ftpInterval) {
        this.ftpInterval = ftpInterval;
    }

    public void setCftpUserName(final String cftpUserName) {
        this.cftpUserName = cftpUserName;
    }

    public void setCftpPwd(final String cftpPwd) {
        this.cftpPwd = cftpPwd;
    }

    public void setVersionUser(final String versionUser) {
        this.versionUser = versionUser;
    }

    public void setVersionPasswd(final String versionPasswd) {
        this.versionPasswd = versionPasswd;
    }

    public void setPreDmsAddress(final String preDmsAddress) {
        this.preDmsAddress = preDmsAddress;
    }

    public void setPreDmsPort(final Integer preDmsPort) {
        this.preDmsPort = preDmsPort;
    }

    public void setFileServerAddress(final String fileServerAddress) {
        this.fileServerAddress = fileServerAddress;
    }

    public void setFileServerPort(final Integer fileServerPort) {
        this.fileServerPort = fileServerPort;
    }

    public void setMediaServerAddress(final String mediaServerAddress) {
        this.mediaServerAddress = mediaServerAddress;
    }

    public void setMediaServerPort(final Integer mediaServerPort) {
        this.mediaServerPort = mediaServerPort;
    }

    public void setUseTaskServer(final String useTaskServer) {
        this.useTaskServer = useTaskServer;
    }

    public void setTaskServerPort(final String taskServerPort) {
        this.taskServerPort = taskServerPort;
    }

    public void setTaskServerAddress(final String taskServerAddress) {
        this.taskServerAddress = taskServerAddress;
    }

    public void setVideoServerAddress(final String videoServerAddress) {
        this.videoServerAddress = videoServerAddress;
    }

    public void setVideoServerPort(final Integer videoServerPort) {
        this.videoServerPort = videoServerPort;
    }

    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

    /**
     * Compares all 25 fields in declaration order, returns false at the first mismatch and treats
     * two nulls as equal; id is included, so two rows with identical settings but different ids
     * are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference short-circuits before any field is read.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without reaching any
        // getter.
        if (!(o instanceof SysParams)) {
            return false;
        }
        final SysParams other = (SysParams) o;
        // Asks the other object whether it accepts this class: if a subclass overrides canEqual to
        // require its own type, both a.equals(b) and b.equals(a) fail for a mixed pair, which
        // keeps equality symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Values are read through the getters and held as Object, so each comparison below uses
        // the value's own equals.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Labeled block: a match breaks out to the next field, and every other path falls through
        // to return false. Example: ids 5 and 5 break out; this id null with other id 5 reaches
        // return false; both null break out.
        idMatches: {
            if (this$id == null) {
                if (other$id == null) {
                    break idMatches;
                }
            } else if (this$id.equals(other$id)) {
                break idMatches;
            }
            return false;
        }
        final Object this$serverInIp = this.getServerInIp();
        final Object other$serverInIp = other.getServerInIp();
        serverInIpMatches: {
            if (this$serverInIp == null) {
                if (other$serverInIp == null) {
                    break serverInIpMatches;
                }
            } else if (this$serverInIp.equals(other$serverInIp)) {
                break serverInIpMatches;
            }
            return false;
        }
        final Object this$serverOutIp = this.getServerOutIp();
        final Object other$serverOutIp = other.getServerOutIp();
        serverOutIpMatches: {
            if (this$serverOutIp == null) {
                if (other$serverOutIp == null) {
                    break serverOutIpMatches;
                }
            } else if (this$serverOutIp.equals(other$serverOutIp)) {
                break serverOutIpMatches;
            }
            return false;
        }
        // Integer ports compare by equals rather than ==, so two boxed values such as 8080 match
        // even when they are distinct Integer objects outside the small-value cache.
        final Object this$serverPort = this.getServerPort();
        final Object other$serverPort = other.getServerPort();
        serverPortMatches: {
            if (this$serverPort == null) {
                if (other$serverPort == null) {
                    break serverPortMatches;
                }
            } else if (this$serverPort.equals(other$serverPort)) {
                break serverPortMatches;
            }
            return false;
        }
        final Object this$ftpIp = this.getFtpIp();
        final Object other$ftpIp = other.getFtpIp();
        ftpIpMatches: {
            if (this$ftpIp == null) {
                if (other$ftpIp == null) {
                    break ftpIpMatches;
                }
            } else if (this$ftpIp.equals(other$ftpIp)) {
                break ftpIpMatches;
            }
            return false;
        }
        final Object this$ftpPort = this.getFtpPort();
        final Object other$ftpPort = other.getFtpPort();
        ftpPortMatches: {
            if (this$ftpPort == null) {
                if (other$ftpPort == null) {
                    break ftpPortMatches;
                }
            } else if (this$ftpPort.equals(other$ftpPort)) {
                break ftpPortMatches;
            }
            return false;
        }
        final Object this$ftpUserName = this.getFtpUserName();
        final Object other$ftpUserName = other.getFtpUserName();
        ftpUserNameMatches: {
            if (this$ftpUserName == null) {
                if (other$ftpUserName == null) {
                    break ftpUserNameMatches;
                }
            } else if (this$ftpUserName.equals(other$ftpUserName)) {
                break ftpUserNameMatches;
            }
            return false;
        }
        // Passwords are compared as plain strings like every other field, so two parameter sets
        // that differ only in ftpPwd are unequal.
        final Object this$ftpPwd = this.getFtpPwd();
        final Object other$ftpPwd = other.getFtpPwd();
        ftpPwdMatches: {
            if (this$ftpPwd == null) {
                if (other$ftpPwd == null) {
                    break ftpPwdMatches;
                }
            } else if (this$ftpPwd.equals(other$ftpPwd)) {
                break ftpPwdMatches;
            }
            return false;
        }
        final Object this$ftpInterval = this.getFtpInterval();
        final Object other$ftpInterval = other.getFtpInterval();
        ftpIntervalMatches: {
            if (this$ftpInterval == null) {
                if (other$ftpInterval == null) {
                    break ftpIntervalMatches;
                }
            } else if (this$ftpInterval.equals(other$ftpInterval)) {
                break ftpIntervalMatches;
            }
            return false;
        }
        final Object this$cftpUserName = this.getCftpUserName();
        final Object other$cftpUserName = other.getCftpUserName();
        cftpUserNameMatches: {
            if (this$cftpUserName == null) {
                if (other$cftpUserName == null) {
                    break cftpUserNameMatches;
                }
            } else if (this$cftpUserName.equals(other$cftpUserName)) {
                break cftpUserNameMatches;
            }
            return false;
        }
        final Object this$cftpPwd = this.getCftpPwd();
        final Object other$cftpPwd = other.getCftpPwd();
        cftpPwdMatches: {
            if (this$cftpPwd == null) {
                if (other$cftpPwd == null) {
                    break cftpPwdMatches;
                }
            } else if (this$cftpPwd.equals(other$cftpPwd)) {
                break cftpPwdMatches;
            }
            return false;
        }
        final Object this$versionUser = this.getVersionUser();
        final Object other$versionUser = other.getVersionUser();
        versionUserMatches: {
            if (this$versionUser == null) {
                if (other$versionUser == null) {
                    break versionUserMatches;
                }
            } else if (this$versionUser.equals(other$versionUser)) {
                break versionUserMatches;
            }
            return false;
        }
        final Object this$versionPasswd = this.getVersionPasswd();
        final Object other$versionPasswd = other.getVersionPasswd();
        versionPasswdMatches: {
            if (this$versionPasswd == null) {
                if (other$versionPasswd == null) {
                    break versionPasswdMatches;
                }
            } else if (this$versionPasswd.equals(other$versionPasswd)) {
                break versionPasswdMatches;
            }
            return false;
        }
        final Object this$preDmsAddress = this.getPreDmsAddress();
        final Object other$preDmsAddress = other.getPreDmsAddress();
        preDmsAddressMatches: {
            if (this$preDmsAddress == null) {
                if (other$preDmsAddress == null) {
                    break preDmsAddressMatches;
                }
            } else if (this$preDmsAddress.equals(other$preDmsAddress)) {
                break preDmsAddressMatches;
            }
            return false;
        }
        // Field order affects only how much work is done: the first differing field ends the
        // check, so later fields such as preDmsPort are not read once an earlier one differs.
        final Object this$preDmsPort = this.getPreDmsPort();
        final Object other$preDmsPort = other.getPreDmsPort();
        preDmsPortMatches: {
            if (this$preDmsPort == null) {
                if (other$preDmsPort == null) {
                    break preDmsPortMatches;
                }
            } else if (this$preDmsPort.equals(other$preDmsPort)) {
                break preDmsPortMatches;
            }
            return false;
        }
        final Object this$fileServerAddress = this.getFileServerAddress();
        final Object other$fileServerAddress = other.getFileServerAddress();
        fileServerAddressMatches: {
            if (this$fileServerAddress == null) {
                if (other$fileServerAddress == null) {
                    break fileServerAddressMatches;
                }
            } else if (this$fileServerAddress.equals(other$fileServerAddress)) {
                break fileServerAddressMatches;
            }
            return false;
        }
        final Object this$fileServerPort = this.getFileServerPort();
        final Object other$fileServerPort = other.getFileServerPort();
        fileServerPortMatches: {
            if (this$fileServerPort == null) {
                if (other$fileServerPort == null) {
                    break fileServerPortMatches;
                }
            } else if (this$fileServerPort.equals(other$fileServerPort)) {
                break fileServerPortMatches;
            }
            return false;
        }
        final Object this$mediaServerAddress = this.getMediaServerAddress();
        final Object other$mediaServerAddress = other.getMediaServerAddress();
        mediaServerAddressMatches: {
            if (this$mediaServerAddress == null) {
                if (other$mediaServerAddress == null) {
                    break mediaServerAddressMatches;
                }
            } else if (this$mediaServerAddress.equals(other$mediaServerAddress)) {
                break mediaServerAddressMatches;
            }
            return false;
        }
        final Object this$mediaServerPort = this.getMediaServerPort();
        final Object other$mediaServerPort = other.getMediaServerPort();
        mediaServerPortMatches: {
            if (this$mediaServerPort == null) {
                if (other$mediaServerPort == null) {
                    break mediaServerPortMatches;
                }
            } else if (this$mediaServerPort.equals(other$mediaServerPort)) {
                break mediaServerPortMatches;
            }
            return false;
        }
        final Object this$useTaskServer = this.getUseTaskServer();
        final Object other$useTaskServer = other.getUseTaskServer();
        useTaskServerMatches: {
            if (this$useTaskServer == null) {
                if (other$useTaskServer == null) {
                    break useTaskServerMatches;
                }
            } else if (this$useTaskServer.equals(other$useTaskServer)) {
                break useTaskServerMatches;
            }
            return false;
        }
        // taskServerPort is compared as text, so a port stored with a leading zero or a trailing
        // space does not match its plain form.
        final Object this$taskServerPort = this.getTaskServerPort();
        final Object other$taskServerPort = other.getTaskServerPort();
        taskServerPortMatches: {
            if (this$taskServerPort == null) {
                if (other$taskServerPort == null) {
                    break taskServerPortMatches;
                }
            } else if (this$taskServerPort.equals(other$taskServerPort)) {
                break taskServerPortMatches;
            }
            return false;
        }
        final Object this$taskServerAddress = this.getTaskServerAddress();
        final Object other$taskServerAddress = other.getTaskServerAddress();
        taskServerAddressMatches: {
            if (this$taskServerAddress == null) {
                if (other$taskServerAddress == null) {
                    break taskServerAddressMatches;
                }
            } else if (this$taskServerAddress.equals(other$taskServerAddress)) {
                break taskServerAddressMatches;
            }
            return false;
        }
        final Object this$videoServerAddress = this.getVideoServerAddress();
        final Object other$videoServerAddress = other.getVideoServerAddress();
        videoServerAddressMatches: {
            if (this$videoServerAddress == null) {
                if (other$videoServerAddress == null) {
                    break videoServerAddressMatches;
                }
            } else if (this$videoServerAddress.equals(other$videoServerAddress)) {
                break videoServerAddressMatches;
            }
            return false;
        }
        // Like the other Integer ports, videoServerPort matches only when both sides are null or
        // both hold the same numeric value.
        final Object this$videoServerPort = this.getVideoServerPort();
        final Object other$videoServerPort = other.getVideoServerPort();
        videoServerPortMatches: {
            if (this$videoServerPort == null) {
                if (other$videoServerPort == null) {
                    break videoServerPortMatches;
                }
            } else if (this$videoServerPort.equals(other$videoServerPort)) {
                break videoServerPortMatches;
            }
            return false;
        }
        // The last field needs no labeled block: every earlier field has already matched, so this
        // comparison alone decides the method's result.
        final Object this$environment = this.getEnvironment();
        final Object other$environment = other.getEnvironment();
        if (this$environment == null) {
            if (other$environment == null) {
                return true;
            }
        } else if (this$environment.equals(other$environment)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any SysParams, subclasses included; a subclass that adds state should
     * override this together with equals so that mixed comparisons return false.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SysParams;
    }

    /**
     * Folds the same 25 fields in the same order as equals, so equal instances always hash alike,
     * while unequal ones may still collide.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starting at 1 lets a leading null still contribute: the first step gives 1 * 59 + 43 =
        // 102 for a null id.
        int result = 1;
        final Object $id = this.getId();
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 for null,
        // and int overflow simply wraps. Example: id 7 gives 1 * 59 + 7 = 66, since
        // Integer.hashCode is the value itself.
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $serverInIp = this.getServerInIp();
        result = result * 59 + (($serverInIp == null) ? 43 : $serverInIp.hashCode());
        final Object $serverOutIp = this.getServerOutIp();
        result = result * 59 + (($serverOutIp == null) ? 43 : $serverOutIp.hashCode());
        final Object $serverPort = this.getServerPort();
        result = result * 59 + (($serverPort == null) ? 43 : $serverPort.hashCode());
        final Object $ftpIp = this.getFtpIp();
        result = result * 59 + (($ftpIp == null) ? 43 : $ftpIp.hashCode());
        final Object $ftpPort = this.getFtpPort();
        result = result * 59 + (($ftpPort == null) ? 43 : $ftpPort.hashCode());
        final Object $ftpUserName = this.getFtpUserName();
        result = result * 59 + (($ftpUserName == null) ? 43 : $ftpUserName.hashCode());
        final Object $ftpPwd = this.getFtpPwd();
        result = result * 59 + (($ftpPwd == null) ? 43 : $ftpPwd.hashCode());
        final Object $ftpInterval = this.getFtpInterval();
        result = result * 59 + (($ftpInterval == null) ? 43 : $ftpInterval.hashCode());
        final Object $cftpUserName = this.getCftpUserName();
        result = result * 59 + (($cftpUserName == null) ? 43 : $cftpUserName.hashCode());
        final Object $cftpPwd = this.getCftpPwd();
        result = result * 59 + (($cftpPwd == null) ? 43 : $cftpPwd.hashCode());
        final Object $versionUser = this.getVersionUser();
        result = result * 59 + (($versionUser == null) ? 43 : $versionUser.hashCode());
        final Object $versionPasswd = this.getVersionPasswd();
        // String fields contribute String.hashCode, which depends only on content, so two
        // instances holding equal addresses or passwords produce the same step value.
        result = result * 59 + (($versionPasswd == null) ? 43 : $versionPasswd.hashCode());
        final Object $preDmsAddress = this.getPreDmsAddress();
        result = result * 59 + (($preDmsAddress == null) ? 43 : $preDmsAddress.hashCode());
        final Object $preDmsPort = this.getPreDmsPort();
        result = result * 59 + (($preDmsPort == null) ? 43 : $preDmsPort.hashCode());
        final Object $fileServerAddress = this.getFileServerAddress();
        result = result * 59 + (($fileServerAddress == null) ? 43 : $fileServerAddress.hashCode());
        final Object $fileServerPort = this.getFileServerPort();
        result = result * 59 + (($fileServerPort == null) ? 43 : $fileServerPort.hashCode());
        final Object $mediaServerAddress = this.getMediaServerAddress();
        result = result * 59 + (($mediaServerAddress == null) ? 43 : $mediaServerAddress.hashCode());
        final Object $mediaServerPort = this.getMediaServerPort();
        result = result * 59 + (($mediaServerPort == null) ? 43 : $mediaServerPort.hashCode());
        final Object $useTaskServer = this.getUseTaskServer();
        result = result * 59 + (($useTaskServer == null) ? 43 : $useTaskServer.hashCode());
        final Object $taskServerPort = this.getTaskServerPort();
        result = result * 59 + (($taskServerPort == null) ? 43 : $taskServerPort.hashCode());
        final Object $taskServerAddress = this.getTaskServerAddress();
        result = result * 59 + (($taskServerAddress == null) ? 43 : $taskServerAddress.hashCode());
        final Object $videoServerAddress = this.getVideoServerAddress();
        result = result * 59 + (($videoServerAddress == null) ? 43 : $videoServerAddress.hashCode());
        final Object $videoServerPort = this.getVideoServerPort();
        result = result * 59 + (($videoServerPort == null) ? 43 : $videoServerPort.hashCode());
        final Object $environment = this.getEnvironment();
        // environment is folded in last; because every earlier term is multiplied again at each
        // later step, reordering the fields would change every resulting hash.
        result = result * 59 + (($environment == null) ? 43 : $environment.hashCode());
        return result;
    }

    /**
     * Renders every field as name=value in declaration order inside SysParams(...); nulls print as
     * null, and the password fields print as their stored text.
     */
    @Override
    public String toString() {
        return "SysParams(id=" + this.getId() + ", serverInIp=" + this.getServerInIp() + ", serverOutIp=" + this.getServerOutIp() + ", serverPort=" + this.getServerPort() + ", ftpIp=" + this.getFtpIp() + ", ftpPort=" + this.getFtpPort() + ", ftpUserName=" + this.getFtpUserName() + ", ftpPwd=" + this.getFtpPwd() + ", ftpInterval=" + this.getFtpInterval() + ", cftpUserName=" + this.getCftpUserName() + ", cftpPwd=" + this.getCftpPwd() + ", versionUser=" + this.getVersionUser() + ", versionPasswd=" + this.getVersionPasswd() + ", preDmsAddress=" + this.getPreDmsAddress() + ", preDmsPort=" + this.getPreDmsPort() + ", fileServerAddress=" + this.getFileServerAddress() + ", fileServerPort=" + this.getFileServerPort() + ", mediaServerAddress=" + this.getMediaServerAddress() + ", mediaServerPort=" + this.getMediaServerPort() + ", useTaskServer=" + this.getUseTaskServer() + ", taskServerPort=" + this.getTaskServerPort() + ", taskServerAddress=" + this.getTaskServerAddress() + ", videoServerAddress=" + this.getVideoServerAddress() + ", videoServerPort=" + this.getVideoServerPort() + ", environment=" + this.getEnvironment() + ")";
    }
}
