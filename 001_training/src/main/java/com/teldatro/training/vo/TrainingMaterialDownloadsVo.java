/*
 * Adds a user name and a display name to a TrainingMaterialDownloads row, so a download record
 * carries both.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialDownloads;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingMaterialDownloadsVo extends TrainingMaterialDownloads implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 姓名
     */
    private String showName;
}
