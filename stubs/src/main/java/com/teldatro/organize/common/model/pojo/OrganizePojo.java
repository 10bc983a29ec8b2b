// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.OrganizePojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * An organization node; orgCode holds 4 characters per level (level = orgCode.length() / 4).
 */
@Data
public class OrganizePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String orgCode;
    /** the parent organization id (null for the root) */
    private Integer pid;
    /** the organization type */
    private Integer otype;
}
