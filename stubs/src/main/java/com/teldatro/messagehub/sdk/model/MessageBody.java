// Stand-in for the message hub's SDK class com.teldatro.messagehub.sdk.model.MessageBody: only the members this server calls.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;
import java.io.Serializable;

/**
 * The business payload of a push message.
 */
@Data
public class MessageBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private Integer id;
    private Integer subId;
    private Integer userType;
    private String url;
    private String ids;
    private String titleStr;
    private String jsonContent;
    private String taskJson;
}
