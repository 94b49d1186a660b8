/*
 * Parses and builds the video-call reply message with id 0x0904. The IoBuffer constructor reads a
 * command byte and, only when that byte is 0, a room int, a port int and a URL that runs up to the
 * two trailing bytes. messagePack writes the same fields in the same order as the body and hands
 * it to generalMessagePack with the id. For any other command value, room, port and url are
 * neither read nor written.
 */
package com.evlerex.communal.device.packet.basis.anychat;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 视频通话指令应答包--Id:0x0904
 */
public class AnychatAnswer extends JspxMessage {

    // 指令代表
    private byte commandtype;

    private int port;

    private int room;

    private String url;

    // 构造函数
    public AnychatAnswer() {
        super();
    }

    public AnychatAnswer(IoBuffer iobuffer) {
        super(iobuffer);

        // The body offset is fixed at 17 here; the subpackage flag is not consulted.
        this.commandtype = this.getIobuffer().get(17);
        if (this.commandtype == 0) {
            this.room = this.getIobuffer().getInt(18);
            this.port = this.getIobuffer().getInt(22);
            // The URL slice starts at 26 and its length is the limit minus 26 minus 2; with a
            // limit of 40 it is 12 bytes.
            int end = this.getIobuffer().limit();
            // 去掉包尾的两个字节
            IoBuffer urlBody = this.getIobuffer().getSlice(26,
                    end - 26 - 2);
            this.url = CodeUtils.ioToStr(urlBody);
        }
    }

    public byte getCommandtype() {
        return commandtype;
    }

    public int getPort() {
        return port;
    }

    public int getRoom() {
        return room;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public IoBuffer messagePack() {
        // Starts at 10 bytes and grows as needed, since the URL length varies.
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.put(this.commandtype);
        if (this.commandtype == 0) {
            iobuffer.putInt(this.room);
            iobuffer.putInt(this.port);
            // url must be set whenever commandtype is 0, or this call fails.
            iobuffer.put(this.url.getBytes());
        }

        // flip sets the limit to the bytes written and rewinds, so the body begins at the command
        // byte.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x0904);
    }

    public void setCommandtype(byte commandtype) {
        this.commandtype = commandtype;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
