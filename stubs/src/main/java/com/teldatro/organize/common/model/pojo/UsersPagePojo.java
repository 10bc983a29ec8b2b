// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.UsersPagePojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * Query of a page of users of organizations.
 */
@Data
public class UsersPagePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** organization ids, comma-separated */
    private String organizeId;
    /** 1 = frozen users, 0 = enabled users, null = all */
    private Integer frozenNum;
    /** the viewer */
    private Integer userId;
    private Integer pageNumber;
    private Integer pageSize;
}
