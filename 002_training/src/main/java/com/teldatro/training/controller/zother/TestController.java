/*
 * Holds two manually triggered endpoints. One re-runs the exam task status update for a user
 * paper. The other stores each user's view-time rank and hours for an enterprise in Redis with a
 * one-week expiry.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.api.RedisBaseApi;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 测试类
 */
@Controller
@RequestMapping(value = "/training/test")
public class TestController {

    @Autowired
    private OperateTemplateMapper operateTemplateMapper;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Autowired
    private MessageSource messageSource;
    
    @Autowired
	private TrainingUserViewTimeMapper viewTimeMapper;
    
    @Autowired
    private AppTrainingLearnProjectService appTrainingLearnProjectService; 

    @RequestMapping(value = "/test")
    public String test(Integer userPaperId){
    	appTrainingLearnProjectService.updateExamTaskStatus(userPaperId);
    	return "ok";
    }
    @RequestMapping(value = "/sync")
    @ResponseBody
    public String sync(Integer enterpriseId) {
    	// 学习总时长排行
		List<TrainingUserViewTimeVo> userViewTimeVos = viewTimeMapper.selectTotalTimeByUser(enterpriseId, null, null, null);
		if(!CollectionUtils.isEmpty(userViewTimeVos)) {
			// Seven days in seconds: 3600 * 24 * 7 = 604800.
			int expireTime = 3600*24*7;
			// Rank is the 1-based position in the list as the mapper returns it; no sorting
			// happens here.
			for (int i = 0; i < userViewTimeVos.size(); i++) {
				TrainingUserViewTimeVo userViewTimeVo = userViewTimeVos.get(i);
				// Converts seconds to hours at two decimals, rounding half up: 5400 seconds gives
				// 1.50.
				BigDecimal hour = new BigDecimal(userViewTimeVo.getViewTimes()).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP);
				// Value is rank-hours, so a third entry with 5400 seconds yields "3-1.50"; each
				// user has one key, which every sync overwrites.
				String value = (i+1)+"-"+hour.toString();
				redisBaseApi.setExpire("trainingRanking-" + userViewTimeVo.getUserId(), value, expireTime);
			}
		}
		return "ok";
    }
}
