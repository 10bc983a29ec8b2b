package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingExamType;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.List;
import java.util.Map;

/**
 * Exam papers, question banks, random question selection and exam categories.
 */
public interface TrainingExamService{

    /**
     * 获取考试列表
     * @param page
     * @param organizeId
     * @param userId
     * @param name
     * @return
     */
    Page<TrainingExamVo> selectExamByPage(Page<TrainingExamVo> page, Integer organizeId, Integer userId, String name, List<Integer> products,String startTime,String endTime,Integer status);

    /**
     * 保存与修改试卷
     * @param trainingExamVo
     * @return
     */
    Integer  insertExam(TrainingExamVo trainingExamVo);

    /**
     * 选题规则
     * @param trainingExamVo
     */
    void updateExam(TrainingExamVo trainingExamVo);

    /**
     * 随机抽题
     * @param trainingExamVo
     * @return
     */
    List<TrainingQuestionVo> selectRandomQuestion(TrainingExamVo trainingExamVo);

    /**
     * 获取试卷
     * @param type
     * @return
     */
    Map selectPaperExam(Integer type);

    /**
     * 删除试卷
     * @param id
     * @return
     */
    String deleteExam(Integer id, LogPojo logPojo);

    /**
     * 试题管理查询
     * @param organizeId
     * @param typeId
     * @param name
     * @return
     */
    List<Map> selectQuestionTypeId(Integer organizeId, List<Integer> typeId, String name, Integer status);

    /**
     * 通过类型查询题目
     * @param organizeId
     * @param questionType
     * @return
     */
    List<Map> selectQuestionType(Integer organizeId, List<Integer> questionType);

    /**
     * 查询试卷题目
     * @param courseId
     * @return
     */
    List<TrainingExamQuestionVo> selectExamQuestion(Integer courseId);

    /**
     * 随机抽题获取组织下每个组织的个数和id
     * @param user
     * @param organizeId
     * @return
     */
    List<Map> selectRandomType(Users user, Integer organizeId);

    /**
     * 查询题目列表
     * @param page
     * @param organizeId
     * @param typeId
     * @param difficulty
     * @return
     */
    Page<TrainingQuestionVo> selectQuestionListByPage(Page<TrainingQuestionVo> page, Integer organizeId, List<Integer> typeId, String difficulty, List<Integer> knowledge,Integer searchNodeId);


    /**
     * Loads questions by the ids carried in the given question objects, rather than by a plain id
     * list.
     */
    List<TrainingQuestionVo> selectQuestionById(List<TrainingQuestionVo> questionIdList);

    /**
     * 查询试卷分类
     * @param trainingExamType
     * @return
     */
    List<TrainingExamType> selectExamType(TrainingExamType trainingExamType);

    /**
     * 新增或者编辑分类
     * @param trainingExamType
     * @return
     */
    Map insertExamType(TrainingExamType trainingExamType);

    /**
     * 删除试卷分类
     * @param id
     */
    void deleteExamType(Integer id);

    /**
     * excel导入题目
     * @param typeIds
     * @param organizeId
     * @param single
     * @return
     */
    Map<Integer,List<TrainingQuestionVo>> selectQuestionsByExecl(List<Integer> typeIds, Integer organizeId,Integer single,Integer multiple,Integer judge);

    /**
     * 复制试卷
     * @param paperId
     * @param identity
     * @return
     */
    Integer updateCopyExam(Integer paperId, Integer identity);

    /**
     * 习试卷
     * @param page
     * @param userId
     * @param jobId
     * @param user
     * @return
     */
    Page<TrainingPapersVo> selectExamPaperByPage(Page<TrainingPapersVo> page, Integer userId, String jobId, Users user);

    /**
     * 编辑试卷
     * @param questionVoList
     * @param user
     */
    void updateExamQuestion(List<TrainingExamQuestionVo> questionVoList, Users user);
}
