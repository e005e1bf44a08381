/*
 * Serializable wrapper whose only field is obj; the nested ObjBean holds orgId and merchantName,
 * both read-only.
 */
package com.drarilor.waimai_business.bean;

import java.io.Serializable;

/**
 * Whole body of supplychainMerchantController.do?getMerchantParameter: {obj:{orgId, merchantName}}.
 */
public class BussinessBaseInfo implements Serializable {
    private ObjBean obj;

    /**
     * Null when the body had no obj, so check it before calling getObj().getOrgId().
     */
    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String orgId;
        private String merchantName;

        public String getOrgId() {
            return orgId;
        }

        public String getMerchantName() {
            return merchantName;
        }
    }
}
