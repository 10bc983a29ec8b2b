// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.ChecckUsersMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * An uploaded user row; id and isAlready are filled when it resolves to a user.
 */
@Data
public class ChecckUsersMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String userName;
    private String mobilePhone;
    private String employeeNumber;
    /** 1 = matched a user */
    private Integer isAlready;
}
