/*
 * Response object for recommendations, bundling a flag, a display style, the recommendation record
 * and lists of recommended trainings and resources.
 */
package com.teldatro.training.model.view;

import com.teldatro.training.model.bo.RecommendTrainBo;
import com.teldatro.training.model.domain.RecommendDo;
import com.teldatro.training.vo.TrainingResourceVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Because isExistRecommend is a Boolean wrapper, Lombok names its getter getIsExistRecommend
 * rather than isExistRecommend, and the value may be null.
 */
@Data
public class RecommendTrainVo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling; changing it
     * makes earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3076968865468128105L;

    /**
     * 是否有推荐
     */
    private Boolean isExistRecommend;
    /**
     * 推荐的展示方式
     */
    private String typeStyle;

    /**
     * 推荐信息
     */
    private RecommendDo recommend;

    /**
     * 推荐信息
     */
    private List<RecommendTrainBo> recommendTrainBoList;

    /**
     * 资料信息
     */
    private List<TrainingResourceVo> trainingResourceVoList;
}
