package com.cyteno.neo.comm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL passed as the first argument into the "PDFs" folder under the app's external
 * files directory, saved as fileName. It returns null on success or cancel, otherwise an error
 * message text. The listener hears once: true after the whole response is saved, false on a reply
 * other than 200 or an exception; nothing on cancel.
 */
public class DownloadClass extends AsyncTask<String, Integer, String> {
    public DownloadClass(Context context, DownloadComplete downloadComplete) {
        this.context = context;
        this.complete = downloadComplete;
    }

    /**
     * Must be set before execute(), since it names the saved file inside the PDFs folder.
     */
    public void setFileName(String filename) {
        fileName = filename;
    }

    public String getFileName() {
        return fileName;
    }

    public interface DownloadComplete {
        void onCompletion(Boolean result);
    }
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                complete.onCompletion(false);
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            File dir = context.getExternalFilesDir(null);
            File subdir = new File(dir, "/PDFs");
            // mkdir returns false when the folder already exists, so its result is not checked.
            subdir.mkdir();
            Log.i("zo", "DownloadClass]" + subdir.toString() + "/" +
                    fileName);
            output = new FileOutputStream(subdir.toString() + "/" + fileName);

            // Copies the response in 4 KB chunks.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    // On cancel the input is closed early and null is returned, with no completion
                    // reported; the finally block still closes the rest.
                    input.close();
                    return null;
                }
                // total is a long so total * 100 cannot overflow; as an int it would pass the int
                // range past about 21 MB. Example: 1,500 of 3,000 bytes publishes 50.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            output.close();
            complete.onCompletion(true);
        } catch (Exception e) {
            complete.onCompletion(false);
            return e.toString();
        } finally {
            // Each stream is null-checked because an early exception can leave either one
            // unopened.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    private String fileName;
    private Context context;
    private DownloadComplete complete;
}
