// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.UserTagMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;

/**
 * A tag (id, tagName).
 */
@Data
public class UserTagMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String tagName;
}
