/*
 * Reply to a student sign-out: a result byte, followed by the 16-byte student number only when the
 * result is 0x01. The buffer constructor and messagePack branch on that same value, so a failure
 * payload is a single byte. messagePack sends it under codes 0x8900 and 0x8202.
 */
package com.evlerex.communal.device.packet.extend.student;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class StudentLoginOutResponse extends JspxMessage {

    private static final long serialVersionUID = 2596822457563897097L;
    /**
     * Byte[1] 登出结果
     * 备注：0x01成功
     */
    private byte loginResult;
    /**
     * String[16]学员编号
     */
    private String stunum = "";

    public StudentLoginOutResponse() {

    }

    /**
     * On any result other than 0x01, stunum keeps its initial empty string, so a parsed failure
     * never leaves it null.
     */
    public StudentLoginOutResponse(IoBuffer buffer) {
        super(buffer);
        // A relative read at the payload's current position, while the student number slice uses
        // the absolute offset 1.
        this.loginResult = getJpMessageData().get();
        if (this.loginResult == 0x01) {
            this.stunum = CodeUtils.ioToStr(getJpMessageData().getSlice(1, 16));
        }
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

    @Override
    public IoBuffer messagePack() {
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);
        ibf.put(this.loginResult);
        // Written only on success, and it must encode to 16 bytes to match the parser's slice.
        if (this.loginResult == 0x01) {
            ibf.put(this.stunum.getBytes());
        }
        ibf.flip();
        return generalMessagePack(ibf, (short) 0x8900, (short) 0x8202);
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

}
