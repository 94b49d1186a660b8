package com.evlerex.communal.device.packet.extend.student;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class StudentLoginInResponse extends JspxMessage {

    private static final long serialVersionUID = -1893549403807360928L;
    /**
     * Byte[1] 登录结果
     * 备注：0x01成功
     */
    private byte loginResult;

    /**
     * String[16]学员编号
     */
    private String stunum;
    /**
     * Word[2] 累计培训小时
     */
    private short totalTrainingHours;
    /**
     * Word[2] 本次培训小时
     */
    private short currentTrainingHours;
    /**
     * Word[2]累计培训里程
     */
    private short totalTrainingCourse;
    /**
     * Word[2] 本次培训里程
     */
    private short currentTrainingCourse;
    /**
     * Byte[1]是否读取附加消息
     */
    private byte isReadAddinfo;
    /**
     * Byte[1]附加信息长度
     */
    private byte addinfoLength;
    /**
     * String[]附加信息
     */
    private String addInfo;


    public StudentLoginInResponse() {

    }

    /**
     * Only a success result (0x01) carries the rest of the body. On any other result every other
     * field keeps its default, with stunum and addInfo null. After the result byte come the
     * student number at 1-16, four words at 17, 19, 21 and 23, the read flag at 25, the length at
     * 26 and additional info from 27.
     */
    public StudentLoginInResponse(IoBuffer buffer) {
        super(buffer);
        // Relative read at the current position; every later read uses an absolute offset and does
        // not depend on it.
        this.loginResult = getJpMessageData().get();
        //0x01成功
        if (this.loginResult == 0x01) {
            this.stunum = CodeUtils.ioToStr(getJpMessageData().getSlice(1, 16));
            this.totalTrainingHours = getJpMessageData().getShort(17);
            this.currentTrainingHours = getJpMessageData().getShort(19);
            this.totalTrainingCourse = getJpMessageData().getShort(21);
            this.currentTrainingCourse = getJpMessageData().getShort(23);
            this.isReadAddinfo = getJpMessageData().get(25);
            this.addinfoLength = getJpMessageData().get(26);
            // The length byte is read unsigned, 0 to 255. For 0 addInfo stays null.
            if (this.addinfoLength != 0) {
                // Covers addinfoLength bytes from offset 27; a length of 4 covers bytes 27-30.
                this.addInfo = CodeUtils.decode(getJpMessageData().getSlice(27, this.addinfoLength & 0xFF).getHexDump().replaceAll("\\s*", ""));
            }
        }
    }

    /**
     * @return the addInfo
     */
    public String getAddInfo() {
        return addInfo;
    }

    /**
     * @return the addinfoLength
     */
    public byte getAddinfoLength() {
        return addinfoLength;
    }

    /**
     * @return the currentTrainingCourse
     */
    public short getCurrentTrainingCourse() {
        return currentTrainingCourse;
    }

    /**
     * @return the currentTrainingHours
     */
    public short getCurrentTrainingHours() {
        return currentTrainingHours;
    }

    /**
     * @return the isReadAddinfo
     */
    public byte getIsReadAddinfo() {
        return isReadAddinfo;
    }

    /**
     * @return the loginResult
     */
    public byte getLoginResult() {
        return loginResult;
    }

    /**
     * @return the stunum
     */
    public String getStunum() {
        return stunum;
    }

    /**
     * @return the totalTrainingCourse
     */
    public short getTotalTrainingCourse() {
        return totalTrainingCourse;
    }

    /**
     * @return the totalTrainingHours
     */
    public short getTotalTrainingHours() {
        return totalTrainingHours;
    }

    /**
     * On success stunum must encode to 16 bytes and addInfo must be non-null. An empty addInfo
     * writes a zero length and no text. The addinfoLength field is not used here, because the
     * length byte is derived from addInfo.
     */
    @Override
    public IoBuffer messagePack() {
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);
        ibf.put(this.loginResult);
        //0x01成功
        if (this.loginResult == 0x01) {
            ibf.put(this.stunum.getBytes());
            ibf.putShort(this.totalTrainingHours);
            ibf.putShort(this.currentTrainingHours);
            ibf.putShort(this.totalTrainingCourse);
            ibf.putShort(this.currentTrainingCourse);
            ibf.put(this.isReadAddinfo);
            // 长度按GBK编码后的字节数计算，与解析时一致
            ibf.put((byte) this.addInfo.getBytes(Charset.forName("GBK")).length);
            CharsetEncoder enc = Charset.forName("GBK").newEncoder();
            if (this.addInfo.length() > 0) {
                try {
                    ibf.putString(this.addInfo, enc);
                } catch (CharacterCodingException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        ibf.flip();
        return generalMessagePack(ibf, (short) 0x8900, (short) 0x8201);
    }

    /**
     * @param addInfo the addInfo to set
     */
    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    /**
     * @param addinfoLength the addinfoLength to set
     */
    public void setAddinfoLength(byte addinfoLength) {
        this.addinfoLength = addinfoLength;
    }

    /**
     * @param currentTrainingCourse the currentTrainingCourse to set
     */
    public void setCurrentTrainingCourse(short currentTrainingCourse) {
        this.currentTrainingCourse = currentTrainingCourse;
    }

    /**
     * @param currentTrainingHours the currentTrainingHours to set
     */
    public void setCurrentTrainingHours(short currentTrainingHours) {
        this.currentTrainingHours = currentTrainingHours;
    }

    /**
     * @param isReadAddinfo the isReadAddinfo to set
     */
    public void setIsReadAddinfo(byte isReadAddinfo) {
        this.isReadAddinfo = isReadAddinfo;
    }

    /**
     * @param loginResult the loginResult to set
     */
    public void setLoginResult(byte loginResult) {
        this.loginResult = loginResult;
    }

    /**
     * @param stunum the stunum to set
     */
    public void setStunum(String stunum) {
        this.stunum = stunum;
    }

    /**
     * @param totalTrainingCourse the totalTrainingCourse to set
     */
    public void setTotalTrainingCourse(short totalTrainingCourse) {
        this.totalTrainingCourse = totalTrainingCourse;
    }

    /**
     * @param totalTrainingHours the totalTrainingHours to set
     */
    public void setTotalTrainingHours(short totalTrainingHours) {
        this.totalTrainingHours = totalTrainingHours;
    }

}
