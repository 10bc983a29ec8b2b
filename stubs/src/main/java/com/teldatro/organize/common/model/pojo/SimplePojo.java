// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.pojo.SimplePojo: only the members this server calls.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;
import java.io.Serializable;

/**
 * An id and a name.
 */
@Data
public class SimplePojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
}
