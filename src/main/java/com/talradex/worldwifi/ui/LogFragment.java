/*
 * Shows a text log file in a scrolling view and keeps adding lines as the file grows. A background
 * thread reads the file line by line, polling once a second at its end, and posts each line
 * through a Handler so the view is changed only on the handler's thread. A FileObserver on the
 * files directory watches the log's name and posts a LogRefreshRunnable when the file is created,
 * deleted or shrinks. onCreate must run first, since it sets the path, handler and observer that
 * onStart relies on; onStart and onStop pair reading with watching.
 */
package com.talradex.worldwifi.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talradex.worldwifi.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

public class LogFragment extends Fragment implements Runnable {

    /**
     * Replaced on each startReading and closed by stopReading after the thread has exited.
     */
    private BufferedReader reader;
    /**
     * volatile so the false written by stopReading on the UI thread is seen by the loop in run on
     * the reader thread.
     */
    private volatile boolean running;
    private Handler handler;
    private String logPath;
    private FileObserver observer;
    TextView logView;
    private Thread readerThread;
    LogScrollView scrollView;

    class LogFileObserver extends FileObserver {

        final LogFragment fragment = LogFragment.this;

        /**
         * Both initializers read logPath when the observer is built, so logPath must be set first.
         * lastLength starts at the file's size at that moment, which is 0 if the file does not
         * exist.
         */
        private final File file = new File(logPath);
        private long lastLength = file.length();

        public LogFileObserver(String path) {
            // Watches a directory, so each event's path is the name of the child that changed,
            // which onEvent filters.
            super(path, FileObserver.MODIFY | FileObserver.CREATE | FileObserver.DELETE);
        }

        private void scheduleReload() {
            // Posted through the fragment's handler, so the refresh runs on the handler's thread,
            // not the observer's.
            handler.post(new LogRefreshRunnable(this));
        }

        @Override
        public void onEvent(int event, String path) {
            // Events for other files in the directory, and events with no name, are ignored.
            if (path != null && path.equals("charon.log")) {
                switch (event) {
                    case FileObserver.MODIFY:
                        long length = file.length();
                        // A file shorter than last seen means it was truncated or rewritten, e.g.
                        // 5000 bytes then 120. Growth alone is left to the reader thread's
                        // polling.
                        if (length < lastLength) {
                            scheduleReload();
                        }
                        // Recorded on every modify, so the next comparison uses the latest size.
                        lastLength = length;
                        return;
                    case FileObserver.CREATE:
                    case FileObserver.DELETE:
                        // Creation or deletion of the log schedules a reload whatever its size.
                        scheduleReload();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    final void startReading() {
        try {
            reader = new BufferedReader(new FileReader(logPath));
        } catch (FileNotFoundException e) {
            // A missing log yields an empty reader, so the thread starts and only polls at end of
            // input; it never reopens the path on its own.
            reader = new BufferedReader(new StringReader(""));
        }
        // Cleared first, so a restart shows the file from its start without the lines read before.
        logView.setText("");
        running = true;
        // Each start makes a new thread over this fragment's run. The previous one must be stopped
        // first, because readerThread and reader are overwritten.
        readerThread = new Thread(this);
        readerThread.start();
    }

    /**
     * Clears the flag and interrupts the thread so its sleep ends at once; join waits until it has
     * exited, then the reader is closed before a restart.
     */
    final void stopReading() {
        try {
            running = false;
            readerThread.interrupt();
            readerThread.join();
            reader.close();
        } catch (InterruptedException | IOException e) {
        }
    }

    public void appendLine(String line) {
        // Called on the reader thread. Posting hands the line to the handler's thread, because
        // views must not be changed from the reader thread.
        handler.post(new LogLineRunnable(this, line));
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logPath = getActivity().getFilesDir() + File.separator + "charon.log";
        // Created on the calling thread's looper, so every posted runnable runs on that thread.
        handler = new Handler();
        // Built after logPath is set, because the observer's field initializers read it. It
        // watches the directory rather than the file, so creation and deletion of the file are
        // seen.
        observer = new LogFileObserver(getActivity().getFilesDir().getAbsolutePath());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.log_fragment, null);
        logView = view.findViewById(R.id.log_view);
        scrollView = view.findViewById(R.id.scroll_view);
        return view;
    }

    public void onStart() {
        super.onStart();
        startReading();
        // Reading starts before watching, and onStop undoes them in reverse order.
        observer.startWatching();
    }

    public void onStop() {
        super.onStop();
        observer.stopWatching();
        // stopReading blocks until the reader thread exits; the interrupt cuts its one-second
        // sleep short.
        stopReading();
    }

    public void run() {
        while (running) {
            try {
                // readLine returns null at end of file, and later calls return text appended
                // since, so sleeping and retrying follows the file as it grows.
                String line = reader.readLine();
                if (line == null) {
                    // An interrupt from stopReading throws here and ends the loop through the
                    // catch.
                    Thread.sleep(1000);
                } else {
                    appendLine(line);
                }
            } catch (Exception e) {
                // Any read error or interrupt ends the thread without reporting.
                return;
            }
        }
    }
}
