/*
 * Plain data holder for one ad entry: every field is a String with a getter and setter, and
 * nothing is validated or converted. Counter, flag and init values are stored as text, so callers
 * must parse them themselves.
 */
package com.elvania.videopopup.showad;

public class AdValueFirebase {

    /**
     * The five act_ fields are the only ones the short constructor fills.
     */
    private String act_Counter;
    private String act_Flag;
    private String act_Id;
    private String act_Init;
    private String act_Name;
    /**
     * These metadata fields stay null when the five-argument constructor is used, so their getters
     * may return null.
     */
    private String createdAt;
    private String discription;
    private String objectId;
    private String updatedAt;

    public AdValueFirebase(String act_Counter, String act_Flag, String act_Id, String act_Init, String act_Name) {
        this.act_Counter = act_Counter;
        this.act_Flag = act_Flag;
        this.act_Id = act_Id;
        this.act_Init = act_Init;
        this.act_Name = act_Name;

    }

    /**
     * Full constructor; the nine positional Strings follow the field declaration order, so swapped
     * arguments are not detected.
     */
    public AdValueFirebase(String act_Counter, String act_Flag, String act_Id, String act_Init, String act_Name, String createdAt, String discription, String objectId, String updatedAt) {
        this.act_Counter = act_Counter;
        this.act_Flag = act_Flag;
        this.act_Id = act_Id;
        this.act_Init = act_Init;
        this.act_Name = act_Name;
        this.createdAt = createdAt;
        this.discription = discription;
        this.objectId = objectId;
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the counter as stored text; a null or non-numeric value passes through unchanged.
     */
    public String getAct_Counter() {
        return act_Counter;
    }

    public void setAct_Counter(String act_Counter) {
        this.act_Counter = act_Counter;
    }

    public String getAct_Flag() {
        return act_Flag;
    }

    public void setAct_Flag(String act_Flag) {
        this.act_Flag = act_Flag;
    }

    public String getAct_Id() {
        return act_Id;
    }

    public void setAct_Id(String act_Id) {
        this.act_Id = act_Id;
    }

    public String getAct_Init() {
        return act_Init;
    }

    public void setAct_Init(String act_Init) {
        this.act_Init = act_Init;
    }

    public String getAct_Name() {
        return act_Name;
    }

    public void setAct_Name(String act_Name) {
        this.act_Name = act_Name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
