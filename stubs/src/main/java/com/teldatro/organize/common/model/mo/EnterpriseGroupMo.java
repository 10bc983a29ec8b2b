// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.EnterpriseGroupMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * An enterprise (group).
 */
@Data
public class EnterpriseGroupMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
}
