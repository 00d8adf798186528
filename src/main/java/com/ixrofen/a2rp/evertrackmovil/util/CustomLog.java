/*
 * Builds a filtered logcat dump of the app's own process and offers it for sending by e-mail, and
 * also keeps a lazily created singleton that points at a log file on external storage. The
 * singleton is made on the first getInstance call, and createFile is its only method with a body.
 * sendLog is static and does not use the singleton's file: it writes its own file, starts an
 * e-mail chooser with that file attached, and then clears the logcat buffer. Both the constructor
 * and sendLog write the shared static TAG.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import com.ixrofen.a2rp.evertrackmovil.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CustomLog {

    /**
     * Overwritten by every sendLog call with the caller's class name, so createFile logs under
     * whichever tag was set last.
     */
    private static String TAG;
    private static CustomLog INSTANCE = null;

    /**
     * Assigned only in the constructor, which createFile can rely on because it needs an instance
     * to be called.
     */
    private static File file;
    private static final String fileName = "ixrofen.log";

    /**
     * -d dumps the current buffer and exits, so the read loop ends; threadtime puts the pid in the
     * third column, which the filter reads.
     */
    private final static String command = "logcat -d -v threadtime *:*";

    private CustomLog() {
        TAG = getClass().getName();

        //alojamos la instancia en la SD
        file = new File(Environment.getExternalStorageDirectory(),fileName);
    }

    public static CustomLog getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomLog();
        }
        return INSTANCE;
    }

    /**
     * Returns true if the file is already there or createNewFile finishes without an exception,
     * and false after a logged IOException.
     */
    public boolean createFile() {
        if(file.exists()) {
            return true;
        }
        try {
            file.createNewFile();
            return true;
        }catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    public void addLog() {

    }

    public void removeLog() {

    }

    @RequiresPermission(allOf = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    public static void sendLog(Context context) {

        TAG = context.getClass().getName();
        Log.d(TAG, "Util - sendLog()");

        final File f = new File (Environment.getExternalStorageDirectory(),"appLog.log");
        int pid = android.os.Process.myPid();

        try{

            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log=new StringBuilder();
            String line = "";

            // Solo se guardan las líneas del proceso actual
            while ((line = bufferedReader.readLine()) != null) {
                // threadtime lines are "date time pid tid level tag: message"; the pid is the third field.
                String[] campos = line.trim().split("\\s+");
                // With myPid 1234, a line whose third token is "1234" is kept; a blank line splits
                // to one empty token and fails the length check.
                if(campos.length > 2 && campos[2].equals(String.valueOf(pid))) {
                    log.append(line).append("\n");
                }
            }
            bufferedReader.close();
            process.destroy();

            // FileWriter(File) truncates, so each call replaces the earlier dump;
            // try-with-resources closes the writer even if write fails.
            try (FileWriter fichero = new FileWriter(f)) {
                fichero.write(log.toString());
            }

            String to[] = {"dev.one@mail.example","dev.two@mail.example"};
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("email"));
            emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+f.getPath()));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Ixrofen Movil "+context.getPackageName());
            emailIntent.setType("text/plain");
            Intent intent = Intent.createChooser(emailIntent, context.getString(R.string.dash_choose_sent_email));
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }catch(Exception e) {
            // Any failure, including a missing e-mail app, ends the method here, so the buffer is
            // not cleared.
            Log.e(TAG,e.toString());
            return;
        }

        // Runs only once the log was written and the chooser started. logcat -c clears the
        // buffer, so the next dump starts empty.
        try {
            Runtime.getRuntime().exec("logcat -c");
        }catch (IOException e) {
            Log.e(TAG,e.toString());
        }
    }
}
