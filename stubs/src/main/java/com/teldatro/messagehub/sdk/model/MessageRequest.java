// Stand-in for the message hub's SDK class com.teldatro.messagehub.sdk.model.MessageRequest: only the members this server calls.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A message to send through the hub; built with {@link SubsBuilders}.
 */
@Data
public class MessageRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the channel: jg (push), wbs (websocket) or third (third-party) */
    private String channel;
    private String objectType;
    /** the sending system */
    private String from;
    private List<Integer> toUserIdList;
    private ParamContext title;
    private ParamContext content;
    private String group;
    private List<String> tagList;
    private MessageBody messageBody;
    private Locale locale;
    private List<String> clients;
    private String messageType;
    private ThirdMessage thirdMessage;
    /** the message-centre record: title, content, description, category, object type, hidden */
    private ParamContext mcTitle;
    private ParamContext mcContent;
    private String mcDescription;
    private String mcCategory;
    private String mcObjectType;
    private Boolean mcHidden;
}
