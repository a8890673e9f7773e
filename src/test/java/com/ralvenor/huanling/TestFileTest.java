/*
 * Tests TestFile's copy into a not-yet-existing folder, its error on a missing source, and its
 * main reading a fixed file and logging the first line under tag TZ.
 */
package com.ralvenor.huanling;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TestFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFileCopiesIntoNewFolder() throws Exception {
        File file = tmp.newFile("aa.txt");
        Files.write(file.toPath(), "第一行".getBytes("UTF-8"));
        String dir = tmp.getRoot() + "/out/copies";
        TestFile.copyFile(file.getPath(), dir);
        assertEquals("第一行", new String(Files.readAllBytes(new File(dir, "aa.txt").toPath()), "UTF-8"));
        // fail() throws an AssertionError, which is not an Exception, so the catch below cannot
        // swallow it.
        try {
            TestFile.copyFile(tmp.getRoot() + "/missing.txt", dir);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("文件不存在！"));
        }
    }

    @Test
    public void mainLogsFirstLineOfFile() throws Exception {
        // A fixed path; outside Windows it is a relative folder named E: in the working directory.
        File file = new File("E:/aa.txt");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), "first\nsecond\n".getBytes("UTF-8"));
            TestFile.main(new String[0]);
        } finally {
            // Removes the folder too, which succeeds only when it is empty.
            file.delete();
            file.getParentFile().delete();
        }
        assertEquals("first", ShadowLog.getLogsForTag("TZ").get(0).msg);
    }
}
