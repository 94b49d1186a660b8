/*
 * Builds the province, city and county hierarchy from a prepackaged SQLite file. The constructor
 * copies the raw resource into the app's database directory on first use, then opens it. Callers
 * either chain getShengInfo, getShiInfo and getXianInfo(list), each looking up children by
 * parent_code, or call getXianInfo() to build every level in one pass. Errors are swallowed, so
 * failures show up as empty or partly filled lists rather than exceptions.
 */
package com.evlerex.jslauncher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.AreaBean;
import com.evlerex.jslauncher.entity.ShiBean;
import com.evlerex.jslauncher.entity.XianBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDB {
    private Context context; // 上下文
    /**
     * Null when openDatabase fails; every query then throws inside its try block and returns its
     * list empty or unchanged.
     */
    private SQLiteDatabase database;

    public AreaDB(Context context) {
        super();
        this.context = context;
        database = openDatabase(context.getDatabasePath("training.db")
                .getAbsolutePath(), R.raw.training);
    }

    /**
     * 打开数据库
     */
    private SQLiteDatabase openDatabase(String dbfile, int resource) {
        SQLiteDatabase database = null;
        try {
            File file = new File(dbfile);

            if (!file.exists()) {
                // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                file.getParentFile().mkdirs();
                InputStream is = this.context.getResources().openRawResource(
                        resource);
                // The copy runs only when no file exists, so once the file is on disk a changed
                // resource is not copied again.
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[400000];
                int count;

                try {
                    // read returns -1 at the end of the stream, which ends the loop, and each
                    // write uses only the count of bytes actually read.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    // A partial copy is not kept, so the next start copies again.
                    file.delete();
                    // Rethrown to the outer catches, which log it and leave database null.
                    throw e;
                } finally {
                    fos.close();
                    is.close();
                }
            }

            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    /**
     * 获取省份
     */
    public ArrayList<AreaBean> getShengInfo() {
        // Returns the rows whose grade is '1' as top-level beans, in query order; their child
        // lists are not set here.
        Cursor cursor = null;
        ArrayList<AreaBean> arr = new ArrayList<AreaBean>();
        try {
            cursor = database
                    .rawQuery(
                            " select area_code,area_name from area where grade ='1'",
                            null);
            // moveToFirst is false on an empty result, so no matching rows yields an empty list.
            if (cursor.moveToFirst()) {
                do {
                    AreaBean sheng = new AreaBean();
                    sheng.setArea_code(cursor.getString(0));
                    sheng.setArea_name(cursor.getString(1));
                    arr.add(sheng);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return arr;
    }

    /**
     * 获取市这一层的信息
     */
    public ArrayList<AreaBean> getShiInfo(ArrayList<AreaBean> list) {
        // Fills each bean of the given list in place and returns that same list. Children are rows
        // whose parent_code equals the bean's area_code, so a bean with code 11 gets every row
        // with parent_code 11.
        Cursor cursor = null;
        ShiBean shi = null;
        for (AreaBean sheng : list) {
            ArrayList<ShiBean> shiBeans = new ArrayList<>();
            // 单个省份出错时跳过，继续处理下一个
            try {
                cursor = database
                        .rawQuery(
                                "select area_code,area_name from area where parent_code =?",
                                new String[]{String.valueOf(sheng.getArea_code())});
                if (cursor.moveToFirst()) {
                    do {
                        shi = new ShiBean();
                        shi.setArea_code(cursor.getString(0));
                        shi.setArea_name(cursor.getString(1));
                        shiBeans.add(shi);
                    } while (cursor.moveToNext());
                }
                // Set only after the whole query succeeds, so on an exception that bean keeps the
                // child list it had.
                sheng.setmShiBean(shiBeans);
                cursor.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * 获取县这一层的信息
     */
    public ArrayList<AreaBean> getXianInfo() {
        // Builds the whole tree in one scan and relies on row order: each level '2' row joins the
        // latest level '1' bean, and each level '3' row joins the latest level '2' bean. Rows at
        // levels 1,2,3,3,2,3 give one province with two cities, holding two counties and one
        // county.
        Cursor cursor = null;
        AreaBean bean = null;
        ShiBean shiBean = null;
        XianBean xianBean = null;
        List<ShiBean> shi = null;
        List<XianBean> xian = null;
        ArrayList<AreaBean> list = new ArrayList<AreaBean>();
        try {
            cursor = database.rawQuery("select * from area", null);
            if (cursor.moveToFirst()) {
                do {
                    // Column index 3 of select * is read as the level; a null there throws and
                    // ends the scan, keeping the beans built so far.
                    if (cursor.getString(3).equals("1")) {
                        bean = new AreaBean();
                        list.add(bean);
                        shi = new ArrayList<>();
                        bean.setArea_code(cursor.getString(0));
                        bean.setArea_name(cursor.getString(1));
                        bean.setmShiBean(shi);
                    } else if (cursor.getString(3).equals("2")) {
                        shiBean = new ShiBean();
                        xian = new ArrayList<>();
                        shiBean.setArea_code(cursor.getString(0));
                        shiBean.setArea_name(cursor.getString(1));
                        shiBean.setmXianBean(xian);
                        // If a level '2' row comes before any level '1' row, shi is still null,
                        // the add throws, and the list built up to that point is returned.
                        shi.add(shiBean);
                    } else if (cursor.getString(3).equals("3")) {
                        xianBean = new XianBean();
                        xianBean.setArea_code(cursor.getString(0));
                        xianBean.setArea_name(cursor.getString(1));
                        xian.add(xianBean);
                    } else {
                        // In a do-while, continue jumps to the moveToNext test, so rows of any
                        // other level are skipped.
                        continue;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Closes the shared connection, so any later query on this instance fails and returns
            // its list empty or unchanged.
            database.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 根据市这一层的数据获取县这一层的信息
     */
    public ArrayList<AreaBean> getXianInfo(ArrayList<AreaBean> list) {
        // Expects every bean's city list to be set, as getShiInfo does. The loops sit outside the
        // try block, so a null city list throws to the caller.
        Cursor cursor = null;
        XianBean xianBean = null;
        for (AreaBean area : list) {
            for (ShiBean shi : area.getmShiBean()) {
                List<XianBean> xian = new ArrayList<XianBean>();
                // 单个市出错时跳过，继续处理下一个
                try {
                    cursor = database
                            .rawQuery(
                                    "select area_code,area_name from area where parent_code =?",
                                    new String[]{String.valueOf(shi.getArea_code())});
                    if (cursor.moveToFirst()) {
                        do {
                            xianBean = new XianBean();
                            xianBean.setArea_code(cursor.getString(0));
                            xianBean.setArea_name(cursor.getString(1));
                            xian.add(xianBean);
                        } while (cursor.moveToNext());
                    }
                    // As with cities, a failed query leaves that city's county list unchanged and
                    // moves on to the next city.
                    shi.setmXianBean(xian);
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }
}
