/*
 * Runs a command from the RootCommand enum as a child process and returns its standard output as a
 * list of lines. The enum's single entry runs which with the argument su.
 */
package com.garreno.teltalio.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellExecutor {


    public ArrayList runCommand(RootCommand command) {

        ArrayList output = new ArrayList();
        BufferedReader reader = null;


        // Start the process
        Process process;
        try {
            process = Runtime.getRuntime().exec(command.command);
        } catch (Exception e) {
            // Null rather than an empty list signals that the process could not be started.
            return null;
        }

        // Set up the writer
        new BufferedWriter(
                new OutputStreamWriter(process.getOutputStream()));

        // Grab the results
        reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

        // Read output

        String shellOut = null;
        try {
            while ((shellOut = reader.readLine()) != null) {
                output.add(shellOut);
            }
        } catch (Exception e) {
            // A read failure is logged, and the lines read so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                process.getOutputStream().close();
            } catch (Exception ignored) {
            }
            // Standard error is not read; the process is destroyed once output ends.
            process.destroy();
        }

        return output;
    }

    public enum RootCommand {
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        String[] command;

        RootCommand(String[] sh) {
            this.command = sh;
        }
    }
}
