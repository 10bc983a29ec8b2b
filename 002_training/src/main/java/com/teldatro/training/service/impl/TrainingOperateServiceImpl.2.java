package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingCheckDimensionMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.TrainingCheckDimension;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.vo.OperateTemplateCategoryVo;
import com.teldatro.training.vo.OperateTemplateDetailDataVo;
import com.teldatro.training.vo.OperateTemplateDetailVo;
import com.teldatro.training.vo.OperateTemplateVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

	@Autowired
    private TrainingCheckDimensionMapper trainingCheckDimensionMapper;
	@Autowired
	private OperateTemplateMapper operateTemplateMapper;
	@Autowired
    private OperateTemplateCategoryMapper operateTemplateCategoryMapper;
	@Autowired
    private OperateTemplateDetailMapper operateTemplateDetailMapper;
	@Autowired
    private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;
    @Autowired
    private MessageSource messageSource;

	@Override
    public void deleteOperateTemplateById(Integer operateTemplateId) {
        //删除分组
        LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
        categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateId);
        List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
        if (!CollectionUtils.isEmpty(categoryList)) {
            for (OperateTemplateCategory category : categoryList) {
                //删除题目数据
                LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateId);
                detailWrapper.eq(OperateTemplateDetail::getOperateCategoryId, category.getId());
                operateTemplateDetailMapper.delete(detailWrapper);
                //删除双录部分数据
                LambdaQueryWrapper<OperateTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, operateTemplateId);
                // This filter uses only the template id, so the first pass of the loop deletes all
                // detail data of the template and later passes delete nothing. Detail rows are
                // only deleted for categories that exist.
                operateTemplateDetailDataMapper.delete(dataWrapper);
            }
            //删除分组
            operateTemplateCategoryMapper.delete(categoryWrapper);
        }
        //删除模板
        operateTemplateMapper.deleteById(operateTemplateId);
    }

	@Override
    public String getOperateTemplateByPage(Page<OperateTemplateVo> page, Integer groupId, String templateName, Integer isEnable) {
        List<OperateTemplateVo> templateList = operateTemplateMapper.selectVoByPage(page, groupId, templateName, isEnable);
        for (OperateTemplateVo operateTemplateVo : templateList) {
            //分组目录数
            LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
            categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateVo.getId());
            List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
            if (!CollectionUtils.isEmpty(categoryList)) {
            	// When a template has no categories, categoryNum is not set and keeps whatever
            	// value the mapper query put there.
            	operateTemplateVo.setCategoryNum(categoryList.size());
            }
            //题目数量
            LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateVo.getId());
            List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
            if (!CollectionUtils.isEmpty(detailList)) {
            	// questionNum follows the same rule: it is left untouched when the template has no
            	// details.
            	operateTemplateVo.setQuestionNum(detailList.size());
            }
            //重新组合双录类型数据
            detailWrapper.eq(OperateTemplateDetail::getDetailType, 2);
            List<OperateTemplateDetail> materilList = operateTemplateDetailMapper.selectList(detailWrapper);
            if (CollectionUtils.isEmpty(materilList)) {
            	operateTemplateVo.setHasMaterial(0);
            }else {
            	operateTemplateVo.setHasMaterial(1);
            }
        }
        page.setContent(templateList);
        return JsonResult.success(page);
    }

	@Override
    public String operateTemplateIsEnable(String operateTemplateIds, Integer isEnable) {
        // Empty segments from input such as "1,,2," are skipped below. A non-numeric segment makes
        // parseInt throw, and ids already updated stay updated unless a surrounding transaction
        // rolls them back.
        String[] idsStr=operateTemplateIds.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            if(!StringUtils.isEmpty(idsStr[i])){
                // selectById returns null for an unknown id, so the setter on the next line would
                // throw.
                OperateTemplate template = operateTemplateMapper.selectById(Integer.parseInt(idsStr[i]));
                template.setIsEnable(isEnable);
                operateTemplateMapper.updateById(template);
            }
        }
        return JsonResult.success();
    }

	@Override
    public  String saveCheckDimension(Integer groupId, List<TrainingCheckDimension> list ){
        LambdaQueryWrapper<TrainingCheckDimension> dimensionWrapper=new LambdaQueryWrapper<>();
        dimensionWrapper.eq(TrainingCheckDimension::getEnterpriseId, groupId);
        // Replaces all dimensions of the group: the old rows are deleted before the new list is
        // inserted, so an empty list clears them.
        trainingCheckDimensionMapper.delete(dimensionWrapper);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The message is looked up in the current client's locale, so a name only counts as the
        // system dimension when it matches the text for that same locale.
        String take = messageSource.getMessage("training.operate.take", null, locale);
        for(int i=0;i<list.size();i++) {
            TrainingCheckDimension cd=list.get(i);
            cd.setCreateTime(new Date());
            cd.setEnterpriseId(groupId);
            // A null name throws here.
            if (cd.getName().equals(take)) {
                cd.setIsSystem(1);
            }else {
                cd.setIsSystem(0);
            }
            // Sort values are 1-based and follow list order, so entries get 1, 2, 3 for the first
            // three.
            cd.setSort(i+1);
            trainingCheckDimensionMapper.insert(cd);
        }
        return JsonResult.success();
    };

	@Override
	public String getOperateTemplateById(Integer operateTemplateId){
		OperateTemplateVo vo = new OperateTemplateVo();
		OperateTemplate template = operateTemplateMapper.selectById(operateTemplateId);
		// A missing template returns null from selectById, and copyProperties then throws on the
		// null source.
		BeanUtils.copyProperties(template, vo);
		List<OperateTemplateCategoryVo> categoryVoList = new ArrayList<>();
		LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
		categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateId);
		// Categories, and the details inside each one, are returned in ascending sort order.
		categoryWrapper.orderByAsc(OperateTemplateCategory::getSort);
		List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
		for (OperateTemplateCategory category : categoryList) {
			OperateTemplateCategoryVo categoryVo = new OperateTemplateCategoryVo();
			BeanUtils.copyProperties(category, categoryVo);
			//查询有没有试题
			List<OperateTemplateDetailVo> detailVoList = new ArrayList<>();
			LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
			detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateId);
			detailWrapper.eq(OperateTemplateDetail::getOperateCategoryId, category.getId());
			detailWrapper.orderByAsc(OperateTemplateDetail::getSort);
			List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
			for (OperateTemplateDetail detail : detailList) {
				OperateTemplateDetailVo detailVo = new OperateTemplateDetailVo();
				BeanUtils.copyProperties(detail, detailVo);
				// equals is called on detailType, so a detail whose type is null throws here. Only
				// type-2 details get a data list, and other types leave it unset.
				if (detail.getDetailType().equals(2)) {
					//有双录部分
					LambdaQueryWrapper<OperateTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
					dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, detail.getOperateTemplateId());
					dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId, detail.getId());
					List<OperateTemplateDetailData> dataList = operateTemplateDetailDataMapper.selectList(dataWrapper);
					List<OperateTemplateDetailDataVo> dataVoList = new ArrayList<>();
					for (OperateTemplateDetailData data : dataList) {
						OperateTemplateDetailDataVo dataVo = new OperateTemplateDetailDataVo();
						BeanUtils.copyProperties(data, dataVo);
						dataVoList.add(dataVo);
					}
					detailVo.setDataList(dataVoList);
				}
				detailVoList.add(detailVo);
			}
			categoryVo.setDetailList(detailVoList);
			categoryVoList.add(categoryVo);
		}
		vo.setCategoryList(categoryVoList);
		return JsonResult.success(vo);
	}

}
