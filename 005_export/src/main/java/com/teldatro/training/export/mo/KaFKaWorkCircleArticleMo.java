/*
 * Wraps one work-circle article change: type names the action (ADD, DEL or UPD_SEE_USERS) and one
 * of the three payload fields carries its data. The class does not check that type matches the
 * payload that is set, so a sender must fill the payload that belongs to the chosen action.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;

public class KaFKaWorkCircleArticleMo implements Serializable {
    private static final long serialVersionUID = -8505646424468137882L;

    public static final String ADD = "ADD";
    public static final String DEL = "DEL";
    public static final String UPD_SEE_USERS = "UPD_SEE_USERS";
    /**
     * 动作类型：ADD、DEL、UPD_SEE_USERS
     */
    private String type;

    private KaFKaWorkCircleArticleAddMo addMo;

    private KaFKaWorkCircleArticleDelMo delMo;

    private KaFKaWorkCircleArticleUpdSeeUsersMo updSeeUsersMo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public KaFKaWorkCircleArticleAddMo getAddMo() {
        return addMo;
    }

    public void setAddMo(KaFKaWorkCircleArticleAddMo addMo) {
        this.addMo = addMo;
    }

    public KaFKaWorkCircleArticleDelMo getDelMo() {
        return delMo;
    }

    public void setDelMo(KaFKaWorkCircleArticleDelMo delMo) {
        this.delMo = delMo;
    }

    public KaFKaWorkCircleArticleUpdSeeUsersMo getUpdSeeUsersMo() {
        return updSeeUsersMo;
    }

    public void setUpdSeeUsersMo(KaFKaWorkCircleArticleUpdSeeUsersMo updSeeUsersMo) {
        this.updSeeUsersMo = updSeeUsersMo;
    }

    @Override
    public String toString() {
        // Each nested payload is printed through its own toString, and a payload that was never
        // set prints as null.
        return "KaFKaWorkCircleArticleMo{" +
                "type='" + type + '\'' +
                ", addMo=" + addMo +
                ", delMo=" + delMo +
                ", updSeeUsersMo=" + updSeeUsersMo +
                '}';
    }
}
