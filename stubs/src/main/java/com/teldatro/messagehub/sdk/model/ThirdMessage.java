// Stand-in for the message hub's SDK class com.teldatro.messagehub.sdk.model.ThirdMessage: only the members this server calls.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;
import java.io.Serializable;

/**
 * A message for third-party channels.
 */
@Data
public class ThirdMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer enterpriseId;
    private String titleName;
    private String description;
    private Integer objectId;
    private String category;
    private String objectType;
    private String pictureUrl;
    private String pictureName;
    private String details;
}
