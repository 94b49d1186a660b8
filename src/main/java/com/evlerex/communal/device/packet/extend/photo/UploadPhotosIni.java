/*
 * Carries the photo-upload initialisation message in both directions. The buffer constructor
 * parses the payload from getJpMessageData() at fixed offsets into fields. messagePack writes the
 * same fields back in the same order and passes them to generalMessagePack with codes 0x0900 and
 * 0x0305. An outgoing message is built with the no-arg constructor and setters; photoNo, stunum
 * and locationAddinfolist are dereferenced in messagePack, so they must be set first.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 拍照初始化
 */
public class UploadPhotosIni extends JspxMessage {

    private static final long serialVersionUID = 3698041329475249344L;
    /**
     * 照片编号
     */
    private String photoNo;
    /**
     * String 学员编号
     */
    private String stunum;
    /**
     * Byte 拍照方式
     */
    private byte uploadMode;
    /**
     * Byte 车道号
     */
    private byte passageWay;
    /**
     * Byte 照片尺寸
     */
    private byte photoSize;
    /**
     * Byte 触发事件
     */
    private byte eventType;
    /**
     * Word 照片大包数量
     */
    private short packageNum;
    /**
     * DWord 照片大数据大小
     */
    private int photoDataSize;
    /**
     * DWord read at payload offset 36, between the photo data size and the GNSS block.
     */
    private int classId;
    /**
     * GNSS 数据包
     */
    private GNSSDataPackage gnssData;
    /**
     * 附加信息列表
     */
    private List<LocationAdditionalInformation> locationAddinfolist;
    /**
     * Byte 人脸置信度
     */
    private byte faceConfidence;


    /**
     * Leaves every field at its default, for building an outgoing message through the setters.
     */
    public UploadPhotosIni() {

    }

    /**
     * Payload layout, 79 bytes in all: 10-byte photo number at 0, 16-byte student number at 10,
     * four single bytes at 26 to 29, a Word at 30, DWords at 32 and 36, 28 GNSS bytes at 40, two
     * additional-information blocks of 6 and 4 bytes at 68 and 74, and the face-confidence byte at
     * 78. Every read uses an absolute index, so the order of these statements does not change the
     * result.
     */
    public UploadPhotosIni(IoBuffer buffer) {
        super(buffer);
        this.photoNo = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 10));
        // The student number starts right after the 10-byte photo number, so the next field begins
        // at 10 + 16 = 26.
        this.stunum = CodeUtils.ioToStr(getJpMessageData().getSlice(10, 16));
        this.uploadMode = getJpMessageData().get(26);
        this.passageWay = getJpMessageData().get(27);
        this.photoSize = getJpMessageData().get(28);
        this.eventType = getJpMessageData().get(29);
        this.packageNum = getJpMessageData().getShort(30);
        this.photoDataSize = getJpMessageData().getInt(32);
        this.classId = getJpMessageData().getInt(36);

        // The GNSS block covers bytes 40 to 67, so the first additional-information block starts
        // at 40 + 28 = 68.
        this.gnssData = new GNSSDataPackage(getJpMessageData().getSlice(40, 28));
        this.locationAddinfolist = new ArrayList<LocationAdditionalInformation>();
        // Parsing always yields exactly two entries, the 6-byte one first, and messagePack writes
        // entries in list order.
        this.locationAddinfolist.add(new LocationAdditionalInformation(getJpMessageData().getSlice(68, 6)));
        this.locationAddinfolist.add(new LocationAdditionalInformation(getJpMessageData().getSlice(74, 4)));
        // The last field sits at 74 + 4 = 78, right after the second block.
        this.faceConfidence = getJpMessageData().get(78);
    }

    public int getClassId() {
        return classId;
    }

    public byte getEventType() {
        return eventType;
    }

    public byte getFaceConfidence() {
        return faceConfidence;
    }

    public GNSSDataPackage getGnssData() {
        return gnssData;
    }

    public List<LocationAdditionalInformation> getLocationAddinfolist() {
        return locationAddinfolist;
    }

    public short getPackageNum() {
        return packageNum;
    }

    public byte getPassageWay() {
        return passageWay;
    }

    public int getPhotoDataSize() {
        return photoDataSize;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    public byte getPhotoSize() {
        return photoSize;
    }

    public String getStunum() {
        return stunum;
    }

    public byte getUploadMode() {
        return uploadMode;
    }

    @Override
    public IoBuffer messagePack() {
        // A fresh GNSSDataPackage serves only as the encoder for this.gnssData.
        byte[] gnssDatas = new GNSSDataPackage().MessagePack(this.gnssData);
        // Starts at 10 bytes and grows on demand, so the payload length is whatever gets written.
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);
        // getBytes uses the platform default charset. The parser's fixed offsets only line up if
        // photoNo encodes to exactly 10 bytes and stunum to exactly 16.
        ibf.put(this.photoNo.getBytes());
        ibf.put(this.stunum.getBytes());
        ibf.put(this.uploadMode);
        ibf.put(this.passageWay);
        ibf.put(this.photoSize);
        ibf.put(this.eventType);
        ibf.putShort(this.packageNum);
        ibf.putInt(this.photoDataSize);
        ibf.putInt(this.classId);
        ibf.put(gnssDatas);
        // Each entry goes through a fresh LocationAdditionalInformation encoder. For
        // faceConfidence to land at offset 78, the entries must encode to 10 bytes in all.
        for (int index = 0; index < locationAddinfolist.size(); index++){
             ibf.put(new LocationAdditionalInformation().MessagePack(locationAddinfolist.get(index)));
        }
        ibf.put(this.faceConfidence);

        // flip sets the limit to the bytes written and rewinds to 0, so generalMessagePack gets
        // only the payload.
        ibf.flip();
        return generalMessagePack(ibf, (short) 0x0900, (short) 0x0305);
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setEventType(byte eventType) {
        this.eventType = eventType;
    }

    public void setFaceConfidence(byte faceConfidence) {
        this.faceConfidence = faceConfidence;
    }

    public void setGnssData(GNSSDataPackage gnssData) {
        this.gnssData = gnssData;
    }

    public void setLocationAddinfolist(List<LocationAdditionalInformation> locationAddinfolist) {
        this.locationAddinfolist = locationAddinfolist;
    }

    public void setPackageNum(short packageNum) {
        this.packageNum = packageNum;
    }

    public void setPassageWay(byte passageWay) {
        this.passageWay = passageWay;
    }

    public void setPhotoDataSize(int photoDataSize) {
        this.photoDataSize = photoDataSize;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public void setPhotoSize(byte photoSize) {
        this.photoSize = photoSize;
    }

    public void setStunum(String stunum) {
        this.stunum = stunum;
    }

    public void setUploadMode(byte uploadMode) {
        this.uploadMode = uploadMode;
    }
}
