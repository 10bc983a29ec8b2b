// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.OrganizeLevelPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of organizations by ids.
 */
@Data
public class OrganizeLevelPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private List<Integer> organizeIds;
}
