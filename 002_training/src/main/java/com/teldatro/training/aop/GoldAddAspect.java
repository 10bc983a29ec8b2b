/*
 * Awards gold after study time is saved. An AspectJ after-advice runs whenever
 * TrainingRemoteService.saveTrainingViewTime exits, whether it returns or throws. It asks that
 * same service how many awards the current user is due and calls the gold API once per award.
 */
package com.teldatro.training.aop;

import com.teldatro.api.GoldApi;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingRemoteService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  查看学习时长加金币,切面
 */
@Aspect
@Component
public class GoldAddAspect {
    private static final Logger log = LoggerFactory.getLogger(GoldAddAspect.class);

    @Autowired
    private TrainingRemoteService trainingRemoteService;

    @Autowired
    private GoldApi goldApi;

    //保存学习时长方法之后执行
    @After( "execution(* com.teldatro.training.service.TrainingRemoteService.saveTrainingViewTime(..))" )
    public void getReadTimeAddGold(JoinPoint joinPoint) {

        // Any exception from the user lookup, the count query or a gold call is logged and
        // swallowed, so a failed award never surfaces to the caller of the save.
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user != null) {
                Integer times = trainingRemoteService.getReadAddGoldTimes(user.getId());
                // A null or non-positive count awards nothing; a count of 3 makes three separate
                // calls, each with type 28 and the user's id.
                if (times != null && times > 0) {
                    for (int i = 0; i < times; i++) {
                        goldApi.updateGoldByType(null, 28, user.getId(), null, null, null);
                    }
                }
            }
        }catch (Exception e){
            log.error("根据学习时长判断加几次金币:",e);
        }
    }
}
