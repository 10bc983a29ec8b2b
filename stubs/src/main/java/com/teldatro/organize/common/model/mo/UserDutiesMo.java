// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UserDutiesMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * A user and the post (duty) the user holds.
 */
@Data
public class UserDutiesMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    private Integer dutieId;
    private String dutieName;
}
