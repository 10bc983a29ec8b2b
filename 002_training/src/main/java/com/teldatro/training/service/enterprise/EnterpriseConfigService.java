/*
 * Contract for reading and saving an enterprise's configuration for a given user; saving returns a
 * configuration object.
 */
package com.teldatro.training.service.enterprise;

import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.EnterpriseConfigDo;
import com.teldatro.training.model.param.EnterpriseConfigParam;

public interface EnterpriseConfigService {
    EnterpriseConfigDo getEnterpriseConfig(EnterpriseConfigParam param, Users user);

    EnterpriseConfigDo saveEnterpriseConfig(EnterpriseConfigDo enterpriseConfigDo, Users user);
}
