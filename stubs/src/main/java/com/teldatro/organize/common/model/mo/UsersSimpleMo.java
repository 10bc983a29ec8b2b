// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UsersSimpleMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * Query of users by employee number and/or name.
 */
@Data
public class UsersSimpleMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private String employeeNumber;
    private String userName;
    /** 1 = include frozen users */
    private Integer showFrozen;
}
