// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of the users a manager may see.
 */
@Data
public class UserIdsAndDepIdsMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private Integer userId;
    private Integer status;
    private List<String> organizeIds;
    private List<Integer> roleIds;
}
