/*
 * Carries three boxed Integer screen-recording values, so any value that is never set stays null
 * rather than zero.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PaperScreenNumVo {

    /**
     * 当前考试是否开启录屏
     */
    private Integer isScreen;

    /**
     * 当前考试录屏切换的次数
     */
    private Integer screenNum;

    /**
     * 当前用户录屏切换的次数
     */
    private Integer myScreenNum;
}
