// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.OrganizeUserPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * A user of a department.
 */
@Data
public class OrganizeUserPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String showName;
}
