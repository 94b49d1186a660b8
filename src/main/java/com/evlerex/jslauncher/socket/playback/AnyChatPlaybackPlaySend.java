/*
 * Playback request, packed as message type 0x0908. The body is an operation byte, then, only when
 * it is 0, the room, the port, a 2-byte path length, the path, and a URL that fills the rest. The
 * parsing constructor reads from offset 17 of JspxMessage's buffer, and messagePack writes the
 * same order before wrapping it with generalMessagePack.
 */
package com.evlerex.jslauncher.socket.playback;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

//回放请求
public class AnyChatPlaybackPlaySend extends JspxMessage {

    private static final long serialVersionUID = -5686248409209664855L;

    //    操作类型
    private byte commandtype;


    //    房间号
    private int room;
    //    地址路径长度
    private short filePathLength;

    //    访问路径
    private String filePath;
    //    Url
    private String url;


    public AnyChatPlaybackPlaySend() {
    }

    public AnyChatPlaybackPlaySend(IoBuffer iobuffer) {
        super(iobuffer);
        commandtype = getIobuffer().get(17);

        if (commandtype == 0) {
            room = getIobuffer().getInt(18);
            port = getIobuffer().getInt(22);
            filePathLength = getIobuffer().getShort(26);
            filePath = CodeUtils.ioToStr(getIobuffer().getSlice(28, filePathLength));

            int iolimit = getIobuffer().limit();
            // The URL starts right after the path and ends two bytes before the limit. With limit
            // 80 and a 20-byte path, it is 80 - 28 - 2 - 20 = 30 bytes.
            url = CodeUtils.ioToStr(getIobuffer().getSlice(28 + filePathLength, iolimit - 28 - 2 - filePathLength));
        }

    }

    public byte getCommandtype() {
        return commandtype;
    }

    public String getFilePath() {
        return filePath;
    }

    public short getFilePathLength() {
        return filePathLength;
    }

    public int getPort() {
        return port;
    }

    //    端口号
    private int port;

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

        if (commandtype == 0) {
            iobuffer.putInt(room);
            iobuffer.putInt(port);
            // The length written is the byte count of the encoded path, not the filePathLength
            // field, so the reader's URL offset matches the bytes actually sent.
            iobuffer.putShort((short) filePath.getBytes().length);
            iobuffer.put(filePath.getBytes());
            // The URL carries no length prefix. filePath and url must both be non-null when
            // commandtype is 0, or getBytes throws.
            iobuffer.put(url.getBytes());
        }


        iobuffer.flip();
        return generalMessagePack(iobuffer, (short) 0x0908);
    }

    public void setCommandtype(byte commandtype) {
        this.commandtype = commandtype;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePathLength(short filePathLength) {
        this.filePathLength = filePathLength;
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
