/*
 * Holds one training record's fields as a plain Serializable bean for passing data between layers
 * and to JSON. Lombok generates the accessors, equals, hashCode and toString from every non-static
 * field, so adding a field also changes equality and the printed form.
 */
package com.teldatro.training.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.teldatro.training.model.TrainingLabel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
* @apiNote 培训基础信息
*/
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class TrainingVo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * field changes; altering it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4801386447390214250L;

	private Integer id;

	private Integer userId;

	private String path;

	private String title;

	private String speaker;

	private String headUrl;

	private Integer isPrivate;

	/**
	 * Fastjson writes and parses startTime as text in this pattern, with a 24-hour clock, so half
	 * past two in the afternoon appears as 14:30:00.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date startTime;

	private Integer duration;

	private Integer status;

	private Integer roomId;

	private String announcer;

	private Integer heartBeat;

	private Integer viewCount;

	private Integer creator;

	private Integer enterpriseId;

	private Integer hasRecord;

	private Date updateTime;

	private String hlsUrl;

	private String rtmpUrl;

	private String flvUrl;

	private String hls;

	private String rtmp;

	private String flv;

	private Integer isAtall;

	private String isRecommend;

	private String type;

	private String description;

	private String speakerDescription;

	private Integer trainingNavId;

	private String NavName;

	private String createTimeStr;
	
    private String speakerIdentity;
    
    /**
     * Lombok's equals and hashCode include this list, so two records that differ only in labels
     * are unequal.
     */
    private List<TrainingLabel> labelList;

	private String rtmpPush;

    private Integer isLook;

	private Integer isChapter;

	private Integer isShare;

	private String videoName;

	private Integer lookNumber;

	private Integer noLookNumber;

	private String fileName;

	private String percentage;
	
	private Integer percentageInt;

	private Integer finishNumber;
	
	private Integer AllNumber;
	
	private String finishPercentage;

	private String userName;

	private String employeeNumber;

	private Integer isPaper;

    private Integer paperId;

    private String organizeName;

    private String shopName;
	
	private String leaderName;
	
	private String creatorName;

    private String thumbUrl;

    private Integer isReadPower;

    private Integer projectShow;
}
