/*
 * Finds and removes expired log files. deleteExpiredLogs gets from listMatching every file under
 * LogConfig's log directory whose name contains the suffix, reads the date in front of the suffix
 * and deletes files seven or more whole days old through deleteRecursively. listMatching starts
 * the static foundFiles list afresh, then deleteMatching, deleteMatchingContents and
 * collectMatching recurse through subdirectories and append matching files to it; these three only
 * collect and delete nothing. The delete helpers empty a directory depth-first, carry on past
 * failures and rethrow the last IOException unchecked via sneakyThrow.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileUtils {

    // 删除过期log
    public static void deleteExpiredLogs(Context context, String suffix) {
        if (context == null) {
            return;
        }
        List<File> logList = listMatching(LogConfig.getLogDir(context),suffix);

        for (File file : logList) {
            // The part of each name before the suffix is parsed as LogConfig's date, as in
            // "2026-12-17_android_sdk.log". A name that does not parse is skipped.
            String fileName = file.getName().split(suffix)[0];

            Date logDate;
            try {
                logDate = LogConfig.DATE_FORMAT.parse(fileName);
            } catch (ParseException e) {
                continue;
            }
            Calendar logTime = Calendar.getInstance();
            logTime.setTime(logDate);
            Calendar currentTime = Calendar.getInstance();

            Date date1 =logTime.getTime();
            Date date2 =currentTime.getTime();

            // Only whole days count: a file dated six days back, parsed as that day's midnight and
            // checked at 10:00, is 6 days 10 hours old, so it gives 6 and stays; a day later it
            // gives 7 and is deleted.
            int days=FileUtils.daysBetween(date1,date2);
            android.util.Log.e("FileUtils",days+"");
            if (days >= 7) {
                try {
                    deleteRecursively(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //两个时间相差的天数
    public static int daysBetween(Date date1, Date date2) {
        // The milliseconds apart are divided by 86,400,000 and truncated toward zero: 36 hours
        // gives 1, and a date1 later than date2 gives a negative count.
        long time1 = date1.getTime();
        long time2 = date2.getTime();
        return (int) ((time2 - time1) / (1000 * 3600 * 24));

    }

    public static void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            if (!file.exists())
                throw new FileNotFoundException("File does not exist: " + file);
            if (!file.delete()) {
                throw new IOException("Unable to delete file: " + file);
            }
        }
    }

    public static void deleteContents(File directory) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        File[] files = directory.listFiles();
        if (files == null) {
            throw sneakyThrow(new IOException("Failed to list contents of " + directory));
        }
        // Every entry is tried even after a failure; only the last IOException is kept and
        // rethrown after the loop.
        IOException exception = null;
        for (File file : files) {
            try {
                deleteRecursively(file);
            } catch (IOException e) {
                exception = e;
                continue;
            }
        }
        if (exception != null)
            throw sneakyThrow(exception);
    }

    /**
     * A missing directory is a no-op. Contents go first because File.delete does not remove a
     * non-empty directory.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists())
            return;
        deleteContents(directory);
        if (!directory.delete()) {
            throw new IOException("Unable to delete directory " + directory + ".");
        }
    }

    /**
     * A missing path adds nothing; a path that exists but is not a directory makes
     * deleteMatchingContents throw IllegalArgumentException, which listMatching passes on.
     */
    public static void deleteMatching(File file, String regex) {
        if (!file.exists()) {
            return;
        }
        deleteMatchingContents(file, regex);
    }

    public static void deleteMatchingContents(File directory, String regex) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        // The filter admits every subdirectory, so the recursion also reaches logs in nested
        // folders.
        File[] list = directory.listFiles(new FileNameFilter(regex));
        if (list == null) {
            throw sneakyThrow(new IOException("Failed to list contents of " + directory));
        }
        IOException exception = null;
        for (File file : list) {
            try {
                collectMatching(file, regex);
            } catch (IOException e) {
                exception = e;
                continue;
            }
        }
        if (exception != null)
            throw sneakyThrow(exception);
    }

    public static List<File> listMatching(File file, String pattern) {
        // foundFiles is static: each call points it at a new list and returns that list, holding
        // whatever was collected before any IOException ended the scan.
        foundFiles = new ArrayList<File>();
        try {
            deleteMatching(file, pattern);
        } catch (Exception e) {
            // deleteMatchingContents throws its IOException without declaring it
            if (!(e instanceof IOException)) {
                throw e;
            }
            e.printStackTrace();
        }
        return foundFiles;
    }

    public static List<File> foundFiles = new ArrayList<File>();

    /**
     * Directories recurse back through deleteMatching; files were already name-checked by the
     * filter and are appended to foundFiles as they are.
     */
    public static void collectMatching(File leaf, String regex) throws FileNotFoundException {
        if (leaf.isDirectory()) {
            deleteMatching(leaf, regex);
        } else {
            if (!leaf.exists()) {
                throw new FileNotFoundException("File does not exist: " + leaf);
            }
            foundFiles.add(leaf);
        }
    }


    public static String filePrefix;

    // 抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws: the cast to T is erased at runtime, so the checked exception escapes
        // unwrapped, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Matches the pattern as a plain substring, not a regex: with the suffix _android_sdk.log, a
     * file named yyyy-MM-dd_android_sdk.log passes, a name without it fails, and "*" passes every
     * name.
     */
    public static class FileNameFilter implements FilenameFilter {
        private String pattern;

        public FileNameFilter(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public boolean accept(File dir, String filename) {
            if (new File(dir + File.separator + filename).isDirectory()) {
                return true;
            }
            else if (filename.contains(pattern)) {
                return true;
            } else if (pattern.equals("*")) {
                return true;
            }
            return false;
        }
    }

}
