/*
 * Exercises the DBDao singleton's replace, query and remove on entity classes, and the open of a
 * database left at version 2. Each test writes rows through DBDao and reads them back with a where
 * clause and string arguments, checking columns, order, replacement by key and database-assigned
 * ids. The last test builds an old database file by hand before DBDao.init so that the
 * OfflineMessage table must appear during the upgrade.
 */
package com.evlerex.jslauncher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.evlerex.jslauncher.db.inject.InjectUtils;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.InfoHistory;
import com.evlerex.jslauncher.entity.OfflineMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rows go through DBDao as MainModel and OfflineMessage use it. */
@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {

    /**
     * Derives the coach number and JSON from num, so each column's round trip is checked against a
     * value unique to the row.
     */
    private static InfoDBBean.StudentInfo student(String num, int state, long updateTime) {
        InfoDBBean.StudentInfo info = new InfoDBBean.StudentInfo();
        info.setNum(num);
        info.setCoachNum("C" + num);
        info.setJson("{\"stunum\":\"" + num + "\"}");
        info.setState(state);
        info.setUpdateTime(updateTime);
        return info;
    }

    @Test
    public void superclassFieldsComeBackInTheOrderTheWhereAsksFor() {
        DBDao dao = DBDao.getInstance();
        dao.replace(student("S2", InfoDBBean.StudentInfo.LOGIN, 200));
        dao.replace(student("S1", InfoDBBean.StudentInfo.LOGIN, 100));
        dao.replace(student("S3", InfoDBBean.StudentInfo.LOGOUT, 50));
        // The clause carries an "order by" after the condition, so query must pass it into the SQL
        // as it stands. That is why S1 (updateTime 100) comes before S2 (200) although S2 was
        // written first.
        String where = "state=? order by updateTime";
        // The literal 1 must equal the stored value of StudentInfo.LOGIN, so that S1 and S2 match
        // and S3 (LOGOUT) does not.
        String[] login = {String.valueOf(1)};

        List<InfoDBBean.StudentInfo> rows = dao.query(InfoDBBean.StudentInfo.class, where, login);
        assertEquals(2, rows.size());
        assertEquals("S1", rows.get(0).getNum());
        assertEquals("CS1", rows.get(0).getCoachNum());
        assertEquals("{\"stunum\":\"S1\"}", rows.get(0).getJson());
        assertEquals(100, rows.get(0).getUpdateTime());
        assertEquals("S2", rows.get(1).getNum());

        // The primary key replaces the row.
        dao.replace(student("S1", InfoDBBean.StudentInfo.LOGOUT, 300));
        rows = dao.query(InfoDBBean.StudentInfo.class, where, login);
        assertEquals(1, rows.size());
        assertEquals("S2", rows.get(0).getNum());
    }

    @Test
    public void autoIncrementKeyIsLeftToTheDatabase() {
        DBDao dao = DBDao.getInstance();
        // No id is set, so distinct ids can come only from the database.
        dao.replace(new OfflineMessage(new byte[]{1}, 7, "ClassHourRecordRequest"));
        dao.replace(new OfflineMessage(new byte[]{2}, 8, "ClassHourRecordRequest"));
        List<OfflineMessage> rows = dao.query(OfflineMessage.class, "typeName=?", new String[]{"ClassHourRecordRequest"});
        assertEquals(2, rows.size());
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());

        // Removes by message ID, given as a string argument, which leaves only the row with msgId
        // 8.
        dao.remove(OfflineMessage.class, "msgId=?", new String[]{"7"});
        // A null where clause and null arguments return every row.
        rows = dao.query(OfflineMessage.class, null, null);
        assertEquals(1, rows.size());
        assertEquals(8, rows.get(0).getMsgId());
    }

    @Test
    public void offlineMessagesAreKeptAfterAnUpgradeFromVersion2() {
        Application app = RuntimeEnvironment.getApplication();
        // an install at version 2, before the OfflineMessage table
        app.deleteDatabase("jzj_vehicle.db");
        SQLiteDatabase old = app.openOrCreateDatabase("jzj_vehicle.db", 0, null);
        old.execSQL(InjectUtils.createTable(InfoHistory.class));
        old.setVersion(2);
        old.close();
        // init opens the file at the current version, which runs the upgrade from 2. The save
        // below fails unless that upgrade created the OfflineMessage table.
        DBDao.init(app);

        new OfflineMessage(new byte[]{1}, 7, "ClassHourRecordRequest").save();
        assertEquals(1, OfflineMessage.queryAll(null).size());
    }
}
