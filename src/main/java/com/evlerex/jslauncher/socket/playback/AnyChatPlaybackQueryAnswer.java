/*
 * Query reply, packed as message type 0x0906, carrying a file count and a list of playback
 * records. The parsing constructor walks the body from offset 19. For each record it reads a
 * 2-byte length and hands that slice to AnyChatPlaybackFile. messagePack writes the count and then
 * each list entry's packed bytes behind the same kind of length prefix.
 */
package com.evlerex.jslauncher.socket.playback;

import com.evlerex.communal.device.packet.base.JspxMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

//回放响应
public class AnyChatPlaybackQueryAnswer extends JspxMessage {

    private static final long serialVersionUID = -5686248409209664855L;


    //    查询结果数量
    private short countFile;

    //    视频列表
    private List<AnyChatPlaybackFile> anyChatPlaybackFiles;


    public AnyChatPlaybackQueryAnswer() {
    }

    public AnyChatPlaybackQueryAnswer(IoBuffer iobuffer) {
        super(iobuffer);
        countFile = getIobuffer().getShort(17);

        anyChatPlaybackFiles = new ArrayList<>();

        // tell is the absolute offset of the next length prefix: offset 17 plus the 2-byte count.
        int tell = 19;

        //解析列表，单个文件解析失败时继续下一项
        for (int i = 0; i < countFile; i++) {
            try {
                short count = getIobuffer().getShort(tell);

                AnyChatPlaybackFile anyChatPlaybackFile = new AnyChatPlaybackFile(getIobuffer().getSlice(tell + 2, count));

                anyChatPlaybackFiles.add(anyChatPlaybackFile);

                // This step moves past the prefix and the record; a first record of 68 bytes moves
                // tell from 19 to 89.
                tell = tell + 2 + count;


                int iolimit = getIobuffer().limit();
                // Parsing stops once 10 or fewer bytes remain before the two trailing bytes, even
                // if countFile announces more records.
                if ((iolimit - tell - 2) <= 10) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    public List<AnyChatPlaybackFile> getAnyChatPlaybackFiles() {
        return anyChatPlaybackFiles;
    }

    public short getCountFile() {
        return countFile;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10);
        iobuffer.setAutoExpand(true);

        // countFile is written as set rather than taken from the list size, so the caller must
        // keep the two in step.
        iobuffer.putShort(countFile);

        for (int i = 0; i < anyChatPlaybackFiles.size(); i++) {
            // A fresh instance packs the list entry it is given; the fresh object's own fields
            // play no part.
            byte[] filebyte = new AnyChatPlaybackFile().messagePack(anyChatPlaybackFiles.get(i));

            iobuffer.putShort((short) filebyte.length);
            iobuffer.put(filebyte);
        }


        iobuffer.flip();
        return generalMessagePack(iobuffer, (short) 0x0906);
    }


    public void setAnyChatPlaybackFiles(List<AnyChatPlaybackFile> anyChatPlaybackFiles) {
        this.anyChatPlaybackFiles = anyChatPlaybackFiles;
    }

    public void setCountFile(short countFile) {
        this.countFile = countFile;
    }


}
