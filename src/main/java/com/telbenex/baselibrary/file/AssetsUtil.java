/*
 * Reads a text file from the app's assets through the context held by ContextUtil and joins its
 * lines with no separator between them. If opening or reading fails, it prints the stack trace and
 * returns null.
 */
package com.telbenex.baselibrary.file;

import com.telbenex.baselibrary.context.ContextUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetsUtil {
    public static String getFromAssets(String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(ContextUtil.context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
