/*
 * Manages certificate templates with their title rows, and the per-user certificates (detail rows)
 * issued from them, for one enterprise at a time. Issuing gives each user a random certificate
 * number, updates the template's issued and effective counters, then stamps the user name, date
 * and number onto the certificate image and sends award notifications. Revoking and reissuing
 * change a detail's status, adjust the template's effective counter and push a localized notice.
 * The listing methods enrich detail rows with user, role, duty, superior and organization data
 * from other services. Two export methods return certificates and per-user course progress as JSON
 * strings for an enterprise and creation-time window.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Maps;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingCertificateTitleMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingCertificateTitle;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.util.WaterMarkUtil;
import com.teldatro.training.vo.OpenCertificate;
import com.teldatro.training.vo.OpenUserCourse;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingCertificateVo;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Spring service implementing TrainingCertificateService; every method works through the injected
 * mappers and remote APIs, and the class keeps no mutable state of its own beyond configuration
 * values.
 */
@Service
public class TrainingCertificateServiceImpl implements TrainingCertificateService {
    private static final Logger log = LoggerFactory.getLogger(TrainingCertificateServiceImpl.class);
    @Autowired
    private TrainingCertificateMapper certificateMapper;
    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;
    @Autowired
    private TrainingCertificateTitleMapper certificateTitleMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private TrainingCourseMapper trainingCourseMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private JPushService jPushService;
    /**
     * Prefix for the local output path of a watermarked image; the certificate number and ".png"
     * are appended to it per certificate.
     */
    @Value("${linuxDown.url}")
    private String linuxDownUrl;
    /**
     * Upload address passed to WaterMarkUtil along with each watermark job.
     */
    @Value("${ossUp.url}")
    private String ossUpUrl;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;
    @Autowired
    private LogApi logApi;
    @Autowired
    private RoleApi roleApi;
    /**
     * Resolves the localized titles and bodies of the revoke and reissue pushes, using the current
     * client's locale.
     */
    @Autowired
    private MessageSource messageSource;
    /**
     * Inserts the certificate row before its titles so that the id filled in by the insert can be
     * copied onto every title as its foreign key.
     */
    @Override
    public void insertCertificate(TrainingCertificateVo certificateVo) {
        certificateMapper.insert(certificateVo);
        List<TrainingCertificateTitle> certificateTitles = certificateVo.getCertificateTitles();
        // Titles are optional; a null or empty list inserts the certificate alone, and each title
        // gets the certificate's creator and the current time before one batch insert.
        if (certificateTitles != null && certificateTitles.size() > 0) {
            certificateTitles.forEach(e -> {
                e.setCertificateId(certificateVo.getId());
                e.setCreater(certificateVo.getCreater());
                e.setCreateTime(new Date());
            });
            certificateTitleMapper.insertBatch(certificateTitles);
        }
    }
    /**
     * Updates each supplied title by its id, then the certificate itself; titles are neither
     * inserted nor deleted here, so only titles that already have ids are changed.
     */
    @Override
    public void updateCertificate(TrainingCertificateVo certificateVo) {
        List<TrainingCertificateTitle> certificateTitles =certificateVo.getCertificateTitles();
        if (certificateTitles != null && certificateTitles.size() > 0) {
            certificateTitles.forEach(e -> certificateTitleMapper.updateById(e));
        }
        certificateMapper.updateById(certificateVo);
    }
    /**
     * Deletes a certificate together with all its titles and all issued detail rows, but only when
     * the caller's enterprise id equals the certificate's; otherwise it returns a NO_PERMISSION
     * error JSON and changes nothing.
     */
    @Override
    public String deleteCertificate(Integer id, LogPojo pojo) {
        TrainingCertificate tc = certificateMapper.selectById(id);
        // The certificate is loaded first because both the enterprise check and the audit log
        // entry need its fields.
        if (!pojo.getEnterpriseId().equals(tc.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        certificateMapper.deleteById(id);
        // Titles and details are removed by certificate id with update wrappers, so every row
        // linked to this certificate goes, not just those on the current page.
        LambdaUpdateWrapper<TrainingCertificateTitle> wrapper=new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingCertificateTitle::getCertificateId,id);
        certificateTitleMapper.delete(wrapper);
        LambdaUpdateWrapper<TrainingCertificateDetail> wrappers=new LambdaUpdateWrapper<>();
        wrappers.eq(TrainingCertificateDetail::getCertificateId,id);
        certificateDetailMapper.delete(wrappers);
        // The certificate name becomes the i18n parameter of the audit record, which is saved only
        // after all three deletes.
        pojo.setI18nParam(tc.getCertificateName());
        logApi.save(pojo);
        return JsonResult.success();
    }
    /**
     * Pages certificates by enterprise, status and name through the mapper, then for each row
     * loads its titles, counts its issued details by status and resolves the creator's display
     * name.
     */
    @Override
    public Page<TrainingCertificateVo> selectCertificateByPage(Page<TrainingCertificateVo> page, TrainingCertificate certificate) {
        List<TrainingCertificateVo> list= certificateMapper.selectCertificateByPage(page,certificate.getEnterpriseId(),certificate.getStatus(),certificate.getCertificateName());
        list.stream().forEach(e->{
            LambdaQueryWrapper<TrainingCertificateTitle> wrapper=new LambdaQueryWrapper<>();
            wrapper.eq(TrainingCertificateTitle::getCertificateId,e.getId());
            e.setCertificateTitles(certificateTitleMapper.selectList(wrapper));
            // selectDetailNum returns one map per status with a "num" count; the loop sums them
            // into totalNum and takes effectNum from the status "1" row.
            List<Map> lists=certificateDetailMapper.selectDetailNum(e.getId());
            int totalNum =0;// 总人数
            int effectNum =0;// 有效人数
            if(list!=null){
                for(int i=0;i<lists.size();i++){
                    Map cer=lists.get(i);
                    int num=Integer.parseInt(cer.get("num").toString());
                    totalNum+=num;
                    if("1".equals(cer.get("status").toString())){
                        effectNum = num;
                    }
                }
            }
            // The creator name stays an empty string when there is no creator id or the user
            // lookup returns nothing.
            String name="";
            if(e.getCreater()!=null){
                UsersPojo pojo=userUtilService.selectUser(e.getCreater());
                if(!ObjectUtils.isEmpty(pojo)){
                    name=pojo.getShowName();
                }
            }
            e.setCreateName(name);
            e.setEffectNum(effectNum);
            // lastNum is overwritten with the live count summed from the detail rows, not the
            // stored counter.
            e.setLastNum(totalNum);
        });
        page.setContent(list);
        return page;
    }

    /**
     * Loads every detail row that matches enterprise, certificate and the optional status and user
     * filters, enriches each row, filters by user name in memory and only then cuts out the
     * requested page with ListUtil.myPage.
     */
    @Override
    public Page<TrainingCertificateDetailVo> getCertificateDetailByPage(Page<TrainingCertificateDetailVo> page, Integer enterpriseId, List<Integer> userIds, String userName, Integer status, Integer certificateId) {
        List<TrainingCertificateDetailVo> list = new ArrayList<>();
        LambdaQueryWrapper<TrainingCertificateDetail> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingCertificateDetail::getEnterpriseId,enterpriseId);
        queryWrapper.eq(TrainingCertificateDetail::getCertificateId,certificateId);
        // The boolean first argument makes the status and user id conditions apply only when
        // status is non-null and userIds is non-empty; otherwise they are left out of the query.
        queryWrapper.eq(Objects.nonNull(status),TrainingCertificateDetail::getStatus,status);
        queryWrapper.in(!CollectionUtils.isEmpty(userIds),TrainingCertificateDetail::getUserId,userIds);
        queryWrapper.orderByAsc(TrainingCertificateDetail::getId);
        List<TrainingCertificateDetail> trainingCertificateDetails = this.certificateDetailMapper.selectList(queryWrapper);
        // User and creator ids are collected so that each remote lookup runs once for the whole
        // result, not once per row.
        List<Integer> userIdList = trainingCertificateDetails.stream().map(TrainingCertificateDetail::getUserId).collect(Collectors.toList());
        List<Integer> createIdList = trainingCertificateDetails.stream().map(TrainingCertificateDetail::getCreater).collect(Collectors.toList());
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
        Map<Integer, UsersPojo> createrMap = userUtilService.selectUserMap(createIdList);
        // 获取用户角色信息
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        // Roles come from the privilege service as a map keyed by user id for the given
        // enterprise; if the call returns nothing, the empty map stays and no row gets a role.
        if(!CollectionUtils.isEmpty(userIdList)){
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds", StringUtils.join(userIdList,","));
            parameter.put("groupId",enterpriseId);
            BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base!=null && base.getData()!=null){
                userRoleMap = base.getData();
            }
        }

        // 获取用户岗位信息
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, enterpriseId);
        // 获取上级姓名
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, enterpriseId);
        // 获取上级用户id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, enterpriseId);
        // Each detail is copied into a view object and filled from the lookup maps; duty, superior
        // name and superior id are set only when their maps are non-empty.
        for(TrainingCertificateDetail detail: trainingCertificateDetails){
            TrainingCertificateDetailVo vo =new TrainingCertificateDetailVo();
            BeanUtils.copyProperties(detail,vo);
            UsersPojo usersPojo1 = userMap.get(detail.getUserId());
            UsersPojo usersPojo2 = createrMap.get(detail.getCreater());
            vo.setUserName(usersPojo1.getShowName());
            vo.setEmployeeNumber(usersPojo1.getEmployeeNumber());
            vo.setCreateName(usersPojo2.getShowName());
            // A user's role names are concatenated, each followed by ";\n", and the built string
            // is shortened by one character before it is stored.
            if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                StringBuilder role = new StringBuilder();
                for(RolePojo rolePojo: userRoleMap.get(vo.getUserId())){
                    role.append(rolePojo.getRoleName()).append(";\n");
                }
                vo.setRole(role.substring(0,role.length()-1));
            }
            if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
            }
            if(!CollectionUtils.isEmpty(parentMap)){
                vo.setParentName(parentMap.get(vo.getUserId()));
            }
            if(!CollectionUtils.isEmpty(parentIdMap)){
                vo.setParentUserId(parentIdMap.get(vo.getUserId()));
            }
            list.add(vo);
        }
        // 筛选用户名
        if(Objects.nonNull(userName)){
            // The name filter runs after enrichment because the display name comes from the user
            // service, not from the detail table; it is a substring match and is skipped when
            // userName is null.
            list = list.stream().filter(e -> e.getUserName().contains(userName)).collect(Collectors.toList());
        }
        // The template and its titles are read once and attached to every remaining row, and
        // organization names are fetched only for the distinct user ids that survived filtering.
        if(!CollectionUtils.isEmpty(list)){
            TrainingCertificate trainingCertificate = certificateMapper.selectById(certificateId);
            LambdaQueryWrapper<TrainingCertificateTitle> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCertificateTitle::getCertificateId,certificateId);
            List<TrainingCertificateTitle> titles = certificateTitleMapper.selectList(wrapper2);
            // Users with more than one organization name get them joined with ";\n"; users with
            // none keep a null organizeName.
            List<Integer> userIdsList = list.stream().map(TrainingCertificateDetail::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(enterpriseId, userIdsList,null).getData();
            list.forEach(e ->{
                List<String> userStr = userOrganizeMap.get(e.getUserId());
                if(!CollectionUtils.isEmpty(userStr)){
                    e.setOrganizeName(String.join(";\n",userStr));
                }
                e.setTrainingCertificate(trainingCertificate);
                e.setTitles(titles);
            });
        }
        // Paging happens here, on the filtered list, so the page holds only rows that passed the
        // name filter.
        page = ListUtil.myPage(list, page.getPageNumber(), page.getPageSize());
        return page;
    }

    /**
     * Builds the same enriched and name-filtered detail list as the paged variant, but returns all
     * rows without paging.
     */
    @Override
    public List<TrainingCertificateDetailVo> getCertificateDetailList(Integer enterpriseId, List<Integer> userIds, String userName, Integer status, Integer certificateId) {
        List<TrainingCertificateDetailVo> list = new ArrayList<>();
        LambdaQueryWrapper<TrainingCertificateDetail> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingCertificateDetail::getEnterpriseId,enterpriseId);
        queryWrapper.eq(TrainingCertificateDetail::getCertificateId,certificateId);
        queryWrapper.eq(Objects.nonNull(status),TrainingCertificateDetail::getStatus,status);
        queryWrapper.in(!CollectionUtils.isEmpty(userIds),TrainingCertificateDetail::getUserId,userIds);
        queryWrapper.orderByAsc(TrainingCertificateDetail::getId);
        List<TrainingCertificateDetail> trainingCertificateDetails = this.certificateDetailMapper.selectList(queryWrapper);
        List<Integer> userIdList = trainingCertificateDetails.stream().map(TrainingCertificateDetail::getUserId).collect(Collectors.toList());
        List<Integer> createIdList = trainingCertificateDetails.stream().map(TrainingCertificateDetail::getCreater).collect(Collectors.toList());
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
        Map<Integer, UsersPojo> createrMap = userUtilService.selectUserMap(createIdList);
        // 获取用户角色信息
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIdList)){
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds", StringUtils.join(userIdList,","));
            parameter.put("groupId",enterpriseId);
            BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base!=null && base.getData()!=null){
                userRoleMap = base.getData();
            }
        }

        // 获取用户岗位信息
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, enterpriseId);
        // 获取上级姓名
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, enterpriseId);
        // 获取上级用户id
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, enterpriseId);
        for(TrainingCertificateDetail detail: trainingCertificateDetails){
            TrainingCertificateDetailVo vo =new TrainingCertificateDetailVo();
            BeanUtils.copyProperties(detail,vo);
            UsersPojo usersPojo1 = userMap.get(detail.getUserId());
            UsersPojo usersPojo2 = createrMap.get(detail.getCreater());
            vo.setUserName(usersPojo1.getShowName());
            vo.setEmployeeNumber(usersPojo1.getEmployeeNumber());
            vo.setCreateName(usersPojo2.getShowName());
            if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))){
                StringBuilder role = new StringBuilder();
                for(RolePojo rolePojo: userRoleMap.get(vo.getUserId())){
                    role.append(rolePojo.getRoleName()).append(";\n");
                }
                // Each role name is followed by ";\n", so removing the last two characters drops
                // that separator after the final role; for roles A and B the result is "A;\nB".
                vo.setRole(role.substring(0,role.length()-2));
            }
            if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
            }
            if(!CollectionUtils.isEmpty(parentMap)){
                vo.setParentName(parentMap.get(vo.getUserId()));
            }
            if(!CollectionUtils.isEmpty(parentIdMap)){
                vo.setParentUserId(parentIdMap.get(vo.getUserId()));
            }
            list.add(vo);
        }
        // 筛选用户名
        if(Objects.nonNull(userName)){
            list = list.stream().filter(e -> e.getUserName().contains(userName)).collect(Collectors.toList());
        }
        if(!CollectionUtils.isEmpty(list)){
            TrainingCertificate trainingCertificate = certificateMapper.selectById(certificateId);
            LambdaQueryWrapper<TrainingCertificateTitle> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCertificateTitle::getCertificateId,certificateId);
            List<TrainingCertificateTitle> titles = certificateTitleMapper.selectList(wrapper2);
            List<Integer> userIdsList = list.stream().map(TrainingCertificateDetail::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(enterpriseId, userIdsList,null).getData();
            list.forEach(e ->{
                List<String> userStr = userOrganizeMap.get(e.getUserId());
                if(!CollectionUtils.isEmpty(userStr)){
                    e.setOrganizeName(String.join(";\n",userStr));
                }
                e.setTrainingCertificate(trainingCertificate);
                e.setTitles(titles);
            });
        }
        // An empty list is returned when no details match or the name filter removes them all; the
        // template and organization lookups are then skipped.
        return list;
    }

    /**
     * Counts a certificate's issued details by status; for rows (status 1, 5), (2, 2), (3, 1) it
     * returns effectNum 5, loseNum 2, backNum 1 and totalNum 8.
     */
    @Override
    public Map selectDetailNum(Integer certificateId) {
        // The three status counts start at 0 so a status with no rows still appears in the result;
        // totalNum is added after the loop.
        Map map=new HashMap();
        map.put("effectNum",0);
        map.put("loseNum",0);
        map.put("backNum",0);
        int totalNum=0;// 总人数
        List<Map> list=certificateDetailMapper.selectDetailNum(certificateId);
        if(list!=null){
            for(int i=0;i<list.size();i++){
                Map cer=list.get(i);
                int num=Integer.parseInt(cer.get("num").toString());
                totalNum+=num;
                // Status "1" feeds effectNum, "2" loseNum and "3" backNum; rows with any other
                // status count toward totalNum only.
                if("1".equals(cer.get("status").toString())){
                    map.put("effectNum",num);
                }
                else if("2".equals(cer.get("status").toString())){
                    map.put("loseNum",num);
                }
                else if("3".equals(cer.get("status").toString())){
                    map.put("backNum",num);
                }
            }
        }
        map.put("totalNum",totalNum);
        return map;
    }

    /**
     * Issues certificates to users: skips users who already hold the certificate, numbers each new
     * detail, bumps the template counters, inserts the rows and then passes the new rows to a task
     * that watermarks the images and notifies each user; returns only the rows inserted.
     */
    @Override
    public List<TrainingCertificateDetailVo> insertCertificateDetail(List<TrainingCertificateDetailVo> certificateDetailVos, Users user) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        List<TrainingCertificateDetailVo> certificateList=new ArrayList<>();
        if(!CollectionUtils.isEmpty(certificateDetailVos)){
            // All referenced templates are loaded in one batch and indexed by id; entries with
            // null certificate ids are dropped from this lookup.
            List<Integer> certificateIdList = certificateDetailVos.stream().map(TrainingCertificateDetail::getCertificateId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<TrainingCertificate> trainingCertificateList = certificateMapper.selectBatchIds(certificateIdList);
            Map<Integer, TrainingCertificate> trainingCertificateMap = trainingCertificateList.stream().collect(Collectors.toMap(TrainingCertificate::getId, Function.identity()));
            for(TrainingCertificateDetailVo certificateDetail:certificateDetailVos){
                LambdaQueryWrapper<TrainingCertificateDetail> wrapper=new LambdaQueryWrapper<>();
                wrapper.eq(TrainingCertificateDetail::getCertificateId,certificateDetail.getCertificateId()).
                        eq(TrainingCertificateDetail::getUserId,certificateDetail.getUserId());
                List<TrainingCertificateDetail> details=certificateDetailMapper.selectList(wrapper);
                // A user who already has any detail row for this certificate is skipped, so
                // repeating the same request inserts nothing new.
                if(!CollectionUtils.isEmpty(details)){
                    continue;
                }
                TrainingCertificate trainingCertificate = trainingCertificateMap.get(certificateDetail.getCertificateId());
                // A detail whose certificate id is not among the loaded templates is skipped.
                if(ObjectUtils.isEmpty(trainingCertificate)){
                    continue;
                }
                Integer isAlways=trainingCertificate.getIsAlways();
                // With isAlways 0 and a validity, the end time is now plus validity months, so
                // validity 6 gives an end time six months from now; otherwise no end time is set.
                if(isAlways==0 && trainingCertificate.getValidity()!=null){
                    int time= trainingCertificate.getValidity();
                    Calendar ca = Calendar.getInstance();
                    ca.setTime(new Date());
                    ca.add(Calendar.MONTH, time);
                    certificateDetail.setEndTime(ca.getTime());
                }
                certificateDetail.setIsAlways(isAlways);
                certificateDetail.setValidity(trainingCertificate.getValidity());
                // The certificate number is the template's fixed prefix followed by randomNum
                // random characters from StringsUtils.getRandomNumber.
                String fixed=trainingCertificate.getFixedId();
                int random = trainingCertificate.getRandomNum();
                // Both counters are read from the cached template plus one; after the update below
                // the cached copy holds the new values, so two users issued the same certificate
                // in one call move lastNum from 10 to 11 and then 12.
                int lastNum=trainingCertificate.getLastNum()+1;
                int effectNum=trainingCertificate.getEffectNum()+1;
                String str= StringsUtils.getRandomNumber(random);// 证书编号
                LambdaQueryWrapper<TrainingCertificateDetail> wrappers=new LambdaQueryWrapper<>();
                wrappers.eq(TrainingCertificateDetail::getCertificateId,certificateDetail.getCertificateId());
                List<TrainingCertificateDetail> cDetails=certificateDetailMapper.selectList(wrappers);
                // Uniqueness is checked against every existing detail of this certificate by
                // comparing only the last randomNum characters of each stored number, so the
                // prefix does not affect the check.
                for(int s=0;s<cDetails.size();s++){
                    TrainingCertificateDetail cDetail=cDetails.get(s);
                    String cStr=cDetail.getCertificateNumber().substring(cDetail.getCertificateNumber().length()-random);
                    // Setting s to -1 makes the loop restart at index 0 after the increment, so a
                    // regenerated number is checked against all rows again and the loop ends only
                    // when a full pass finds no match.
                    if(str.equals(cStr)){
                        // 编号重复时重新生成，并从头再检查一遍
                        s=-1;
                        str = StringsUtils.getRandomNumber(random);
                    }
                }
                certificateDetail.setCertificateNumber(fixed+str);
                // A fresh entity holding only the id and the two counters is updated so that no
                // other template column is written.
                TrainingCertificate certificate=new TrainingCertificate();
                certificate.setId(trainingCertificate.getId());
                certificate.setLastNum(lastNum);
                certificate.setEffectNum(effectNum);
                certificateMapper.updateById(certificate);
                trainingCertificate.setLastNum(lastNum);
                trainingCertificate.setEffectNum(effectNum);
                certificateDetail.setEnterpriseId(user.getGroupId());
                certificateDetail.setCreater(user.getId());
                certificateDetail.setCreateTime(new Date());
                // The detail is stamped with the caller's group id as enterprise, the caller as
                // creator and the current time before insert, and the same object is added to the
                // returned list.
                certificateDetailMapper.insert(certificateDetail);
                certificateList.add(certificateDetail);
            }
            // The watermark and push work is handed to CommonUtil.handleTask only when at least
            // one detail was inserted.
            if(!CollectionUtils.isEmpty(certificateList)){
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for(TrainingCertificateDetailVo certificate:certificateList){
                                // Any query string is cut from the source image url before it is
                                // used as the watermark base, and the trimmed url is set on the
                                // same object that is in the returned list.
                                if(certificate.getUrl()!=null){
                                    certificate.setUrl(certificate.getUrl().split("\\?")[0]);
                                }
                                // Three text layers are drawn: the user name in bold 30-point,
                                // today's date in 12-point and the certificate number in 12-point,
                                // each placed by its width and length fractions; only the first
                                // layer carries the middle flag.
                                List<Map<String, Object>> list=new ArrayList<>();
                                Map<String, Object> map1=new HashMap<>();
                                map1.put("markContentColor",Color.BLACK);
                                map1.put("font",new Font("微软雅黑", Font.BOLD, 30));
                                map1.put("waterMarkContent",certificate.getUserName());
                                map1.put("width",0.4);
                                map1.put("length",0.35);
                                map1.put("middle",1);
                                list.add(map1);
                                Map<String, Object> map2=new HashMap<>();
                                map2.put("markContentColor",Color.BLACK);
                                map2.put("font",new Font("微软雅黑", Font.PLAIN, 12));
                                map2.put("waterMarkContent",formatter.format(new Date()));
                                map2.put("width",0.11);
                                map2.put("length",0.91);
                                list.add(map2);
                                Map<String, Object> map3=new HashMap<>();
                                map3.put("markContentColor",Color.BLACK);
                                map3.put("font",new Font("微软雅黑", Font.PLAIN, 12));
                                map3.put("waterMarkContent",certificate.getCertificateNumber());
                                map3.put("width",0.74);
                                map3.put("length",0.91);
                                list.add(map3);
                                // The watermarked image is written under linuxDownUrl named after
                                // the certificate number, and the url returned by WaterMarkUtil is
                                // what gets stored and pushed.
                                String url = WaterMarkUtil.addWaterMark(certificate.getUrl(), linuxDownUrl + certificate.getCertificateNumber() + ".png", ossUpUrl, list);
                                // Only the id and new url are set, so the update changes the url
                                // column alone.
                                TrainingCertificateDetail certificateDetailNew = new TrainingCertificateDetail();
                                certificateDetailNew.setId(certificate.getId());
                                certificateDetailNew.setUrl(url);
                                certificateDetailMapper.updateById(certificateDetailNew);
                                TaskMessageBody body = new TaskMessageBody();
                                // Message body type 124 is the award type, the same value the
                                // reissue path uses; the revoke path uses 125.
                                body.setType(124);
                                TrainingCertificate trainingCertificate = certificateMapper.selectById(certificate.getCertificateId());
                                Map<String,Object> msg = Maps.newHashMap();
                                String title = "获得证书提醒";
                                msg.put("projectId",certificate.getId());
                                msg.put("title",title);
                                msg.put("url",url);
                                body.setTaskJson(JSONObject.toJSONString(msg));
                                String pushContent = "恭喜你获得了《{0}》证书，点击查看~";
                                // The user gets both a websocket message and a push notification
                                // with the same title and formatted text; the message key and
                                // certificate name are also passed to sendWebSocket.
                                jPushService.sendWebSocket(title, MessageFormat.format(pushContent,trainingCertificate.getCertificateName()),certificate.getUserId(),certificate.getEnterpriseId(),certificate.getId(),"TYPE_CERTIFICATE_AWARD_TYPE", JSONObject.toJSONString(msg),null,1,0,
                                        "training.certificate.push.content", trainingCertificate.getCertificateName());
                                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_CERTIFICATE_AWARD_TYPE",certificate.getUserId(),title,MessageFormat.format(pushContent,trainingCertificate.getCertificateName()),body);
                            }
                        } catch (Exception e) {
                            // One try block wraps the whole loop, so the first exception is logged
                            // and the remaining certificates in this batch are not processed.
                            log.error("加水印：" + e);
                        }
                    }
                });
            }
        }
        return certificateList;
    }

    /**
     * Updates each detail by its id with whatever non-null fields the caller set.
     */
    @Override
    public void updateCertificateDetail(List<TrainingCertificateDetailVo> certificateDetailVos) {
        for(TrainingCertificateDetail certificateDetail:certificateDetailVos){
            certificateDetailMapper.updateById(certificateDetail);
        }
    }

    /**
     * Revokes an issued certificate: sets the detail's status to 3, decrements the template's
     * effective counter and sends the user a localized revoke notice.
     */
    @Override
    public void updateDetailBack(TrainingCertificateDetailVo certificateDetailVo) {
        // The locale of the current client selects the language of every message fetched below.
        Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
        certificateDetailVo.setStatus(3);
        certificateDetailMapper.updateById(certificateDetailVo);
        TrainingCertificate certificate= certificateMapper.selectById(certificateDetailVo.getCertificateId());
        // The counter is decremented by one on every call, regardless of the detail's previous
        // status.
        certificate.setEffectNum(certificate.getEffectNum()-1);
        certificateMapper.updateById(certificate);
        // The detail is re-read after the update so the notice uses its stored user, enterprise,
        // certificate id and url rather than only the fields the caller sent.
        TrainingCertificateDetail trainingCertificateDetail = certificateDetailMapper.selectById(certificateDetailVo.getId());
        // 推送信息
        TaskMessageBody body = new TaskMessageBody();
        // Type 125 marks this as a recovery message, matching the TYPE_CERTIFICATE_RECOVERY_TYPE
        // channel used below.
        body.setType(125);
        Map<String,Object> msg = Maps.newHashMap();
        msg.put("projectId",certificateDetailVo.getCertificateId());
        msg.put("title",messageSource.getMessage("training.certificate.back.remind",null,locale));
        msg.put("url",trainingCertificateDetail.getUrl());
        body.setTaskJson(JSONObject.toJSONString(msg));
        // The websocket message and the push notification share the localized title and the body
        // formatted with the certificate name.
        jPushService.sendWebSocket(messageSource.getMessage("training.certificate.back.remind",null,locale), MessageFormat.format(messageSource.getMessage("training.job.certificate.back.remind",null,locale),certificate.getCertificateName()),trainingCertificateDetail.getUserId(),trainingCertificateDetail.getEnterpriseId(),trainingCertificateDetail.getCertificateId(),"TYPE_CERTIFICATE_RECOVERY_TYPE", JSONObject.toJSONString(msg),null,1,0,
                "training.job.certificate.back.remind", certificate.getCertificateName());
        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_CERTIFICATE_RECOVERY_TYPE",trainingCertificateDetail.getUserId(),messageSource.getMessage("training.certificate.back.remind",null,locale),MessageFormat.format(messageSource.getMessage("training.job.certificate.back.remind",null,locale),certificate.getCertificateName()),body);
    }

    /**
     * Reissues a certificate: sets status back to 1 and isShow to 1, increments the template's
     * effective counter and sends the user a localized award notice.
     */
    @Override
    public void updateDetailReissue(TrainingCertificateDetailVo certificateDetailVo) {
        Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
        // isShow 1 is the opposite of the 0 that updateAppDetailShow sets.
        certificateDetailVo.setStatus(1);
        certificateDetailVo.setIsShow(1);
        certificateDetailMapper.updateById(certificateDetailVo);
        TrainingCertificate certificate= certificateMapper.selectById(certificateDetailVo.getCertificateId());
        // Increments the counter by one on every call, mirroring the decrement in
        // updateDetailBack.
        certificate.setEffectNum(certificate.getEffectNum()+1);
        certificateMapper.updateById(certificate);
        TrainingCertificateDetail trainingCertificateDetail = certificateDetailMapper.selectById(certificateDetailVo.getId());
        // 推送信息
        TaskMessageBody body = new TaskMessageBody();
        // Reuses award type 124 and the TYPE_CERTIFICATE_AWARD_TYPE channel from the issuing path.
        body.setType(124);
        Map<String,Object> msg = Maps.newHashMap();
        msg.put("projectId",certificateDetailVo.getCertificateId());
        msg.put("title",messageSource.getMessage("training.job.certificate.remind",null,locale));
        msg.put("url",trainingCertificateDetail.getUrl());
        body.setTaskJson(JSONObject.toJSONString(msg));
        jPushService.sendWebSocket(messageSource.getMessage("training.job.certificate.remind",null,locale), MessageFormat.format(messageSource.getMessage("training.certificate.push.content",null,locale),certificate.getCertificateName()),trainingCertificateDetail.getUserId(),trainingCertificateDetail.getEnterpriseId(),trainingCertificateDetail.getCertificateId(),"TYPE_CERTIFICATE_AWARD_TYPE", JSONObject.toJSONString(msg),null,1,0,
                "training.certificate.push.content", certificate.getCertificateName());
        // The push notification body is formatted from the training.learn.pass.cert message, while
        // the websocket body uses training.certificate.push.content.
        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,"TYPE_CERTIFICATE_AWARD_TYPE",trainingCertificateDetail.getUserId(),messageSource.getMessage("training.job.certificate.remind",null,locale),MessageFormat.format(messageSource.getMessage("training.learn.pass.cert",null,locale),certificate.getCertificateName()),body);
    }

    /**
     * Pages the given user's own certificates through the mapper query keyed by the user's id.
     */
    @Override
    public Page<TrainingCertificateDetailVo> selectMyAppCertificateByPage(Page<TrainingCertificateDetailVo> page, Users user) {
        List<TrainingCertificateDetailVo> detailVoList = certificateDetailMapper.selectMyAppCertificateByPage(page,user.getId());
        page.setContent(detailVoList);
        return page;
    }

    /**
     * Sets isShow to 0 on the given detail and updates it by id.
     */
    @Override
    public void updateAppDetailShow(TrainingCertificateDetail certificateDetail) {
        certificateDetail.setIsShow(0);
        certificateDetailMapper.updateById(certificateDetail);
    }

    /**
     * Lists an enterprise's certificate templates as OpenCertificate objects in a success JSON
     * string; both date bounds are optional and inclusive.
     */
    @Override
    public String getOpenCertificateList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenCertificate> result=new ArrayList<>();
        LambdaQueryWrapper<TrainingCertificate> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCertificate::getEnterpriseId,enterpriseId);
        // Each bound is added only when present, so passing two nulls returns every certificate of
        // the enterprise.
        if(startDate!=null){
            wrapper.ge(TrainingCertificate::getCreateTime, startDate);
        }
        if(endDate!=null){
            wrapper.le(TrainingCertificate::getCreateTime, endDate);
        }
        List<TrainingCertificate> list=certificateMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)){
            for(TrainingCertificate certificate:list){
                OpenCertificate vo=new OpenCertificate();
                vo.setCertificateId(certificate.getId());
                vo.setCertificateName(certificate.getCertificateName());
                vo.setIsAlways(certificate.getIsAlways());
                vo.setValidity(certificate.getValidity());
                vo.setStatus(certificate.getStatus());
                vo.setCreator(certificate.getCreater());
                vo.setCreateTime(certificate.getCreateTime());
                result.add(vo);
            }
        }
        return JsonResult.success(result);
    }

    /**
     * Exports per-user course progress for courses created in the window: one entry per
     * user-course analyse row, with the count and the earliest start and latest end of that user's
     * tasks in status 3 or 4.
     */
    @Override
    public String getOpenUserCourseList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenUserCourse> result=new ArrayList<>();
        LambdaQueryWrapper<TrainingCourse> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourse::getEnterpriseId,enterpriseId);
        if(startDate!=null){
            // Unlike the certificate export, both date bounds here are exclusive.
            wrapper.gt(TrainingCourse::getCreateTime, startDate);
        }
        if(endDate!=null){
            wrapper.lt(TrainingCourse::getCreateTime, endDate);
        }
        List<TrainingCourse> courseList=trainingCourseMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(courseList)) {
            LambdaQueryWrapper<TrainingCourseUserAnalyse> userWrapper = new LambdaQueryWrapper<>();
            // Analyse rows are fetched for all matching courses at once; the task query below then
            // runs once per analyse row.
            userWrapper.in(TrainingCourseUserAnalyse::getCourseId, courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList()));
            List<TrainingCourseUserAnalyse> userList = trainingCourseUserAnalyseMapper.selectList(userWrapper);
            if (!CollectionUtils.isEmpty(userList)) {
                for (TrainingCourseUserAnalyse user : userList) {
                    OpenUserCourse vo = new OpenUserCourse();
                    vo.setAnalyseId(user.getId());
                    vo.setUserId(user.getUserId());
                    vo.setCourseId(user.getCourseId());
                    LambdaQueryWrapper<TrainingCourseUserTask> taskWrapper = new LambdaQueryWrapper<>();
                    taskWrapper.eq(TrainingCourseUserTask::getEnterpriseId, enterpriseId);
                    taskWrapper.eq(TrainingCourseUserTask::getUserId, user.getUserId());
                    taskWrapper.eq(TrainingCourseUserTask::getCourseId, user.getCourseId());
                    // Only tasks whose status is 3 or 4 are counted and used for the time range.
                    List<Integer> statusList=new ArrayList<>();
                    statusList.add(3);
                    statusList.add(4);
                    taskWrapper.in(TrainingCourseUserTask::getTaskStatus,statusList);
                    List<TrainingCourseUserTask> taskList = courseUserTaskMapper.selectList(taskWrapper);
                    if (!CollectionUtils.isEmpty(taskList)) {
                        vo.setTaskNum(taskList.size());
                        for (TrainingCourseUserTask userCourse : taskList) {
                            // Keeps the earliest task start, so tasks starting at 9:00 and 8:00
                            // leave 8:00.
                            if (vo.getStartTime() == null || vo.getStartTime().after(userCourse.getStartTime())) {
                                vo.setStartTime(userCourse.getStartTime());
                            }
                            // Keeps the latest task end across the same tasks.
                            if (vo.getEndTime() == null || vo.getEndTime().before(userCourse.getEndTime())) {
                                vo.setEndTime(userCourse.getEndTime());
                            }
                        }
                        // Pass status and certificate id are copied only when matching tasks
                        // exist; an entry without tasks still goes into the result with those
                        // fields, the count and both times unset.
                        vo.setPassStatus(user.getPassStatus());
                        vo.setCertificateId(user.getCertificateId());
                    }
                    result.add(vo);
                }
                // Returns the filled list when analyse rows exist.
                return JsonResult.success(result);
            }
        }
        // Reached when no course matches or the courses have no analyse rows; this success result
        // is built without a data list.
        return JsonResult.success();
    }
}
