/*
 * Carries a training-ban status and a GBK text message. The buffer constructor reads a status byte
 * and a length-prefixed text. messagePack encodes the text first so that it can derive the length
 * byte from the encoded size, then writes status, length and text under codes 0x8900 and 0x8502.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：ForbiddenSet</p>
 * <p>功能描述 : 禁训设置</p>
 */
public class ForbiddenSet extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -2936800235336452998L;

    /** The is forbidden. */
    private byte              isForbidden;                           // Byte 禁训状态

    /** The message length. */
    private byte              messageLength;                         // Byte 文本信息长度

    /** The message str. */
    private String            messageStr  = "";                      // 文本信息

    
    public ForbiddenSet() {
        super();
    }

    /**
     * Body: status byte, length byte (unsigned), then that many text bytes from offset 2. A zero
     * length keeps messageStr as the empty string.
     */
    public ForbiddenSet(IoBuffer buffer) {
        super(buffer);
        this.isForbidden = getJpMessageData().get();
        this.messageLength = getJpMessageData().get(1);
        if (messageLength != 0) {
            // The text bytes are passed to CodeUtils.decode as a hex string with whitespace
            // removed.
            this.messageStr = CodeUtils.decode(getJpMessageData().getSlice(2, messageLength & 0xFF).getHexDump()
                    .replaceAll("\\s*", ""));
        }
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


    @Override
    public IoBuffer messagePack() {
        // The text is encoded into a scratch buffer first because the length byte must hold its
        // GBK byte count, not its character count.
        IoBuffer v_Data_ = IoBuffer.allocate(10).setAutoExpand(true);
        Charset charset = Charset.forName("GBK");
        CharsetEncoder encoder = charset.newEncoder();
        try {
            v_Data_.putString(messageStr, encoder);
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
        v_Data_.flip();
        // messageLength is overwritten here, so a value set through setMessageLength does not
        // reach the wire. For example, "ab" gives 2, and 300 encoded bytes would be sent as 44.
        messageLength = (byte) v_Data_.limit();
        byte[] bytes = new byte[v_Data_.limit()];
        v_Data_.get(bytes);

        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // Body order is status, length, then text. The default empty messageStr packs as two bytes
        // with a length of 0.
        io_.put(this.isForbidden);
        io_.put(this.messageLength);
        io_.put(bytes);
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读
        return super.generalMessagePack(io_,(short)0x8900,(short)0x8502);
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

}
