/*
 * Plain bean for one co-resident relative: three strings with matching getters and setters. It
 * does no validation, so any check of idCard, such as IDCardUtils.isIDCard, has to happen before
 * setIdCard.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 电子居住证的亲属（同住人）：姓名、关系、身份证号。
 */
public class EleModel extends Entity {
    private String relativeName;
    private String relationship;
    private String idCard;

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
