/*
 * Holds two standalone file helpers. copyFile copies one file into a directory in 8 KB chunks and
 * rethrows any failure after closing both streams. read, test and test1 share the static
 * responseList: read refills it from a fixed path, and test then logs its first line under tag
 * "TZ".
 */
package com.ralvenor.huanling;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

public class TestFile {
    /**
     * Replaced by a new list on every read call and consumed by test1.
     */
    private static ArrayList<String> responseList;

    public static void copyFile(String file, String directory) throws Exception {
        FileInputStream in = null;
        FileOutputStream out = null;
        File f = new File(file);
        File dir = new File(directory);
        if (!f.exists()) {
            // Missing sources and non-file paths fail before any directory is created.
            throw new Exception("文件不存在！" + f.getAbsolutePath());
        } else if (!f.isFile()) {
            throw new Exception("不是文件！");
        } else {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            // The target keeps the text after the last "/": "/sdcard/a/b.txt" copies to
            // directory/b.txt, and a path with no "/" is used whole.
            File target = new File(directory + File.separator + file.substring(file.lastIndexOf("/") + 1));
            try {
                in = new FileInputStream(f);
                out = new FileOutputStream(target);
                byte[] b = new byte[8192];
                while (true) {
                    int read = in.read(b);
                    if (read == -1) {
                        break;
                    }
                    out.write(b, 0, read);
                    // Flushes after every chunk rather than once at the end.
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception closeError) {
                        System.out.println("关闭输入流错误！");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception closeError) {
                        System.out.println("关闭输出流错误！");
                    }
                }
                throw e;
            } catch (Throwable th) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception closeError) {
                        System.out.println("关闭输入流错误！");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception closeError) {
                        System.out.println("关闭输出流错误！");
                    }
                }
                throw th;
            }
            // Reached only when the copy loop ends at end of input; close failures here are
            // printed, not thrown.
            try {
                in.close();
            } catch (Exception e) {
                System.out.println("关闭输入流错误！");
            }
            try {
                out.close();
            } catch (Exception e) {
                System.out.println("关闭输出流错误！");
            }
        }
    }

    public static String read() {
        // Resets the list before the existence check, so a missing file leaves it empty rather
        // than holding earlier lines.
        responseList = new ArrayList<>();
        try {
            File myFile = new File("E:/aa.txt");
            if (!myFile.exists()) {
                return "";
            }
            BufferedReader in = new BufferedReader(new FileReader(myFile));
            try {
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    responseList.add(line);
                }
            } finally {
                // Closes the reader even when readLine throws; the catch below then returns "".
                in.close();
            }
            // Every path returns "", so callers get the lines only through responseList.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void test() {
        read();
        test1(responseList);
    }

    /**
     * Removes and logs only the first line; an empty list logs nothing.
     */
    public static void test1(ArrayList<String> logList) {
        if (logList.isEmpty()) {
            return;
        }
        String first = logList.remove(0);
        try {
            Log.i("TZ", first);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        test();
    }
}
