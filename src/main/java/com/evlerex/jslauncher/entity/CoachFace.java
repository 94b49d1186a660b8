/*
 * Face-capture record for one coach, extending ResponseBean and implementing Serializable so
 * instances can pass through Java object serialization. Every value is held as a string except
 * discernType. Each field has a plain getter and setter with no checks, so any field may be null
 * until it is set.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;

public class CoachFace extends ResponseBean implements Serializable {
    private String id; //	主键
    private String coachId;//	教练主键id(对接后台时使用)
    private String coachnum;//	教练证号
    private String idcard;//	教练身份证
    private String faceDataPath;        //	人脸数据路径
    private String collectPhotoPath;//	采集人脸数据
    private String faceCollectLoc;      //	人脸采集地点
    private String deviceType;          //	设备类型
    /**
     * createTime stays a plain string: nothing here checks it against the pattern above or parses
     * it, so callers that need a time value must parse it themselves.
     */
    private String createTime;          //	采集时间('yyyy-MM-dd HH:mm:ss')

    /**
     * discernType is the one int field, so it reads 0 until setDiscernType is called; it is also
     * the one field that toString leaves out.
     */
    private int discernType;

    public String getCoachId() {
        return coachId;
    }

    public String getCoachnum() {
        return coachnum;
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

    public int getDiscernType() {
        return discernType;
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

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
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

    public void setDiscernType(int discernType) {
        this.discernType = discernType;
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

    @Override
    public String toString() {
        // Quotes each string field in declaration order, so a null prints as 'null' inside quotes;
        // nothing from ResponseBean is added, since super.toString is not called.
        return "CoachFace{" +
                "id='" + id + '\'' +
                ", coachId='" + coachId + '\'' +
                ", coachnum='" + coachnum + '\'' +
                ", idcard='" + idcard + '\'' +
                ", faceDataPath='" + faceDataPath + '\'' +
                ", collectPhotoPath='" + collectPhotoPath + '\'' +
                ", faceCollectLoc='" + faceCollectLoc + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
