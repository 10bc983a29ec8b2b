// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.UsersRelationPojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * A user found by employee number or name.
 */
@Data
public class UsersRelationPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String showName;
    private String userName;
    private String employeeNumber;
}
