/*
 * Groups a certificate id, a list of account strings, a list of certificate number strings, a
 * reason and a locale into a serializable mutable bean. equals and hashCode compare all five
 * fields null-safely, and canEqual keeps that comparison symmetric when subclasses are involved.
 */
package com.teldatro.training.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class CertificateBatchRevokeRequest implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back after recompiling, as long
     * as the fields stay compatible; changing it makes older serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3417582192295839382L;

    private Integer certificateId;

    /**
     * The setter keeps the caller's list and the getter returns that same list, so a change made
     * through either side shows up in this request. Serialization works only if the list
     * implementation is itself serializable, as ArrayList is.
     */
    private List<String> accountList;

    private List<String> certificateNumberList;

    private String reason;

    /**
     * Locale implements Serializable, so it is written along with the rest of the request.
     */
    private Locale locale;

    public Integer getCertificateId() {
        return this.certificateId;
    }

    public List<String> getAccountList() {
        return this.accountList;
    }

    public List<String> getCertificateNumberList() {
        return this.certificateNumberList;
    }

    public String getReason() {
        return this.reason;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setCertificateId(final Integer certificateId) {
        this.certificateId = certificateId;
    }

    public void setAccountList(final List<String> accountList) {
        this.accountList = accountList;
    }

    public void setCertificateNumberList(final List<String> certificateNumberList) {
        this.certificateNumberList = certificateNumberList;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CertificateBatchRevokeRequest)) return false;
        final CertificateBatchRevokeRequest other = (CertificateBatchRevokeRequest) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$certificateId = this.getCertificateId();
        final Object other$certificateId = other.getCertificateId();
        if (this$certificateId == null ? other$certificateId != null : !this$certificateId.equals(other$certificateId))
            return false;
        final Object this$accountList = this.getAccountList();
        final Object other$accountList = other.getAccountList();
        // List.equals compares elements pairwise in order, so the same accounts in a different
        // order make two requests unequal; an empty list and a null list also differ.
        if (this$accountList == null ? other$accountList != null : !this$accountList.equals(other$accountList))
            return false;
        final Object this$certificateNumberList = this.getCertificateNumberList();
        final Object other$certificateNumberList = other.getCertificateNumberList();
        if (this$certificateNumberList == null ? other$certificateNumberList != null : !this$certificateNumberList.equals(other$certificateNumberList))
            return false;
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason))
            return false;
        final Object this$locale = this.getLocale();
        final Object other$locale = other.getLocale();
        if (this$locale == null ? other$locale != null : !this$locale.equals(other$locale))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CertificateBatchRevokeRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $certificateId = this.getCertificateId();
        result = result * PRIME + ($certificateId == null ? 43 : $certificateId.hashCode());
        final Object $accountList = this.getAccountList();
        // A list's hashCode combines its elements in order, which keeps it consistent with equals;
        // a null list adds 43 and an empty list adds 1.
        result = result * PRIME + ($accountList == null ? 43 : $accountList.hashCode());
        final Object $certificateNumberList = this.getCertificateNumberList();
        result = result * PRIME + ($certificateNumberList == null ? 43 : $certificateNumberList.hashCode());
        final Object $reason = this.getReason();
        result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
        final Object $locale = this.getLocale();
        result = result * PRIME + ($locale == null ? 43 : $locale.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, for example accountList=[a, b], and a null
        // field prints as null.
        return "CertificateBatchRevokeRequest(certificateId=" + this.getCertificateId() + ", accountList=" + this.getAccountList() + ", certificateNumberList=" + this.getCertificateNumberList() + ", reason=" + this.getReason() + ", locale=" + this.getLocale() + ")";
    }
}
