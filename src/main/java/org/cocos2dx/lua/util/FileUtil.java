/*
 * Static file helpers: reading a raw resource into bytes, creating the parent directories of a
 * path, and reading or writing a text file. Failures print a stack trace and return null, false or
 * an empty string instead of throwing.
 */
package org.cocos2dx.lua.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static byte[] getRawFile(Context context, int fileId) {
        try {
            InputStream is = context.getResources().openRawResource(fileId);
            if (is != null) {
                // The buffer size comes from available(), and one read fills it; a read that
                // returns -1 yields null.
                int length = is.available();
                byte[] buffer = new byte[length];

                if (is.read(buffer, 0, length) == -1) {
                    return null;
                }

                is.close();
                return buffer;
            }
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean mkFileDir(String fileName){
        // Only the part before the last separator is created, so "a/b/c.txt" creates "a/b"; a name
        // with no separator returns false.
        if (fileName == null || fileName.length() < 1 || fileName.lastIndexOf(File.separator) == -1)
            return false;
        return mkdir(fileName.substring(0, fileName.lastIndexOf(File.separator)));
    }

    public static boolean mkdir(String dirName){
        if (dirName == null || dirName.length() < 1)
            return false;

        boolean result = false;
        File dir = new File(dirName);

        // Recursion climbs one separator at a time to an existing directory or a separator-free
        // name, then creates each level on the way back; for "x/y" with neither present it makes
        // "x", then "y", and returns false if any level fails.
        if(dir.exists()) {
            result = true;
        } else if (dirName.lastIndexOf(File.separatorChar) == -1){
            result = dir.mkdir() && dir.isDirectory();
        } else {
            if(mkdir(dirName.substring(0, dirName.lastIndexOf(File.separator)))) {
                result = dir.mkdir() && dir.isDirectory();
            }
        }

        return result;
    }

    public static String readFile(String file) {
        String res = "";
        try{
            FileInputStream fin = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            // Only the first line is returned; an empty file gives null, and a failed open leaves
            // the empty string.
            res = reader.readLine();
            reader.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    public static void writeFile(String filePath, String data)
    {
        // This overwrites any existing file, encoding with the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(filePath))
        {
            fos.write(data.getBytes());
            fos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
