/*
 * Bundles one creator's user data with their training modules and a module count; Lombok @Data
 * generates the accessors.
 */
package com.teldatro.training.vo.module;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 模块创建者视角-我的模块明细
 **/
@Data
public class CreatorModuleReportVo implements Serializable {
    private static final long serialVersionUID = -1L;
    
    /**
     * 用户信息
     */
    private UserDataVo userDataVo;
    
    // 数量
    private Integer moduleNum;
    
    /**
     * moduleNum is set separately, not computed from this list.
     */
    private List<TrainingModuleVo> modules;
}
