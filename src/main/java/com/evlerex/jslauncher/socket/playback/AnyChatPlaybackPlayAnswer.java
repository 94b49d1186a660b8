/*
 * Answer to a playback request, packed as message type 0x0907. The body is one status byte, then,
 * only when the status is 0, a room int, a port int and the URL bytes. The parsing constructor
 * reads this body from offset 17 of the buffer kept by JspxMessage. messagePack writes the same
 * order and passes it to generalMessagePack with the type code.
 */
package com.evlerex.jslauncher.socket.playback;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

//回放请求应答
public class AnyChatPlaybackPlayAnswer extends JspxMessage {

    private static final long serialVersionUID = -5686248409209664855L;

    //    状态
    private byte commandtype;


    //    房间号
    private int room;
    //    端口
    private int port;

    //    地址
    private String url;


    public AnyChatPlaybackPlayAnswer() {
    }

    public AnyChatPlaybackPlayAnswer(IoBuffer iobuffer) {
        super(iobuffer);
        commandtype = getIobuffer().get(17);

        if (commandtype==0){
            room = getIobuffer().getInt(18);
            port = getIobuffer().getInt(22);
            int iolimit = getIobuffer().limit();
            // The URL runs from offset 26 up to two bytes before the limit. For example, limit 60
            // gives 60 - 26 - 2 = 32 URL bytes. A nonzero status leaves room, port and url at
            // their defaults.
            url = CodeUtils.ioToStr(getIobuffer().getSlice(26, iolimit - 26 - 2));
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
        IoBuffer iobuffer = IoBuffer.allocate(10);
        iobuffer.setAutoExpand(true);

        iobuffer.put(commandtype);

        if (commandtype==0){
            iobuffer.putInt(room);
            iobuffer.putInt(port);
            // No URL length is written, because the reader infers it from where the message ends;
            // url must not be null when the status is 0.
            iobuffer.put(url.getBytes());
        }



        iobuffer.flip();
        return generalMessagePack(iobuffer, (short) 0x0907);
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
