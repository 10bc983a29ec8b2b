// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.OrganizeTagPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of tags by name.
 */
@Data
public class OrganizeTagPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    private Integer groupId;
    private List<String> tagNames;
}
