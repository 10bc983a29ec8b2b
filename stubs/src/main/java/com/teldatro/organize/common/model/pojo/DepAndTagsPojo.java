// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.DepAndTagsPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query by tags: the tags, the enterprise and the viewer (null = no viewer restriction).
 */
@Data
public class DepAndTagsPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private List<Integer> tagIds;
    private Integer userId;
    /** the viewer sees all data (as a super admin) */
    private Boolean allSuperDate;
}
