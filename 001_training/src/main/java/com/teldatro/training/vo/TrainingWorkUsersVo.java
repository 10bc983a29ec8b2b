/*
 * Adds a display name to a work participant record.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingWorkUsers;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingWorkUsersVo extends TrainingWorkUsers implements Serializable {

    /**
     * Fixed serialization version id for this type.
     */
    private static final long serialVersionUID = -9207565398443612953L;
    /**
     * 展示名称（昵称>>真实名称）
     */
    private String showName;
}
