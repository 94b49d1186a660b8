/*
 * Static file helpers for the launcher: they delete files by age or emptiness, read and write
 * whole files as bytes or text, and build the list of recorded video clips for playback queries.
 * getVideoData drives the query path. It builds hour-aligned time bounds, has getFileName walk the
 * day's directory and keep .3gp/.mp4 files whose modification time falls strictly inside the
 * bounds through dateAvaiable, sorts them newest first with listFileSortByModifyTime, then turns
 * each path into an AnyChatPlaybackFile. The methods share no state, and most failures are printed
 * or logged and turned into empty results instead of thrown.
 */
package com.evlerex.jslauncher.utils;

import android.text.TextUtils;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Deletes only the direct children of the directory; File.delete fails on a non-empty
     * subdirectory, so such a child and its contents stay. Does nothing when the argument is
     * missing or is a plain file.
     */
    public static void clearFiles(File file) {
        if (file.exists() && file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.exists()) {
                    child.delete();
                }
            }
        }
    }

    /**
     * Recreates jzj.about inside a jzjprop directory resolved against the process working
     * directory, deleting any old copy first and writing the fixed literal below as its whole
     * content. Write errors are only printed, so the file can be left missing or empty.
     */
    public static void createPwFile() {
        File file = new File("jzjprop");
        if (!file.exists()) {
            file.mkdirs();
        }
        File aboutFile = new File(file, "jzj.about");
        if (aboutFile.exists()) {
            aboutFile.delete();
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(aboutFile));
            bufferedWriter.write("D@&i2v");
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when time lies strictly between the two parsed bounds, both in yyyy-MM-dd
     * HH:mm:ss form and compared in epoch milliseconds, so a time equal to either bound is
     * rejected. For bounds 08:00:00 and 10:00:00 on the same day, a file modified at 09:30 passes
     * and one modified at exactly 10:00:00 does not.
     */
    public static boolean dateAvaiable(long time, String previousDate, String afterDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        Date startDate = null;
        try {
            startDate = simpleDateFormat.parse(previousDate);
            endDate = simpleDateFormat.parse(afterDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time - startDate.getTime() > 0 && endDate.getTime() - time > 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除目录下（含子目录）超过指定时长未修改的文件；
     *
     * @param filepath
     */

    public static boolean delDirectory(String filepath, long timebefor) {
        // flag starts false and becomes true only when at least one subdirectory is met, so the
        // result says whether recursion happened, not whether anything was deleted.
        boolean flag = false;
        File f = new File(filepath);
        // A missing path or a plain file returns false without touching anything.
        if (!f.exists()) {
            return false;
        }
        if (!f.isDirectory()) {
            return false;
        }
        String[] tmplist = f.list();
        File tmpfile;
        for (int i = 0; i < tmplist.length; i++) {
            // Children are joined to the given path with exactly one separator, whether or not
            // filepath already ends in one.
            if (filepath.endsWith(File.separator)) {
                tmpfile = new File(filepath + tmplist[i]);
            } else {
                tmpfile = new File(filepath + File.separator + tmplist[i]);
            }
            // A file is removed when its age, now minus lastModified in milliseconds, exceeds
            // timebefor: with timebefor 86400000, a file last changed 25 hours ago goes and one
            // changed 23 hours ago stays. Directories themselves are never deleted, only emptied
            // of old files.
            if (tmpfile.isFile()) {
                Date now = new Date();
                long temp = now.getTime() - tmpfile.lastModified();
                if (temp > timebefor) {
                    tmpfile.delete();
                }
            }
            // The recursive call's own result is ignored; the subtree is cleaned with the same age
            // limit.
            if (tmpfile.isDirectory()) {
                delDirectory(filepath + "/" + tmplist[i], timebefor);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 将文件转换成byte数组
     *
     * @param filePath 文件路径
     * @return
     */
    public static byte[] file2bytes(String filePath) {
        // An empty array is returned for an empty path, a missing file, or a read error before the
        // copy finishes, so callers cannot tell these apart from an empty file.
        byte[] bt = new byte[0];
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) return bt;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks into a growing buffer; only the len bytes actually
                // read are appended, so a short last chunk adds no padding.
                byte[] b = new byte[1024];
                int len;
                while ((len = fis.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                bt = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bt;
    }

    /**
     * 递归收集指定文件中后缀为3gp和mp4、且修改时间在指定时间段内的文件
     *
     * @param filePath
     */
    public static void getFileName(List<File> fileNameList, File[] filePath, String startTime, String endTime) {
        // filePath can be null when listFiles ran on an unreadable or missing directory; that case
        // adds nothing.
        if (filePath != null) {
            for (File file : filePath) {
                //如果是文件夹就递归
                if (file.isDirectory()) {
                    getFileName(fileNameList, file.listFiles(), startTime, endTime);
                    //如果是文件
                } else {
                    String fileName = file.getName();
                    // The suffix test is case-sensitive, so .MP4 or .3GP files are not collected;
                    // matches are appended to the caller's list in walk order, unsorted.
                    if (fileName.endsWith(".3gp") || fileName.endsWith(".mp4")) {
                        long lastModified = file.lastModified();
                        //符合时间段
                        if (dateAvaiable(lastModified, startTime, endTime)) {
                            fileNameList.add(file);
                        }
                    }
                }
            }
        }
    }

    public static List<AnyChatPlaybackFile> getVideoData(String date, String startHour, String endHour) throws Exception {
        List<AnyChatPlaybackFile> anyChatPlaybackFileList = new ArrayList<>();
        // Clips are looked up under a per-day subdirectory of the video directory named exactly as
        // the date argument.
        File file = new File(PhoneApplication.getVideoDir(), date);
        File[] filePath = file.listFiles();
        // Bounds are whole hours: startHour 08 and endHour 10 give date plus 08:00:00 and date
        // plus 10:00:00, so date must be in yyyy-MM-dd form for dateAvaiable to parse them.
        String startTime = date + " " + startHour + ":00:00";
        String endTime = date + " " + endHour + ":00:00";
        List<File> fileNameList = new ArrayList<>();
        getFileName(fileNameList, filePath, startTime, endTime);
        // The list is sorted in place, newest first, and the same list comes back.
        List<File> fileList = listFileSortByModifyTime(fileNameList);

        for (File fileObject : fileList) {
            String path = null;
            try {
                path = fileObject.getPath();
                // 路径第6、7段分别为教练和学员
                String[] parts = path.split("/");
                // Only files at one exact depth are kept. The absolute path starts with "/", so
                // parts[0] is empty and indexes 6 and 7 are the two directory names just above the
                // file name.
                if (parts.length != 9) {
                    continue;
                }
                String coach = parts[6];
                String student = parts[7];
                // The clip length is the text between the last underscore and the last letter s of
                // the path, so a name ending in _95s.mp4 yields 95; a name without that pattern
                // makes substring or parseShort throw, and the file is only logged and skipped.
                String videoHours = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("s"));
                AnyChatPlaybackFile anyChatPlaybackFile = new AnyChatPlaybackFile();
                anyChatPlaybackFile.setVideoStartTime(fileObject.lastModified());
                anyChatPlaybackFile.setCoach(coach);
                anyChatPlaybackFile.setVideoHours(Short.parseShort(videoHours));
                // The stored path is relative: the video directory's absolute path is removed,
                // leaving the date folder onward.
                anyChatPlaybackFile.setFilePath(path.replace(PhoneApplication.getVideoDir().getAbsolutePath(), ""));
                anyChatPlaybackFile.setStudent(student);
                anyChatPlaybackFileList.add(anyChatPlaybackFile);
            } catch (Exception e) {
                MyLog.e("FileUtils", "文件读取失败:" + path);
            }
        }
        MyLog.i("FileUtils", "查询结果共" + anyChatPlaybackFileList.size() + "条，" + Arrays.toString(anyChatPlaybackFileList.toArray()));
        return anyChatPlaybackFileList;
    }

    /**
     * Sorts the given list itself in descending lastModified order, newest first, and returns the
     * same object; a null or empty list comes back unchanged.
     */
    public static List<File> listFileSortByModifyTime(List<File> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return list;
    }

    /**
     * Running this writes jzjprop/jzj.about under the current working directory.
     */
    public static void main(String[] args) {
        createPwFile();
    }

    /**
     * 读取文件内容，遇到空行停止
     *
     * @param path
     * @return
     */
    public static String readStr(String path) {
        // Reads line by line and stops at the first empty line or at end of file, where readLine
        // returns null; kept lines are joined with no line separators. A missing file or a read
        // error yields an empty string, and lines after a blank one are ignored.
        String str = "";
        File file = new File(path);
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String temp;
                while (true) {
                    temp = bufferedReader.readLine();
                    if (TextUtils.isEmpty(temp)) {
                        break;
                    }
                    stringBuilder.append(temp);
                }
                str = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    /**
     * 去除空目录
     *
     * @param dir
     */
    public static void removeNullFile(File dir) {
        // dirFiles is null for a plain file or for a directory just deleted, which ends the
        // recursion on that branch.
        File[] dirFiles = dir.listFiles();
        if (dirFiles != null) {
            for (int a = 0; a < dirFiles.length; a++) {
                if (dirFiles[a].isDirectory() && dirFiles[a].isDirectory()) {  //判断是文件还是文件夹
                    // A directory is deleted only if it is empty at this moment, and recursion
                    // into its children happens afterwards, so a parent that becomes empty only
                    // once its empty subdirectories are removed survives this pass.
                    if (dirFiles[a].listFiles().length <= 0) {
                        dirFiles[a].delete();  //删除空文件夹
                    }
                }
                removeNullFile(dirFiles[a]);
            }
        }
    }

    /**
     * Writes bytes as the whole content of path/fileName, creating the directory first and
     * deleting any existing file, and returns the absolute path on success. A null directory or a
     * write error returns an empty string.
     */
    public static String saveFile(byte[] bytes, File path, String fileName) {
        String ret = "";
        if (path != null) {
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, fileName);
            if (file.exists()) {
                file.delete();
            }
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bufferedOutputStream.write(bytes, 0, bytes.length);
                bufferedOutputStream.flush();
                ret = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
