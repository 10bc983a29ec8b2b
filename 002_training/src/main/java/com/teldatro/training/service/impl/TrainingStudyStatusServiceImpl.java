/*
 * Registers a Spring service bean for TrainingStudyStatusService. The bean holds injected
 * TrainingMapper and TrainingStudyStatusMapper references but declares no methods of its own.
 */
package com.teldatro.training.service.impl;

import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingStudyStatusMapper;
import com.teldatro.training.service.TrainingStudyStatusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TrainingStudyStatusServiceImpl implements TrainingStudyStatusService {
	
	private static final Logger log = LoggerFactory.getLogger(TrainingStudyStatusServiceImpl.class);
	
	@Autowired
	private TrainingMapper trainingMapper;
	
	@Autowired
	private TrainingStudyStatusMapper trainingStudyStatusMapper;

}
