/*
 * Writes network error records to a text file on external storage. handlerMsg builds each record
 * from a timestamped banner, the stored user's phone number when there is one, and the given text.
 * It appends the record to neterr-spsp.txt, or recreates the file with only this record when the
 * file is empty, missing or at the size limit. Exceptions raised while doing this are swallowed
 * and do not reach the caller.
 */
package com.dordator.android.spsp.app.utils;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class netErrHandler {
    //收集网络出错信息！
    public static void handlerMsg(String neturl) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String curtime = formatter.format(curDate);
            String logHead = "\n\n\n================================================================\n\n";
            logHead = logHead + curtime + "\n\n" + "================================================================\n\n";
            JSONObject object = PreferencesUtil.getInstatnce(MyApplication.getInstanse()).getUser(MyApplication.getInstanse());
            String result = "";

            String usrinfo = "";
            // With no stored user, the account line is left out.
            if (object != null) {
                String name = object.getString("phone");
                usrinfo = "账号： " + name + "\n\n  =================   ";

            }
            result = logHead + usrinfo + neturl;

            String fileName = "neterr-spsp.txt";

            // When external storage is not mounted, the record is dropped.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                String path = Environment.getExternalStorageDirectory() + "/crash-spsp/";
                File f2 = new File(path + fileName);
                // length() is 0 for a file that does not exist, so a missing file takes the
                // rewrite branch.
                long l = f2.length();
                // For example, a 150000-byte file gets the record appended. A 0-byte file or one
                // of 200000 bytes or more is overwritten, which keeps the log near that size.
                if (l > 0 && l < 200000) {
                    addContent(path + fileName, result.toString());
                } else {

                    File dir = new File(path);
                    // The directory must exist before the file is opened, or FileOutputStream
                    // fails.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    BufferedWriter out = null;

                    try {
                        // Without the append flag, this stream truncates the existing file.
                        OutputStreamWriter write = new OutputStreamWriter(
                                new FileOutputStream(path + fileName),
                                Charset.forName("UTF-8"));
                        out = new BufferedWriter(write, 8 * 1024);
                    } catch (Exception e) {

                    }
                    try {
                        out.write(result);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the file in append mode as UTF-8 with an 8 KB buffer; failures are printed rather than
     * thrown.
     */
    public static void addContent(String fileName, String content) {
        BufferedWriter out = null;

        try {
            OutputStreamWriter write = new OutputStreamWriter(
                    new FileOutputStream(fileName, true),
                    Charset.forName("UTF-8"));
            out = new BufferedWriter(write, 8 * 1024);
        } catch (Exception e) {

        }

        try {
            try {
                out.write(content);
                out.flush();
            } finally {
                // Closing in finally releases the file even when the write fails.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
