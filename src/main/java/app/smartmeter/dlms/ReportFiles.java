/*
 * Keeps dated text logs in a meter_files folder under the app's external files directory.
 * ensureTodayLogFile creates the folder and today's file and prunes files older than seven days,
 * so it must run before getTodayLogFile, which creates only the file. appendLog adds timestamped
 * entries to a given file and copies them to logcat. listReportPaths walks the folder tree and
 * returns every stored file.
 */
package app.smartmeter.dlms;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public abstract class ReportFiles
{
    /**
     * Opens the file in append mode on each call and writes the time, a newline and the text, then
     * a line break and a blank line; an IOException is printed, not thrown.
     */
    public static void appendLog(File logFile, String text)
    {
        String logHeaderSeparator = "\n";

        Log.v("REPORT LOG", text);
        BufferedWriter bufferedWriter = null;

        try
        {
            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            Calendar instance = Calendar.getInstance();
            bufferedWriter.write(new SimpleDateFormat("HH:mm:ss", Locale.UK).format(instance.getTime()) + logHeaderSeparator + text);
            bufferedWriter.newLine();
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch(IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch(IOException e)
            {
            }
        }
    }

    /**
     * Counts the deleted files whose last change is older than now minus nMaxDays; with 7, a file
     * last changed eight days ago is deleted. A null list gives 0, and a failed delete is not
     * counted.
     */
    private static int deleteOldFiles(ArrayList<File> arrayFiles, int nMaxDays)
    {
        int nDeletedFiles = 0;
        if(arrayFiles != null)
        {
            for(File f : arrayFiles)
            {
                if(f.exists())
                {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, -nMaxDays);

                    if(new Date(f.lastModified()).before(cal.getTime()))
                        if(f.delete())
                            nDeletedFiles++;
                }
            }
        }

        return nDeletedFiles;
    }

    /**
     * Walks depth-first with a stack instead of recursion and collects only plain files, so
     * folders are never returned or deleted; a null directory gives null.
     */
    private static ArrayList<File> listFilesRecursively(File directory)
    {
        if(directory == null)
            return null;

        ArrayList<File> logFiles = new ArrayList<>();

        Stack<File> stack = new Stack<>();

        stack.clear();
        stack.push(directory);
        while(!stack.isEmpty())
        {
            File child = stack.pop();
            File[] children = child.listFiles();
            // listFiles() gives null for a missing or unreadable directory
            if(children == null)
                continue;
            for(File f : children)
            {
                if(f.isDirectory())
                    stack.push(f);
                else
                    logFiles.add(f);
            }
        }

        return logFiles;
    }

    /**
     * Returns the absolute paths of all files under the report folder, or an empty list when
     * external storage is unavailable.
     */
    public static ArrayList<String> listReportPaths(Context context)
    {
        File dirStructure = getReportDirectory(context);

        ArrayList<String> arrayFilePaths = new ArrayList<>();
        ArrayList<File> arrayFiles = listFilesRecursively(dirStructure);
        if(arrayFiles != null)
        {
            for(File f : arrayFiles)
            {
                arrayFilePaths.add(f.getAbsolutePath());
            }
        }

        return arrayFilePaths;
    }

    public static File getTodayLogFile(Context context) throws IOException
    {
        File directory = getReportDirectory(context);
        Calendar instance = Calendar.getInstance();
        // Locale.UK keeps the digits ASCII, so the sanitizer removes nothing from the yyyy-MM-dd
        // name.
        String logName = sanitizeFileName(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(instance.getTime())) + ".txt";

        File logFile = new File(directory + File.separator + logName);
        // createNewFile throws IOException when the folder does not exist yet.
        if(!logFile.exists())
            logFile.createNewFile();

        return logFile;
    }

    private static File getReportDirectory(Context context)
    {
        // getExternalFilesDir returns null when shared storage is unavailable; this method then
        // returns null.
        File applicationDirectory = context.getExternalFilesDir(null);
        if(applicationDirectory != null)
            applicationDirectory = new File( applicationDirectory + File.separator + "meter_files" + File.separator);
        return applicationDirectory;
    }

    public static boolean ensureTodayLogFile(Context context) throws IOException
    {
        boolean result = false;
        boolean directoryReady = true;
        File applicationDirectory = getReportDirectory(context);

        if(applicationDirectory != null)
            if(!applicationDirectory.exists())
                directoryReady = applicationDirectory.mkdirs();

        Calendar instance = Calendar.getInstance();
        String logName = sanitizeFileName(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(instance.getTime())) + ".txt";

        File logFile = new File(applicationDirectory + File.separator + logName);
        // The result is true when the file is created now, or when it already exists and the
        // folder existed or was made.
        if(!logFile.exists())
             result = logFile.createNewFile();
        else result = directoryReady;

        // Pruning runs on every call; its count is ignored and does not change the result.
        int nMaxDurationDays = 7;
        ArrayList<File> arrayFiles = listFilesRecursively(applicationDirectory);
        deleteOldFiles(arrayFiles, nMaxDurationDays);

        return result;
    }

    public static String sanitizeFileName(String input)
    {
        // Keeps letters, digits, underscores, hyphens and dots; for example, a/b:c.txt becomes
        // abc.txt.
        return input.replaceAll("[^a-zA-Z0-9_\\-.]", "");
    }


    /** The paths of the report files kept so far, for the script bridge. */
    public static ArrayList<String> getErrorLogs(Context context) {
        return listReportPaths(context);
    }

    /**
     * Works like getTodayLogFile and, like it, needs the folder to exist.
     */
    public static File getTodaysReport(Context context) throws IOException {
        return getTodayLogFile(context);
    }
}
