// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UserAndParentNameMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * A (user, organization) membership row.
 */
@Data
public class UserAndParentNameMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
    /** the organization id (a department's shop is an organization of otype 1) */
    private Integer organizeId;
    private String organizeName;
    /** 0 = organization, 1 = shop (an organization that departments hang under) */
    private Integer otype;
}
