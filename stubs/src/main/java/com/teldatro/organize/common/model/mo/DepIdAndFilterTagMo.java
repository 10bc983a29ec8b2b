// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.DepIdAndFilterTagMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of organizations by name or path.
 */
@Data
public class DepIdAndFilterTagMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    /** names or paths */
    private List<String> organizeIds;
    private Integer userId;
}
