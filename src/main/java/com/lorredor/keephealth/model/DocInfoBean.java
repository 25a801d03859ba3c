/*
 * Read-only holder for a user record: with no setters or field-taking constructor, its fields are
 * filled reflectively, for example by Gson. The field names as spelled, capitals included, are the
 * JSON keys.
 */
package com.lorredor.keephealth.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class DocInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int UserID;
    private String UserName;
    private String voipAccount;
    private String HeadPicture;
    private String subAccountSid;

    public DocInfoBean() {
    }

    public String getUserName() {
        return UserName;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public String getHeadPicture() {
        return HeadPicture;
    }

    /**
     * Writes every field to a new JSON string, including id, UserID and subAccountSid, which have
     * no getters.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
