/*
 * Serializable holder for home-page paper totals, where the pass rate is carried as a String
 * rather than a number.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import lombok.Data;

@Data
public class PaperHomeDataInfo implements Serializable{

	private static final long serialVersionUID = -305392558938759870L;
	/**
	 * 累计创建试卷
	 */
	private int paperNum;
	/**
	 * 累计参考人次
	 */
	private int paperUserNum;
	/**
	 * 累计参考及格率
	 */
	private String paperPassRate;
}
