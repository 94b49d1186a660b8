/*
 * Holds one recorded-video entry and converts it to and from a fixed byte layout. The layout is
 * two 18-byte name fields, a 2-byte duration, an 8-byte start timestamp, a 2-byte path length, and
 * then the path bytes. The IoBuffer constructor reads this layout at absolute offsets, and
 * messagePack writes the fields in the same order, so a packed record parses back at the same
 * offsets. AnyChatPlaybackQueryAnswer frames each record with a 2-byte length prefix and hands the
 * matching slice to the constructor.
 */
package com.evlerex.jslauncher.socket.playback;

import com.evlerex.communal.device.util.coder.CodeUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

//回放文件
public class AnyChatPlaybackFile implements Serializable {

    private static final long serialVersionUID = 1620575188775560225L;

    //    教练姓名
    private String coach;
    //    学员姓名
    private String student;
    //    视频时长
    private short videoHours;
    //    视频开始时间（时间戳）
    private long videoStartTime;
    //    文件路径长度
    private short filePathLength;

    //    访问路径
    private String filePath;

    public AnyChatPlaybackFile() {
    }

    /**
     * Offsets are absolute within the given buffer, so the caller must pass a slice that starts at
     * the record's first byte. A 20-byte path gives a record of 48 + 20 = 68 bytes. Any exception
     * is only printed: fields read before the failure keep their values, and later ones stay null
     * or zero.
     */
    public AnyChatPlaybackFile(IoBuffer iobuffer) {
        try {
            coach = CodeUtils.ioToStr(iobuffer.getSlice(0, 18));
            student = CodeUtils.ioToStr(iobuffer.getSlice(18, 18));
            videoHours = iobuffer.getShort(36);
            videoStartTime = iobuffer.getLong(38);
            filePathLength = iobuffer.getShort(46);
            // The path length comes from the record itself, not from the buffer size, so any bytes
            // past 48 + filePathLength are ignored.
            filePath = CodeUtils.ioToStr(iobuffer.getSlice(48, filePathLength));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getCoach() {
        return coach;
    }

    public String getFilePath() {
        return filePath;
    }

    public short getFilePathLength() {
        return filePathLength;
    }

    public String getStudent() {
        return student;
    }

    public short getVideoHours() {
        return videoHours;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    /**
     * Packs the argument, not this instance. The names fill their fixed 18 bytes, padded with 0x00
     * (which the parser drops) or cut. The length written is the path's byte count, so
     * filePathLength is not used here. getBytes uses the platform default charset.
     */
    public byte[] messagePack(AnyChatPlaybackFile anyChatPlaybackFile) {
        // The buffer starts at 10 bytes and grows on demand. flip then sets the limit to the bytes
        // actually written, so the returned array is exactly 48 bytes plus the path's byte count.
        IoBuffer iobuffer = IoBuffer.allocate(10);
        iobuffer.setAutoExpand(true);

        iobuffer.put(Arrays.copyOf(anyChatPlaybackFile.getCoach().getBytes(), 18));
        iobuffer.put(Arrays.copyOf(anyChatPlaybackFile.getStudent().getBytes(), 18));
        iobuffer.putShort(anyChatPlaybackFile.getVideoHours());
        iobuffer.putLong(anyChatPlaybackFile.getVideoStartTime());
        iobuffer.putShort((short) anyChatPlaybackFile.getFilePath().getBytes().length);
        iobuffer.put(anyChatPlaybackFile.getFilePath().getBytes());

        iobuffer.flip();

        byte[] bytes = new byte[iobuffer.limit()];
        iobuffer.get(bytes);
        return bytes;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePathLength(short filePathLength) {
        this.filePathLength = filePathLength;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setVideoHours(short videoHours) {
        this.videoHours = videoHours;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    @Override
    public String toString() {
        return "AnyChatPlaybackFile{" +
                "coach='" + coach + '\'' +
                ", student='" + student + '\'' +
                ", videoHours=" + videoHours +
                ", videoStartTime=" + videoStartTime +
                ", filePathLength=" + filePathLength +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
