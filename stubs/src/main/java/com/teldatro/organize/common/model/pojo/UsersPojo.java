// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.UsersPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * A user of the organize service.
 */
@Data
public class UsersPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    /** the same id as id */
    private Integer userId;
    /** the enterprise id */
    private Integer groupId;
    /** the account (login) name */
    private String userName;
    private String showName;
    private String password;
    private String employeeNumber;
    /** the avatar URL */
    private String thumbUrl;
    private String mail;
    private String mobilePhone;
    /** 1 = frozen (disabled) */
    private Integer isFrozen;
    /** 1 = deleted (resigned) */
    private Integer isDel;
    /** the onboarding date */
    private Date createTime;
}
