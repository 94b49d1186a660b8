/*
 * Carries a uniform-number message: one type byte followed by search text. The parser reads an
 * 18-byte search string only for types 2, 3, 4 and 6 and leaves it null for every other type.
 * messagePack always writes the type and then the search bytes, and wraps them with 0x0900 and
 * 0x0402.
 */
package com.evlerex.communal.device.packet.extend.identity;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 发送统一编号给平台
 */
public class UniformNumberReq extends JspxMessage {

    private static final long serialVersionUID = -3072992277195294177L;
    /**
     * 统一编号方式 <br/>
     * 0-M1卡 <br/>
     * 1-条形码 <br/>
     * 2-电子票证(身份证) <br/>
     * 3-电子票证(护照) <BR>
     * 4-电子票证(军官证) <br/>
     * 5-电子票证（一卡通） <br/>
     * 6-电子票证（其他） <br/>
     * 7-电子票证（二维码）<br/>
     * 250~255 客户自定义
     */
    private byte uniformNumberType;
    /**
     * 统一编号检索信息
     */
    private String uniformNumberSearch;

    public UniformNumberReq() {

    }

    public UniformNumberReq(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.uniformNumberType = getJpMessageData().get();
        if (this.uniformNumberType == 2 || this.uniformNumberType == 3 || this.uniformNumberType == 4 || this.uniformNumberType == 6) {
            this.uniformNumberSearch = CodeUtils.ioToStr(getJpMessageData().getSlice(1, 18));
        }
    }

    public String getUniformNumberSearch() {
        return uniformNumberSearch;
    }

    public byte getUniformNumberType() {
        return uniformNumberType;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.uniformNumberType);
        // getBytes is called without a check, so uniformNumberSearch must be set for every type.
        // For types 2, 3, 4 and 6 it must also encode to 18 bytes to match the parser's slice.
        ioBuffer.put(this.uniformNumberSearch.getBytes());
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0402);

    }

    public void setUniformNumberSearch(String uniformNumberSearch) {
        this.uniformNumberSearch = uniformNumberSearch;
    }

    public void setUniformNumberType(byte uniformNumberType) {
        this.uniformNumberType = uniformNumberType;
    }

}
