/*
 * Models the answer to a coach login. The coach number, the read-extra-info flag and a
 * length-prefixed GBK text follow only when the result byte is 0x01. The buffer constructor and
 * messagePack both apply this rule, so any other result travels as a single byte. The body is
 * packed with codes 0x8900 and 0x8101.
 */
package com.evlerex.communal.device.packet.extend.coach;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：CoachLoginInResponse</p>
 * <p>功能描述 : 教练员登入应答</p>
 */
public class CoachLoginInResponse extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 5464973475052038894L;

    /** The login result. */
    // 登录结果
    private byte              loginResult;

    /** The coachnum. */
    // 教练员编号
    private String            coachnum;

    /** The is read addinfo. */
    // 是否读取附加信息
    private byte              isReadAddinfo;

    /** The addinfo length. */
    // 教练员附加信息长度
    private byte              addinfoLength;

    /** The add info. */
    // 教练员附加信息 (gbk)
    private String            addInfo;

    
    public CoachLoginInResponse() {
        super();
    }

    public CoachLoginInResponse(IoBuffer buffer) {
        super(buffer);
        // The relative get() reads offset 0. The reads after it use absolute offsets, so they do
        // not depend on where this read leaves the position.
        this.loginResult = getJpMessageData().get();
        if (loginResult == (byte) 0x01) {
            // On success the number is at 1 to 16, the flag at 17, the length at 18 and the text
            // starts at 19. For example, a length byte of 6 slices bytes 19 to 24.
            this.coachnum = CodeUtils.ioToStr(getJpMessageData().getSlice(1, 16));
            this.isReadAddinfo = getJpMessageData().get(17);
            this.addinfoLength = getJpMessageData().get(18);
            // The length byte is read unsigned, so 1..255 decode text. A 0 leaves addInfo null.
            if (addinfoLength != 0)
                this.addInfo = CodeUtils.decode(getJpMessageData().getSlice(19,addinfoLength & 0xFF).getHexDump().replaceAll("\\s*", ""));
        }
    }

    public String getAddInfo() {
        return addInfo;
    }

    public byte getAddinfoLength() {
        return addinfoLength;
    }

    public String getCoachnum() {
        return coachnum;
    }

    public byte getIsReadAddinfo() {
        return isReadAddinfo;
    }

    public byte getLoginResult() {
        return loginResult;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // For any result other than 0x01 only this byte is written, and the remaining fields are
        // left out of the body.
        io_.put(this.loginResult);
        if (this.loginResult == (byte) 0x01) {
            // coachnum must encode to 16 bytes in the default charset so that the flag lands at
            // offset 17 and the length at offset 18.
            io_.put(this.coachnum.getBytes()); // 16位
            io_.put(this.isReadAddinfo);
            // 长度按GBK编码后的字节数计算
            io_.put((byte) addInfo.getBytes(Charset.forName("GBK")).length);
            // The length byte written just before this line is computed from addInfo's GBK
            // encoding, not taken from addinfoLength. Only its low eight bits are kept, so 300
            // encoded bytes would be sent as 44.
            Charset charset = Charset.forName("GBK");
            CharsetEncoder encoder = charset.newEncoder();
            // An empty addInfo sends a length of 0 and no text. The decoder reads that as no extra
            // info and leaves addInfo null.
            if (addInfo.length() > 0) {
                try {
                    io_.putString(addInfo, encoder);
                } catch (CharacterCodingException e) {
                    // Encoding failures reach the caller of messagePack as an
                    // IllegalArgumentException.
                    throw new IllegalArgumentException(e);
                }
            }
        }
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        return super.generalMessagePack(io_, (short)0x8900,(short)0x8101);
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setAddinfoLength(byte addinfoLength) {
        this.addinfoLength = addinfoLength;
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public void setIsReadAddinfo(byte isReadAddinfo) {
        this.isReadAddinfo = isReadAddinfo;
    }

    public void setLoginResult(byte loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CoachLoginInResponse [loginResult=").append(loginResult).append(", coachnum=").append(coachnum)
                .append(", isReadAddinfo=").append(isReadAddinfo).append(", addinfoLength=").append(addinfoLength)
                .append(", addInfo=").append(addInfo).append(", toString()=").append(super.toString()).append("]");
        return builder.toString();
    }

}
