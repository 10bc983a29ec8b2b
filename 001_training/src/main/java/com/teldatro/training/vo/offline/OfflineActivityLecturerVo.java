/*
 * Serializable data holder for one lecturer attached to an offline activity; Lombok @Data
 * generates getters, setters, equals, hashCode and toString over all fields.
 */
package com.teldatro.training.vo.offline;

import lombok.Data;

import java.io.Serializable;

@Data
public class OfflineActivityLecturerVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer lecturerId;
    /**
     * 讲师类型
     */
    private Integer lecturerType;
    /**
     * 讲师名称
     */
    private String lecturerName;

    /**
     * 用户ID
     */
    private Integer userId;
    /**
     * 讲师头像
     */
    private String thumbUrl;
}
