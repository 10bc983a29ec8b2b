// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UserIdAndDepIdMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * Query of the users of a department.
 */
@Data
public class UserIdAndDepIdMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    private Integer groupId;
    private Integer depId;
    /** include frozen users */
    private Boolean frozen;
}
