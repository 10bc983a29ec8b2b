/*
 * Extends the banner model with a display name for view output.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingTypeBanner;
import lombok.Data;

@Data
public class TrainingTypeBannerVo extends TrainingTypeBanner {

    private static final long serialVersionUID = 7592123392122392041L;

    //展示名称
    private String showName;
}
