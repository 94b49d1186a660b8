/*
 * Stores a message in two places. save writes the raw bytes to a file named by msgId under
 * PhoneApplication.offlineDir, then replaces a table row holding id, msgId and typeName. queryAll
 * reads rows back, and remove deletes the matching rows and the file.
 */
package com.evlerex.jslauncher.entity;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.db.inject.Column;
import com.evlerex.jslauncher.db.inject.Table;
import com.evlerex.jslauncher.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 离线信息
 *
 */
@Table
public class OfflineMessage {
    private static final String TAG = OfflineMessage.class.getSimpleName();
    @Column(primaryKey = true, autoIncrement = true)
    private long id;
    @Column
    private long msgId;
    /**
     * messageBytes is not a column, so the bytes are kept only in the file, and msgId is the link
     * to that file.
     */
    private byte[] messageBytes;
    /**
     * 消息类型的简单类名
     */
    @Column
    private String typeName;

    public OfflineMessage() {
    }

    public OfflineMessage(byte[] messageBytes, long msgId, String typeName) {
        this.messageBytes = messageBytes;
        this.msgId = msgId;
        this.typeName = typeName;
    }

    public static List<OfflineMessage> queryAll(Class clazz) {
        // A null class returns every row; otherwise only rows whose typeName equals the class's
        // simple name.
        if (null == clazz) {
            return DBDao.getInstance().query(OfflineMessage.class, null, null);
        }
        return DBDao.getInstance().query(OfflineMessage.class, "typeName=?",
                new String[]{clazz.getSimpleName()});
    }

    /**
     * Deletes every row with this msgId. The file name is the msgId alone, so two saves with one
     * msgId share a single file, which the later save overwrites.
     */
    public static void remove(long msgId) {
        DBDao.getInstance().remove(OfflineMessage.class, "msgId=?",
                new String[]{String.valueOf(msgId)});
        File file = new File(PhoneApplication.offlineDir, String.valueOf(msgId));
        if (file.exists()) file.delete();
    }

    public long getId() {
        return id;
    }


    public long getMsgId() {
        return msgId;
    }


    public String getTypeName() {
        return typeName;
    }


    public void save() {
        FileUtils.saveFile(messageBytes, PhoneApplication.offlineDir,
                String.valueOf(msgId));
        DBDao.getInstance().replace(this);
        MyLog.i(TAG, "成功入库" + this.toString());
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "OfflineMessage{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", typeName=" + typeName +
                '}';
    }
}
