/*
 * Describes one order in a list response: student ids and name, coach name, training day, and
 * start and end times held as strings. It also holds a long oddTime and nested StudentInfoVO and
 * StudentFaceDataVO objects, and plain accessors set and read each part.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;

/**
 * For Java serialization to succeed, the nested StudentInfoVO and StudentFaceDataVO objects must
 * be serializable or null when written; otherwise writing throws NotSerializableException.
 */
public class QueryOrder extends ResponseBean implements Serializable {
    private static final long serialVersionUID = 2617955864846833439L;
    /**
     * Fields have no access modifier, so same-package code can read and write them directly,
     * bypassing the setters.
     */
    String id;
    String studentId;
    String identityCard;
    String studentName;
    long oddTime;
    String trainPerdritype;//准教车型

    int trainSubject;//科目
    String coachName;
    /**
     * trainDay, starttime and endtime are not parsed here, so comparing them as strings follows
     * character order, not time order.
     */
    String trainDay;
    String starttime;
    String endtime;
    StudentInfoVO studentInfoDTO;
    StudentFaceDataVO studentFaceDataDTO;

    /**
     * Getters return the stored references without copying. If the nested objects are mutable, a
     * caller that changes the returned StudentInfoVO also changes this order's.
     */
    public String getCoachName() {
        return coachName;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getIdentityCard() {
        return identityCard;
    }


    public long getOddTime() {
        return oddTime;
    }

    public String getStarttime() {
        return starttime;
    }

    public StudentFaceDataVO getStudentFaceDataDTO() {
        return studentFaceDataDTO;
    }

    public String getStudentId() {
        return studentId;
    }

    public StudentInfoVO getStudentInfoDTO() {
        return studentInfoDTO;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTrainDay() {
        return trainDay;
    }

    public String getTrainPerdritype() {
        return trainPerdritype;
    }

    public int getTrainSubject() {
        return trainSubject;
    }


    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setOddTime(long oddTime) {
        this.oddTime = oddTime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStudentFaceDataDTO(StudentFaceDataVO studentFaceDataDTO) {
        this.studentFaceDataDTO = studentFaceDataDTO;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentInfoDTO(StudentInfoVO studentInfoDTO) {
        this.studentInfoDTO = studentInfoDTO;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTrainDay(String trainDay) {
        this.trainDay = trainDay;
    }

    public void setTrainPerdritype(String trainPerdritype) {
        this.trainPerdritype = trainPerdritype;
    }

    public void setTrainSubject(int trainSubject) {
        this.trainSubject = trainSubject;
    }

    @Override
    public String toString() {
        // Prints every field except oddTime; the nested objects print through their own toString.
        return "QueryOrder{" +
                ", id='" + id + '\'' +
                ", studentId='" + studentId + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", studentName='" + studentName + '\'' +
                ", trainPerdritype='" + trainPerdritype + '\'' +
                ", trainSubject=" + trainSubject +
                ", coachName='" + coachName + '\'' +
                ", trainDay='" + trainDay + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", studentInfoDTO=" + studentInfoDTO +
                ", studentFaceDataDTO=" + studentFaceDataDTO +
                '}';
    }
}
