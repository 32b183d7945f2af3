/*
 * Wraps one nested UserAndroidUpdateInfoBean that holds update data as strings: lastVerCode,
 * apkUrl, updateContent and force. Both classes implement Serializable and have setters as well as
 * getters, so the object can be built by hand or passed whole between components.
 */
package com.belrimex.model;

import java.io.Serializable;

public class GetSystemInfo implements Serializable {

    /**
     * A fresh instance holds null here until it is set, so getUser_android_update_info can return
     * null and callers must check it before reading the nested fields.
     */
    private UserAndroidUpdateInfoBean user_android_update_info;

    public UserAndroidUpdateInfoBean getUser_android_update_info() {
        return user_android_update_info;
    }

    public void setUser_android_update_info(UserAndroidUpdateInfoBean user_android_update_info) {
        this.user_android_update_info = user_android_update_info;
    }

    public static class UserAndroidUpdateInfoBean implements Serializable {
        /**
         * Kept as a string, so comparing it with a numeric version code needs parsing first;
         * Integer.parseInt throws on null or non-numeric text.
         */
        private String lastVerCode;
        private String apkUrl;
        private String updateContent;
        /**
         * Kept as a string; this class gives its value no meaning and does not check it.
         */
        private String force;

        public String getLastVerCode() {
            return lastVerCode;
        }

        public void setLastVerCode(String lastVerCode) {
            this.lastVerCode = lastVerCode;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getForce() {
            return force;
        }

        public void setForce(String force) {
            this.force = force;
        }
    }
}
