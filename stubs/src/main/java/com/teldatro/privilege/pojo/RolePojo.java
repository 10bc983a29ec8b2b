// Stand-in for the privilege service's SDK class com.teldatro.privilege.pojo.RolePojo: only the members this server calls.
package com.teldatro.privilege.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * A role.
 */
@Data
public class RolePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String roleName;
    private Integer groupId;
}
