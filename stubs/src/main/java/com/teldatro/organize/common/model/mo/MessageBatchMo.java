// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.MessageBatchMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

/**
 * One message for many users.
 */
@Data
public class MessageBatchMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageMo messageMo;
    private MessageMo saveMo;
    private Boolean singleAdd;
    private List<Integer> userIds;
}
