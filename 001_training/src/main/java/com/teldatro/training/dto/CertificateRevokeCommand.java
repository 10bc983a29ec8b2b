/*
 * Lombok @Data holder for revoking certificate details: target ids, enterprise, revoker, reason
 * and locale.
 */
package com.teldatro.training.dto;

import java.util.List;
import java.util.Locale;

import lombok.Data;

@Data
public class CertificateRevokeCommand {

    private List<Integer> detailIdList;

    private Integer enterpriseId;

    private Integer revoker;

    private String reason;

    private Locale locale;
}
