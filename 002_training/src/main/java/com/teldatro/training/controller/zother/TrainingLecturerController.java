/*
 * Spring MVC controller under /training/lecturer that manages lecturer levels and lecturers, pages
 * their records, and checks uploaded Excel lecturer sheets against existing data. Most handlers
 * read the current user from Authenticator and pass that user, or its group id, to
 * TrainingLecturerService, so each call is scoped to the caller's group. Results are returned as
 * JSON strings built by JsonResult, or as the service's own string. Both delete handlers first
 * build a LogPojo audit record from the user and the HTTP request, then pass it to the service
 * with the id. The import handler validates the sheet, turns its data rows into TrainingLecturerVo
 * objects and sends them to selectMatchLecturer.
 */
package com.teldatro.training.controller.zother;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLecturerService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLecturerLevelVo;
import com.teldatro.training.vo.TrainingLecturerVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/training/lecturer")
public class TrainingLecturerController {

    /**
     * Only selectLecturerDetailByPage and saveIsMatchUser use this logger, from their catch
     * blocks.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingLecturerController.class);
    /**
     * Every handler in this controller delegates its work to this service.
     */
    @Resource
    private TrainingLecturerService trainingLecturerService;
    /**
     * Resolves locale-specific texts; the import compares cell contents against these texts and
     * builds its error messages from them.
     */
    @Autowired
    private MessageSource messageSource;

    //保存或跟新讲师等级
    @RequestMapping(value = "/saveTrainingLecturerLevel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveTrainingLecturerLevel(@RequestBody TrainingLecturerLevel trainingLecturerLevel){

        Users user=Authenticator.getInstance().getCurrentUser();
        // The level goes in the first argument and the lecturer slot is null; if the name is
        // already used within the group, nothing is saved and the NAME_EXISTING error is returned.
        if(trainingLecturerService.nameIsUse(trainingLecturerLevel, null,user.getGroupId())){
            return JsonResult.error("NAME_EXISTING","名字重复");
        }
        // Only reached when the name check found no clash.
        trainingLecturerService.saveTrainingLecturerLevel(trainingLecturerLevel,user);
        return JsonResult.success();
    }
    //删除讲师等级
    @RequestMapping(value = "/deleteTrainingLecturerLevel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingLecturerLevel(HttpServletRequest req,Integer id){

        Users user=Authenticator.getInstance().getCurrentUser();
        // 日志
        LogPojo pojo = new LogPojo();
        // Audit record: who acted, the operation code, the time, the client IP, the group as the
        // enterprise, and an i18n key for the description; the platform comes from the request
        // token.
        pojo.setUserId(user.getId());
        pojo.setOperation("lecturer_level_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.lecturer_level_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        // The service's string is returned unchanged, so the service decides the response body.
        return trainingLecturerService.deleteTrainingLecturerLevel(id, pojo);
    }
    //分页查询讲师等级列表
    @RequestMapping(value = "/getTrainingLecturerLevel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingLecturerLevel(long size, long current){
        // A MyBatis-Plus page whose current index starts at 1; for example, size=10 and current=2
        // asks for records 11 to 20.
        IPage<TrainingLecturerLevelVo> trainingLecturerLevelIPage=new Page<>();
        trainingLecturerLevelIPage.setSize(size);
        trainingLecturerLevelIPage.setCurrent(current);
        Users user=Authenticator.getInstance().getCurrentUser();
        // The service fills the page for the user's scope, and the page is wrapped as a success
        // result.
        return JsonResult.success(trainingLecturerService.getTrainingLecturerLevel(trainingLecturerLevelIPage,user));
    }
    //获取全部讲师等级列表
    @RequestMapping(value = "/getTrainingLecturerLevelAll",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingLecturerLevelAll( Integer lecturerType){

        Users user=Authenticator.getInstance().getCurrentUser();
        // lecturerType is boxed and is null when the request omits it; the service receives it as
        // is.
        return JsonResult.success(trainingLecturerService.getTrainingLecturerLevelAll(user,lecturerType));
    }

    //保存或跟新讲师
    @RequestMapping(value = "/saveTrainingLecturer",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveTrainingLecturer(@RequestBody TrainingLecturer trainingLecturer){

        Users user=Authenticator.getInstance().getCurrentUser();
        // Same duplicate check as for levels, but with the lecturer in the second argument and the
        // level null.
        if(trainingLecturerService.nameIsUse(null, trainingLecturer,user.getGroupId())){
            return JsonResult.error("NAME_EXISTING","名字重复");
        }
        trainingLecturerService.saveTrainingLecturer(trainingLecturer,user);
        return JsonResult.success();
    }
    
    //批量保存讲师
    @RequestMapping(value = "/saveTrainingLecturerList",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveTrainingLecturerList(@RequestBody List<TrainingLecturer> list){

        Users user=Authenticator.getInstance().getCurrentUser();
       
        // Unlike the single save, no name check runs here; the whole list goes to the service with
        // the current user.
        trainingLecturerService.saveTrainingLecturerList(list,user);
        return JsonResult.success();
    }
    //删除讲师
    @RequestMapping(value = "/deleteTrainingLecturer",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingLecturer(HttpServletRequest req,Integer id){
        Users user = Authenticator.getInstance().getCurrentUser();
        // 日志
        LogPojo pojo = new LogPojo();
        // Same audit pattern as for level deletion, with the lecturer operation code and i18n key.
        pojo.setUserId(user.getId());
        pojo.setOperation("lecturer_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.lecturer_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        return trainingLecturerService.deleteTrainingLecturer(id, pojo);
    }
    //分页查询讲师列表
    @RequestMapping(value = "/getTrainingLecturers",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingLecturers(long size, long current, String name, Integer lecturerType, Integer levelId, Integer status){
        // Paging works as for levels; each boxed filter that the request omits arrives as null.
        IPage<TrainingLecturer> trainingLecturerIPage=new Page<>();
        trainingLecturerIPage.setSize(size);
        trainingLecturerIPage.setCurrent(current);
        Users user=Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingLecturerService.getTrainingLecturers(trainingLecturerIPage,user,name,lecturerType,levelId,status));
    }
    //查询讲师列表
    @RequestMapping("/getTrainingLecturer")
    @ResponseBody
    public String getTrainingLecturer( String name, Integer lecturerType, Integer levelId, Integer status){
        Users user=Authenticator.getInstance().getCurrentUser();
        // Unpaged variant with the same filters as getTrainingLecturers.
        return JsonResult.success(trainingLecturerService.getTrainingLecturer(user,name,lecturerType,levelId,status));
    }

    //更改讲师状态
    @RequestMapping(value = "/updateTrainingLecturerStatus",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updateTrainingLecturerStatus(Integer id, Integer status){

        Users user=Authenticator.getInstance().getCurrentUser();
        // The status change is scoped by the caller's group id, and the service's string is
        // returned directly.
        return trainingLecturerService.updateTrainingLecturerStatus(id,status,user.getGroupId());
    }
    /**
	 * 分页查询讲师历史
	 */
	@RequestMapping(value = "/selectLecturerDetailByPage", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String selectLecturerDetailByPage(long size, long current,Integer id) {
		// No current user is read here; the history is looked up only by the lecturer id.
		IPage<TrainingLearnShiftVo> page=new Page<>();
		page.setSize(size);
		page.setCurrent(current);
		try {
			// If the query throws, the error is logged and the page that was built above is still
			// returned as a success, with no records.
			page=trainingLecturerService.selectLecturerDetailByPage(page,id);
		} catch (Exception e) {
			log.error("selectLecturerDetailByPage"+e);
			e.printStackTrace();
		}
		return JsonResult.success(page);
	}
    
    /**
     * 导入讲师判断是否匹配
     */
    @RequestMapping(value = "/saveIsMatchUser", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveIsMatchUser(@RequestParam("file") MultipartFile file, Integer enterpriseId) {
    	  
        try {
        	// This locale drives every messageSource lookup below, so the sheet's header and cell
        	// labels must be in the client's language.
        	Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            
            String path = file.getOriginalFilename();
            // The suffix is the text after the last dot, and the match is case-sensitive: "a.XLSX"
            // is rejected, and a name with no dot is compared as a whole and fails.
            String suffix = path.substring(path.lastIndexOf(".") + 1);
            if (!(suffix.equals("xls") || suffix.equals("xlsx"))) {
                return JsonResult.error("4", "文件格式错误");
            }
            // Stays empty, and is returned as such, if the row-processing branch below is not
            // entered.
            Map map = new HashMap<>();
            // Reads the first sheet, index 0, as a list of rows, each a list of cell values.
            List<List<Object>> excelList0 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 0);

            // Rejects the sheet unless it has at least 3 rows, row index 1 has at least 6 cells,
            // and cell 5 of that row equals the localized intro header; a sheet with only its two
            // header rows fails.
            if(CollectionUtils.isEmpty(excelList0) || (!CollectionUtils.isEmpty(excelList0) && excelList0.size() < 3)
                    || (!CollectionUtils.isEmpty(excelList0) && excelList0.size() > 1 && excelList0.get(1).size() < 6)
                    || (!CollectionUtils.isEmpty(excelList0) && excelList0.size() > 1
                    && !messageSource.getMessage("training.lecturer.intro", null,locale)
                    .equals(excelList0.get(1).get(5).toString().trim()))) {
                return JsonResult.error(messageSource.getMessage("training.training.check.content", null, locale), "");
            }
            // Data begins at index 2, so indices 2 to 1001 hold 1000 rows; a non-empty row at
            // index 1002 would be the 1001st data row and triggers the over-limit error.
            if(!CollectionUtils.isEmpty(excelList0) && excelList0.size() > 1002
                    && !CollectionUtils.isEmpty(excelList0.get(1002))) {
                return JsonResult.error(messageSource.getMessage("training.training.over.content", null, locale), "");
            }
            // Entered when the sheet has no 1001st data row, which the two checks above already
            // ensure.
            if(!CollectionUtils.isEmpty(excelList0) && (excelList0.size() < 1003
                    || excelList0.size() >= 1003 && CollectionUtils.isEmpty(excelList0.get(1002)))){
                List<TrainingLecturerVo> usersMoList =  new ArrayList<>();
                // Starts at index 2 to skip the two header rows.
                for(int i = 2; i < excelList0.size(); i ++){
                    List<Object> list = excelList0.get(i);
                    if(!CollectionUtils.isEmpty(list)){
                        TrainingLecturerVo mo = new TrainingLecturerVo();
                        // Converts the 0-based list index to the spreadsheet's 1-based row number;
                        // index 2 becomes row 3.
                        mo.setRowNum(i+1);
                        // Works as a flag: it becomes 1 as soon as any of the six columns has a
                        // value, so rows whose cells are all blank are skipped.
                        Integer index = 0;
                        if(list.size() >= 1 && !StringUtils.isEmpty(list.get(0))){
                            String userName = list.get(0).toString().trim();
                            mo.setUserName(userName);
                            index = 1;
                        }
                        if(list.size() >= 2 && !StringUtils.isEmpty(list.get(1))){
							String employeeNumber = list.get(1).toString().trim();
							mo.setEmployeeNumber(employeeNumber);
                            index = 1;
                        }
                        if(list.size() >= 3 && !StringUtils.isEmpty(list.get(2))){
                            String sex = list.get(2).toString().trim();
                            // Sex defaults to 1 and becomes 0 only when the cell exactly matches
                            // the localized female label.
                            mo.setSex(1);
                            if(messageSource.getMessage("training.lecturer.female", null,locale).equals(sex))
                                mo.setSex(0);
                            index = 1;
                        }
                        if(list.size() >= 4 && !StringUtils.isEmpty(list.get(3))){
                            String type = list.get(3).toString().trim();
                            // Type defaults to 0 and becomes 1 only when the cell matches the
                            // localized external-lecturer label.
                            mo.setLecturerType(0);
                            if(messageSource.getMessage("training.out.lecturer", null,locale).equals(type))
                                mo.setLecturerType(1);
                            index = 1;
                        }
                        if(list.size() >= 5 && !StringUtils.isEmpty(list.get(4))){
                            String levelName = list.get(4).toString().trim();
                            // The level is kept as its name; the service is given only this text.
                            mo.setLevelName(levelName);
                            index = 1;
                        }
                        if(list.size() >= 6 && !StringUtils.isEmpty(list.get(5))){
                            String description = list.get(5).toString().trim();
                            mo.setDescription(description);
                            index = 1;
                        }
                        // mo is never null here, so the decision rests on the index flag alone.
                        if(!StringUtils.isEmpty(mo) && index==1){
                            usersMoList.add(mo);
                        }
                    }
                }
                // The collected rows are matched within the current user's group, and the
                // service's map becomes the response.
                map = trainingLecturerService.selectMatchLecturer(usersMoList,Authenticator.getInstance().getCurrentUser().getGroupId());
            }

            return JsonResult.success(map);
        } catch (Exception e) {
            // Any failure, including stream or parse errors, is logged and returned as an error
            // with the exception message.
            log.error("导入讲师是否匹配:{}", e.getMessage());
            e.printStackTrace();
            return JsonResult.error("", e.getMessage());
        }
    }

}
