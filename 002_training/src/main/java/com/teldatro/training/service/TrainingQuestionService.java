/*
 * Declares processing of an uploaded MultipartFile, returning raw Lists keyed by String, and a
 * lookup of TrainingQuestionType records for a company id.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface TrainingQuestionService {


    Map<String, List> saveNewQuestionBankDetail(MultipartFile uploadFile, Users user);

    List<TrainingQuestionType> getTrainingQuestionTypeListByMaterial(Integer companyId);
}
