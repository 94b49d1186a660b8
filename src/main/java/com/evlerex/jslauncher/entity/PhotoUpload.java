/*
 * A flat RequestParam subtype carrying one photo upload. It holds stunum, devnum and picno, reason
 * and classid, the image text in trainPhotoBase64 with a size, and position, speed, direction,
 * mode and flag values. Each field is read and written only through its own getter and setter, and
 * no value is derived from another.
 */
package com.evlerex.jslauncher.entity;

public class PhotoUpload extends RequestParam {
    private String stunum;
    private String devnum;;
    private String picno;;
    /**
     * reason is a short, so an int value must be cast before setReason, which drops bits above 16.
     */
    private short reason;;
    private int classid;
    private String trainPhotoBase64;
    /**
     * size is set on its own; nothing in this class works it out from trainPhotoBase64.
     */
    private int size;
    private long postime;;
    /**
     * Coordinates are doubles, the same type as GpsLocation's lng and lat, but no conversion
     * between the two classes exists here.
     */
    private double longitude;
    private double latitude;
    /**
     * Both flag fields are 64-bit longs; a shifted mask meant for bits past 31 needs a long
     * literal such as 1L << 40.
     */
    private long alarmflag;
    private long stateflag;
    private float speed;
    private float drispeed;
    private int dir;
    private int mode;
    private int camerach;
    private int recognition;

    public long getAlarmflag() {
        return alarmflag;
    }

    public int getCamerach() {
        return camerach;
    }

    public int getClassid() {
        return classid;
    }

    public String getDevnum() {
        return devnum;
    }

    public int getDir() {
        return dir;
    }

    public float getDrispeed() {
        return drispeed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMode() {
        return mode;
    }

    public String getPicno() {
        return picno;
    }

    public long getPostime() {
        return postime;
    }

    public short getReason() {
        return reason;
    }

    public int getRecognition() {
        return recognition;
    }

    public int getSize() {
        return size;
    }

    public float getSpeed() {
        return speed;
    }


    public long getStateflag() {
        return stateflag;
    }

    public String getStunum() {
        return stunum;
    }

    public String getTrainPhotoBase64() {
        return trainPhotoBase64;
    }
    /**
     * Setters assign without checks, so null strings and out-of-range numbers pass straight
     * through.
     */
    public void setAlarmflag(long alarmflag) {
        this.alarmflag = alarmflag;
    }


    public void setCamerach(int camerach) {
        this.camerach = camerach;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setDevnum(String devnum) {
        this.devnum = devnum;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public void setDrispeed(float drispeed) {
        this.drispeed = drispeed;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPicno(String picno) {
        this.picno = picno;
    }

    public void setPostime(long postime) {
        this.postime = postime;
    }

    public void setReason(short reason) {
        this.reason = reason;
    }

    public void setRecognition(int recognition) {
        this.recognition = recognition;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStateflag(long stateflag) {
        this.stateflag = stateflag;
    }

    public void setStunum(String stunum) {
        this.stunum = stunum;
    }

    public void setTrainPhotoBase64(String trainPhotoBase64) {
        this.trainPhotoBase64 = trainPhotoBase64;
    }

    @Override
    public String toString() {
        // Includes the whole trainPhotoBase64 text, so the output grows with the image.
        return "PhotoUpload{" +
                "stunum='" + stunum + '\'' +
                ", devnum='" + devnum + '\'' +
                ", picno='" + picno + '\'' +
                ", reason=" + reason +
                ", classid=" + classid +
                ", trainPhotoBase64='" + trainPhotoBase64 + '\'' +
                ", size=" + size +
                ", postime=" + postime +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", alarmflag=" + alarmflag +
                ", stateflag=" + stateflag +
                ", speed=" + speed +
                ", drispeed=" + drispeed +
                ", dir=" + dir +
                ", mode=" + mode +
                ", camerach=" + camerach +
                ", recognition=" + recognition +
                '}';
    }
}
