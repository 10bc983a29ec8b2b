// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.DutiesIdsMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Query of users by posts (duties).
 */
@Data
public class DutiesIdsMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer groupId;
    private List<Integer> dutieId;
}
