/*
 * Models the logout answer: a result byte, followed by the coach number only when the result is
 * 0x01. The buffer constructor and messagePack apply the same condition, and the body is packed
 * with codes 0x8900 and 0x8102.
 */
package com.evlerex.communal.device.packet.extend.coach;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class CoachLoginOutResponse extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2253229741343885015L;

    /** The coachnum. */
    // 教练员编号
    private String            coachnum;

    /** The login result. */
    // 登出结果
    private byte              loginResult;

    
    public CoachLoginOutResponse() {
        super();
    }

    public CoachLoginOutResponse(IoBuffer buffer) {
        super(buffer);
        this.loginResult = getJpMessageData().get();
        // For any other result the body is one byte long and coachnum stays null.
        if (this.loginResult == (byte) 0x01) {
            this.coachnum = CodeUtils.ioToStr(getJpMessageData().getSlice(1, 16));
        }
    }

    public String getCoachnum() {
        return coachnum;
    }

    public byte getLoginResult() {
        return loginResult;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        io_.put(this.loginResult);
        if (this.loginResult == (byte) 0x01) {
            // The decoder slices exactly 16 bytes from offset 1, so the number must encode to that
            // width.
            io_.put(this.coachnum.getBytes()); // 16位
        }
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        return super.generalMessagePack(io_,(short)0x8900,(short)0x8102);
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public void setLoginResult(byte loginResult) {
        this.loginResult = loginResult;
    }

}
