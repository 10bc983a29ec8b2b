/*
 * Serves ranking data under /training/ranking from TrainingPaperRemoteService, based on the
 * current user. The paper list is paged by the caller's id. A single paper's ranking is fetched by
 * group and user id, then filled in with the caller's display name and with avatar URLs from
 * ImageUtil.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperRankingVo;
import com.teldatro.training.vo.TrainingPaperVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/ranking")
public class TrainingRankingController {

	@Autowired
	private TrainingPaperRemoteService paperService;

	@RequestMapping(value = "/getRankPaperIdByPage", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getRankPaperIdByPage(Page<TrainingPaperVo> page) {
		Users user = Authenticator.getInstance().getCurrentUser();

		// The user id comes from the session's current user, not from the request.
		return JsonResult.success(paperService.getUserPaperByUserIdByPage(page, user.getId()));
	}

	@RequestMapping(value = "/getPaperRankingList", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getPaperRankingList(Integer paperId, String startTime, String endTime) {

		if (paperId == null) {
			return JsonResult.paramError();
		}

		Users user = Authenticator.getInstance().getCurrentUser();
		TrainingPaperRankingVo vo = paperService.getPaperRankingList(user.getGroupId(), user.getId(), paperId);
		// userName is the caller's show name, set after the service returns.
		vo.setUserName(user.getShowName());
		// A ranked user's imageUrl is replaced only when ImageUtil returns a non-empty URL;
		// otherwise the service's value is kept. The caller's own avatar is set afterwards,
		// whatever ImageUtil returns.
		if (!CollectionUtils.isEmpty(vo.getUserList())) {
			for (TrainingPaperRankingUserVo userVo : vo.getUserList()) {
				String imageUrl = ImageUtil.getUserPicByUserId(userVo.getUserId());

				if (!StringUtils.isEmpty(imageUrl)) {
					userVo.setImageUrl(imageUrl);
				}
			}
		}
		//获取头像
		vo.setMyImageUrl(ImageUtil.getUserPicByUserId(user.getId()));

		return JsonResult.success(vo);
	}

}
