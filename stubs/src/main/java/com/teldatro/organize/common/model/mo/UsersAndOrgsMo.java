// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UsersAndOrgsMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of users and their organization units ("O_id" organizations, "S_id" departments).
 */
@Data
public class UsersAndOrgsMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private Integer userId;
    private List<Integer> userIdList;
    private List<String> organizeIds;
    /** tree levels (1 = top) */
    private List<Integer> levelList;
    private Boolean showDepartment;
    private Boolean showAllPath;
    private Boolean retainAll;
    private Integer isDelete;
    private Integer isFrozenNum;
}
