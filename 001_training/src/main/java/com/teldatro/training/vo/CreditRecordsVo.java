/*
 * Groups credit issuance records under a type and month, with Lombok @Data generating the
 * accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.CreditIssuanceRecord;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class CreditRecordsVo {

    private Integer type;
    private String month;
    private List<CreditIssuanceRecord> creditRecordList;
    /**
     * Both totals start at zero rather than null, so they can be added to directly.
     */
    private BigDecimal creditAdd = BigDecimal.ZERO;
    private BigDecimal creditSubtract = BigDecimal.ZERO;
}
