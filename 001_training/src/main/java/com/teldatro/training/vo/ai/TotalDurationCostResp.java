/*
 * Lombok data holder comparing duration and token limits with usage; its primitive fields default
 * to zero, not null.
 */
package com.teldatro.training.vo.ai;

import lombok.Data;

@Data
public class TotalDurationCostResp {

    private int lastDuration;

    // 总的上限，根据角色
    private int totalDuraion;

    // 总的上限，根据角色
    private int limitToken;

    // 已经用了的
    private float useToken;

}
