/*
 * Declares recommendation operations: reading and saving a RecommendTrainVo for a user, plus type
 * banner operations that return their result as a String.
 */
package com.teldatro.training.service.enterprise;

import com.teldatro.training.model.Users;
import com.teldatro.training.model.view.RecommendTrainVo;
import com.teldatro.training.vo.TrainingTypeBannerVo;

import java.util.List;

public interface RecommendService {

    RecommendTrainVo getRecommend(Users users);

    void saveRecommend(RecommendTrainVo recommendTrainVo,Users users);

    RecommendTrainVo getRecommendTrains(Users users);

    public String addTypeBanner(TrainingTypeBannerVo trainingTypeBannerVo);

     String getTypeBannerList(Integer type,Integer status);

     String deleteTypeBannerById(Integer id,Integer updater);

     /**
      * Takes operator and group ids as plain integers rather than a Users object, unlike the
      * user-scoped methods above.
      */
     String addTypeBannerList(Integer operatorId,Integer groupId,List<TrainingTypeBannerVo> trainingTypeBanners);
}
