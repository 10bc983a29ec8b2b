/*
 * One row of a course push list. It holds the push id, the pusher's name, time, type, status and
 * content, plus the pushed and succeeded head counts.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CoursePushListVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 推送id
     */
    private Integer coursePushId;

    /**
     * 推送人
     */
    private String pushUserName;

    /**
     * 推送时间
     */
    private Date pushTime;

    /**
     * 推送类型
     */
    private Integer pushType;

    /**
     * 推送状态
     */
    private Integer pushStatus;

    /**
     * 推送内容
     */
    private String pushContent;

    /**
     * 推送人数
     */
    private Integer pushNum;

    /**
     * 成功人数
     */
    private Integer successNum;
}
