/*
 * Holds the fields a lesson-shift view needs beyond the TrainingLearnShift entity it extends:
 * creator and manager names, attached documents, after-class feedback records, course and project
 * details, and per-status shift counts. Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString for the fields declared here. The status counts are kept as Strings, while
 * the head counts and totals are Integers.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>
 * 课次
 * </p>
 */
@Data
public class TrainingLearnShiftVo extends TrainingLearnShift implements Serializable{


	/**
	 * Keep this value fixed, because changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8745540588303903920L;

	private String shiftName;

    /**
     * 创建人姓名
     */
    private String creatorName;
    
    /**
     * 课次负责人
     */
    private List<Users> shiftManagers;
    
    /**
     * 课次负责人
     */
    private String userName;
    
    /**
     * 资料列表
     */
    private List<TrainingProjectDocument> documentList;
    
    /**
     * 课次计数
     */
    private String shiftNum;
    
    
    
    /**
     * 完结
     */
    private String finishNum;
    
    /**
     * 未开始
     */
    private String notNum;
    
    /**
     * 待开课
     */
    private String waitNum;
    
    /**
     * 进行中
     */
    private String goingNum;
    
    /**
     * 即将结束
     */
    private String closingNum;
    
    /**
     * 分公司名称
     */
    private String organizeName;

    /**
     * 人次
     */
    private Integer classNum;

    /**
     * 优秀人次
     */
    private Integer passNum;

    /**
     * 课次数
     */
    private Integer shiftCount;
    
    /**
     * 课程名称
     */
    private String trainingName;

    /**
     * 培训类型
     */
    private Integer trainingType;

    /**
     * 课程时长
     */
    private String trainDuration;

    /**
     * 课程ID
     */
    private Integer trainingId;
    
    /**
     * 完成次数
     */
    private Integer finishCount;
   
    /**
     * 项目名称
     */
    private String projectName;
    
    /**
     * 课后反馈记录
     */
    private List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList;

    
    /**
     * Like the other Integer counts, this stays null until a setter is called, so readers must
     * handle null rather than assume zero.
     */
    private Integer reviewNum;



}
