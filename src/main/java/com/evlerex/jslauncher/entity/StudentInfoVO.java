/*
 * Bean for a student's real-name record: student number, ID card, name, training vehicle type and
 * photo path, all stored as strings. It extends ResponseBean, so the same object carries the
 * reply's errorcode and message. Because it is Serializable, it can be passed in an Intent or
 * Bundle.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;

/**
 * 学员实名制信息（/student/getStudentInfoByIdCard 的返回，也是预约里的 studentInfoDTO）
 */
public class StudentInfoVO extends ResponseBean implements Serializable {
    private static final long serialVersionUID = 4032416395710236842L;

    private String stunum;// 学员编号
    private String idcard;// 身份证号
    private String name;// 姓名
    private String traintype;// 培训车型
    private String photoPath;// 照片地址

    public String getStunum() {
        return stunum;
    }

    public void setStunum(String stunum) {
        this.stunum = stunum;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTraintype() {
        return traintype;
    }

    public void setTraintype(String traintype) {
        this.traintype = traintype;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        // Lists every field, idcard and name included. A null field appears as 'null' inside the
        // quotes.
        return "StudentInfoVO{" +
                "stunum='" + stunum + '\'' +
                ", idcard='" + idcard + '\'' +
                ", name='" + name + '\'' +
                ", traintype='" + traintype + '\'' +
                ", photoPath='" + photoPath + '\'' +
                '}';
    }
}
