/*
 * Read-only group member record with name, voipAccount, Face and an IsDoctor flag. With no
 * setters, Gson fills the fields reflectively, using their exact names, capitals included, as
 * keys.
 */
package com.lorredor.keephealth.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class GroupUserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int UserID;
    private String UserName;
    private String voipAccount;
    private String Face;
    /**
     * This field has no getter, so it appears only in the toString output.
     */
    private boolean IsDoctor;
    public GroupUserInfoBean() {
    }

    public String getFace() {
        return Face;
    }

    public String getUserName() {
        return UserName;
    }

    public String getVoipAccount() {
        return voipAccount;
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
