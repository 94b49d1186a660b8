/*
 * Carries nine string fields on top of whatever ResponseBean contributes, and can go through Java
 * serialization. Each field has a getter and a setter that store or return the value unchanged,
 * with no validation. toString renders the nine fields declared here on one line.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;

public class StudentFaceDataVO extends ResponseBean implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1513923166052162293L;

    /**
     * The fields have package access, so other classes in this package can read or set them
     * directly without going through the accessors.
     */
    String id;

    String studentId;

    String stunum;

    String idcard;

    String faceDataPath;

    String collectPhotoPath;

    String faceCollectLoc;

    String deviceType;

    String createTime;

    /**
     * This does not call super.toString(), so state held in ResponseBean is left out; a null field
     * prints as the text null.
     */
    @Override
    public String toString() {
        return "StudentFaceDataVO{" +
                ", id='" + id + '\'' +
                ", studentId='" + studentId + '\'' +
                ", stunum='" + stunum + '\'' +
                ", idcard='" + idcard + '\'' +
                ", faceDataPath='" + faceDataPath + '\'' +
                ", collectPhotoPath='" + collectPhotoPath + '\'' +
                ", faceCollectLoc=" + faceCollectLoc +
                ", deviceType='" + deviceType + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public String getCollectPhotoPath() {
        return collectPhotoPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFaceCollectLoc() {
        return faceCollectLoc;
    }

    public String getFaceDataPath() {
        return faceDataPath;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStunum() {
        return stunum;
    }

    public void setCollectPhotoPath(String collectPhotoPath) {
        this.collectPhotoPath = collectPhotoPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFaceCollectLoc(String faceCollectLoc) {
        this.faceCollectLoc = faceCollectLoc;
    }

    public void setFaceDataPath(String faceDataPath) {
        this.faceDataPath = faceDataPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStunum(String stunum) {
        this.stunum = stunum;
    }
}
