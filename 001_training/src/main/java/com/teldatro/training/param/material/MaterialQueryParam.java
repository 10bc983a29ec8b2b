package com.teldatro.training.param.material;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; every field is a wrapper type,
 * so any filter left unset stays null rather than zero.
 */
@Data
public class MaterialQueryParam {
	
	 private Integer pageSize;// 当前页数据量
	 private Integer pageNumber;// 当前页码
	 private Integer materialTypeId;// 素材类型ID
	 private String materialName;// 素材名称
	 private Integer isChild;// 0一级目录ID 1子目录ID
	 private Integer fileType;// 图片视频等
	 private Integer isShow;// 是否显示 1是显示,-1不显示
	 private Integer isUsing;// 是否使用 1是使用，-1没有使用过
	 private Integer islaunch;// 是否发起
	 private Integer permissionType;	 
	 /**
	  * Two date ranges exist: startTime/endTime as Date, and update time both as Date
	  * (startTimeUp/endTimeUp) and as String (startUpdate/endUpdate).
	  */
	 private Date startTime;
	 private Date endTime;
     private Date startTimeUp;//更新时间
     private Date endTimeUp;//更新时间
	 private Integer isTrainUsing ;//是否查询培训列表使用
	 private Integer orderByColumn;
	 private Integer orderType;
	 private Integer userId;
	 private Integer enterpriseId;	
	 private String title; // 素材标题
	 private Integer sourceType; //物资来源 1：本机构添加 0：上级添加 -1：全部
	 private Integer trainingType;     //培训类型 0：课程培训 1：考试 2：问卷调查
     private Integer status;
     private String userIds;//组织机构ids
     private String startUpdate;//更新时间（开始）
     private String endUpdate;//更新时间（结束）
	 private Integer isRecommend;     //是否推荐
     private Integer isPaper;  // 是否绑定过试卷
	 private Integer newStatus;//0正常,1已删除,2重复上传
}
