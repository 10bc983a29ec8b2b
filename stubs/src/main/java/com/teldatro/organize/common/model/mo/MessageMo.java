// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.MessageMo: only the members this server calls.
package com.teldatro.organize.common.model.mo;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

/**
 * A message-centre / to-do record.
 */
@Data
public class MessageMo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer enterpriseId;
    /** the sender */
    private Integer srcUserId;
    /** the recipient */
    private Integer targetUserId;
    private String category;
    private String objectType;
    private Integer objectId;
    private String content;
    private String description;
    private String details;
    private String pictureUrl;
    private String pictureName;
    /** yyyy-MM-dd HH:mm:ss */
    private String createTime;
    private Date endTime;
    private Integer status;
    private Integer optionState;
    private Integer isDeal;
    private Integer isExecutor;
    /** 1 = a to-do */
    private Integer isTodoMessage;
    private Boolean sendWeChat;
    private String i18nKey;
    private String i18nParam;
    /** the state on the web side; its accessors are getwStatus/setwStatus */
    private Integer wStatus;

    public Integer getwStatus() {
        return wStatus;
    }

    public void setwStatus(Integer wStatus) {
        this.wStatus = wStatus;
    }
}
