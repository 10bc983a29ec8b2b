/*
 * Sets up Spring MVC for the training service. It registers the authentication interceptor on
 * every path except a list of open, feign, export, health, test and schedule endpoints. It appends
 * a fastjson converter to the default message converters, and it defines an SQL timing interceptor
 * bean only under the dev profile.
 */
package com.teldatro.training.config;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.teldatro.training.aop.SqlTimeInterceptor;
import com.teldatro.training.intercept.AuthenticatorInterceptor;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class InterceptorConfig implements WebMvcConfigurer {

    @Bean
    public AuthenticatorInterceptor authenticatorInterceptor() {
        return new AuthenticatorInterceptor();
    }

    /**
     * Created only when the dev profile is active; under other profiles this bean does not exist.
     */
    @Bean
    @Profile("dev")
    public SqlTimeInterceptor sqlTimeInterceptor() {
        return new SqlTimeInterceptor();
    }

    /** TrainingConfigFeign answers its result objects as text/html: fastjson writes what no other converter takes. */
    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Extending rather than configuring keeps Spring's default converters in the list, with
        // fastjson placed after them.
        converters.add(new FastJsonHttpMessageConverter());
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        //这里添加权限拦截
        registry.addInterceptor(authenticatorInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns("/error")
                .excludePathPatterns("/training/open/getMobileQuestionListByPaperIdOpen")
                .excludePathPatterns("/training/open/getAllErrorQuestionListByPaperIdOpen")
                .excludePathPatterns("/training/open/theirAllQuestionsOpen")
                .excludePathPatterns("/training/mobileTrainingPaper/theirAllQuestions")
                .excludePathPatterns("/training/open/saveStartTimeByPaperId")
                .excludePathPatterns("/training/open/getUserPaperIsLevelOpen")
                .excludePathPatterns("/training/viewTime/selectIsFinishView")
                .excludePathPatterns("/training/material/updateMaterialSize")
                .excludePathPatterns("/training/open/selectTrainingContentOpen")
                .excludePathPatterns("/training/activity/activityFinish")
                .excludePathPatterns("/training/activity/activityApply")
                .excludePathPatterns("/training/activity/activityApplyFinish")
                .excludePathPatterns("/training/data/feign/studyUserCount")
                .excludePathPatterns("/training/data/feign/studyWeekUserCount")
                .excludePathPatterns("/training/export/**")
                .excludePathPatterns("/training/open/**")
                .excludePathPatterns("/training/analysis/getWeekExecl")
                .excludePathPatterns("/training/material/permission/sync-material-permission")
                .excludePathPatterns("/training/ok")
                .excludePathPatterns("/training/dev-test/**")
                .excludePathPatterns("/training/actuator/**")
                .excludePathPatterns("/training/schedule/**")
        ;

    }
}
