/*
 * Runs a command given as an argument array and returns its standard output as a list of lines. It
 * returns null only when the process cannot be started; if reading fails partway, the lines read
 * so far are returned.
 */
package com.melvetro.beeprobe.shell;

import com.melvetro.beeprobe.stats.ProbeLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellExecutor {
    /**
     * Arguments go straight to Runtime.exec with no shell parsing, e.g. {"getprop", "ro.x"}; the
     * read loop blocks until the process closes its output.
     */
    public static ArrayList<String> exec2(String[] args) {
        Process process = null;
        ArrayList<String> ret = new ArrayList<String>();

        try {
            process = Runtime.getRuntime().exec(args);
        } catch (Exception e) {
            if (ProbeLog.debugEnabled) {
                e.printStackTrace();
            }
            return null;
        }

        final BufferedWriter bw =
                new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        final BufferedReader br =
                new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                ret.add(line);
            }
        } catch (Exception e) {
            if (ProbeLog.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            // closes the three pipes and ends the process, so nothing is left open per call
            process.destroy();
        }
        return ret;
    }
}
