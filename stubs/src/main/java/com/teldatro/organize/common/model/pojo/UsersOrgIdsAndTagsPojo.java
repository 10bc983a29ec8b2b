// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * Query of users by organizations, departments and levels.
 */
@Data
public class UsersOrgIdsAndTagsPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    /** organization ids */
    private List<Integer> organizeId;
    private List<Integer> departmentIds;
    private List<Integer> userIds;
    /** the tree level (1 = top) */
    private Integer level;
    private Integer parentId;
    /** include frozen users */
    private Boolean frozen;
    private Integer showId;
    private Boolean showIdAndName;
    private Locale locale;
    private Boolean showDepPath;
}
