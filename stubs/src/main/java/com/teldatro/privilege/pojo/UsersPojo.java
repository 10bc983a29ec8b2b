// Stand-in for the privilege service's SDK class com.teldatro.privilege.pojo.UsersPojo: only the members this server calls.
package com.teldatro.privilege.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * A user as the privilege service sees it.
 */
@Data
public class UsersPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String showName;
    private Integer groupId;
}
