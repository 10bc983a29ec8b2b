// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.ChecckUsersApiMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Uploaded user rows of an enterprise to resolve.
 */
@Data
public class ChecckUsersApiMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private List<ChecckUsersMo> usersMoList;
}
