/*
 * Groups a certificate id, a list of user ids and related settings in a mutable bean. Lombok's
 * @Data generates its accessors, equals, hashCode and toString from all sixteen fields.
 */
package com.teldatro.training.dto;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import lombok.Data;

@Data
public class CertificateBatchIssueCommand {
    private Integer certificateId;
    private List<Integer> userIdList;
    private Integer enterpriseId;
    private Integer origin;
    private Integer sourceType;
    private Integer sourceProjectId;
    private Integer issuer;
    private Integer creater;
    private String certificatePath;
    private String taskName;
    private String reason;
    /**
     * The generated getter returns the stored Date itself, so changing a returned Date changes
     * this command.
     */
    private Date issueTime;
    private Date endTime;
    private Locale locale;
    private Long importTaskId;
    private String duplicateStrategy;
}
