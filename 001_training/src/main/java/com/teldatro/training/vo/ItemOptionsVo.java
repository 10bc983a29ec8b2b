package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 
 * Class Name: ItemOptionsVo   
 * @Description: 题库问题类
 * 
 */
@Getter
@Setter
public class ItemOptionsVo {
	
	/**问题内容*/
	private String content;
	
	/**答案选项图片地址*/
	private String picturePath;
	
	/**是否是正确答案*/
	private Integer isAnswer;
	
	/**每个答案被选择比率*/
	private java.math.BigDecimal selectRate;

	/**上次作答是否被勾选*/
	private Integer selectCount;

}
