/*
 * Reads and writes training star records through the MyBatis-Plus mapper. Records can be inserted
 * one at a time, or listed by training id, by user id, or in full.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.teldatro.training.mapper.TrainingStarsMapper;
import com.teldatro.training.model.TrainingStars;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingStarsService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TrainStarsServiceImpl implements TrainingStarsService {

	private static final Logger log = LoggerFactory.getLogger(TrainStarsServiceImpl.class);

	@Autowired
	private TrainingStarsMapper trainingStarsMapper;

	@Override
    public void save(TrainingStars trainingStars, Users user) {
		trainingStarsMapper.insert(trainingStars);
	}

	@Override
	public List<TrainingStars> selectTrainStarsList(int trainingId,Users user) {
		QueryWrapper<TrainingStars> queryWrapper = new QueryWrapper<>();
		// The column name is a plain string, so it must match the table column exactly.
		queryWrapper.eq("training_id", trainingId);
		return trainingStarsMapper.selectList(queryWrapper);
	}

	@Override
	public List<TrainingStars> selectTrainStarsByUserId(Users user) {
		QueryWrapper<TrainingStars> queryWrapper = new QueryWrapper<>();
		// Filters on the given user's id, so user must not be null.
		queryWrapper.eq("user_id",user.getId());
		return trainingStarsMapper.selectList(queryWrapper);
	}

	/**
	 * 查询所有培训星级记录
	 * @return
	 */
	@Override
	public List<TrainingStars> selectAll() {
		// A wrapper with no conditions selects every row in the table.
		QueryWrapper<TrainingStars> queryWrapper = new QueryWrapper<>();
		return trainingStarsMapper.selectList(queryWrapper);
	}
}
