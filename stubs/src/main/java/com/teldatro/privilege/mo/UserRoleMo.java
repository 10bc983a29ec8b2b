// Stand-in for the privilege service's SDK class com.teldatro.privilege.mo.UserRoleMo: only the members this server calls.
package com.teldatro.privilege.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * A user-role row.
 */
@Data
public class UserRoleMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    private Integer roleId;
}
