/*
 * Carries the device's answer to a training-ban setting: a result byte, the ban status and a
 * length-prefixed GBK text. The buffer constructor reads these at fixed offsets. messagePack
 * derives the length byte from the GBK-encoded text, then writes result, status, length and text
 * under codes 0x0900 and 0x0502.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：ForbiddenSetRequest</p>
 * <p>功能描述 : 禁训设置结果</p>
 */
public class ForbiddenSetRequest extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 6904805878609612799L;

    /** The is forbidden. */
    private byte              isForbidden;                           // Byte 禁训状态

    /** The message length. */
    private byte              messageLength;                         // Byte 文本信息长度

    /** The message str. */
    private String            messageStr  = "";                      // 文本信息

    /** The result. */
    // 禁训结果
    private byte              result;


    public ForbiddenSetRequest() {
        super();
    }
    
    /**
     * The message data starts with the result at 0, the status at 1 and the text length at 2
     * (unsigned), followed by the text from 3.
     */
    public ForbiddenSetRequest(IoBuffer buffer) {
        super(buffer);
        this.result = getJpMessageData().get();
        this.isForbidden = getJpMessageData().get(1);
        this.messageLength = getJpMessageData().get(2);
        // The slice bytes are passed to CodeUtils.decode as a hex string with whitespace removed.
        // A length byte of 0x80 means 128 text bytes starting at offset 3.
        this.messageStr = CodeUtils.decode(getJpMessageData().getSlice(3, messageLength & 0xFF).getHexDump().replaceAll("\\s*", ""));
    }

    public byte getIsForbidden() {
        return isForbidden;
    }

    public byte getMessageLength() {
        return messageLength;
    }

    public String getMessageStr() {
        return messageStr;
    }

    public byte getResult() {
        return result;
    }


    @Override
    public IoBuffer messagePack() {
        // Encoding into a scratch buffer first gives the GBK byte count that becomes
        // messageLength.
        IoBuffer v_Data_ = IoBuffer.allocate(10).setAutoExpand(true);
        Charset charset = Charset.forName("GBK");
        CharsetEncoder encoder = charset.newEncoder();
        try {
            v_Data_.putString(messageStr, encoder);
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
        v_Data_.flip();
        // Any value given to setMessageLength is replaced here. For example, two Chinese
        // characters encode to 4 GBK bytes, so 4 is sent.
        messageLength = (byte) v_Data_.limit();
        byte[] bytes = new byte[v_Data_.limit()];
        v_Data_.get(bytes);

        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // Compared with ForbiddenSet, this body gains a leading result byte, which moves status,
        // length and text to offsets 1, 2 and 3.
        io_.put(this.result);
        io_.put(this.isForbidden);
        io_.put(this.messageLength);
        io_.put(bytes);
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读
        return super.generalMessagePack(io_,(short)0x0900,(short)0x0502);
    }

    public void setIsForbidden(byte isForbidden) {
        this.isForbidden = isForbidden;
    }

    public void setMessageLength(byte messageLength) {
        this.messageLength = messageLength;
    }

    public void setMessageStr(String messageStr) {
        this.messageStr = messageStr;
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
