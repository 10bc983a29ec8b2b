/*
 * Bundles a user's picture URL and display name with a list of advertisements.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Advertisement;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingPaperHomeVo implements Serializable {


	private static final long serialVersionUID = -4669427057064681983L;
	private String userPicUrl;
	private String  showName;
	private List<Advertisement> advertisementList;
}
