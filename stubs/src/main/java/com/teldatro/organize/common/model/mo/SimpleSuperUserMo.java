// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.SimpleSuperUserMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query about users of an enterprise.
 */
@Data
public class SimpleSuperUserMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private List<Integer> userList;
    /** leave out frozen/resigned superiors */
    private Boolean filterClose;
}
