package com.talradex.worldwifi.ui;

/**
 * Adds one log line to the log view on the UI thread and follows it down unless the user scrolled
 * away.
 */
class LogLineRunnable implements Runnable {

    final LogFragment fragment;
    final String line;

    LogLineRunnable(LogFragment fragment, String line) {
        this.fragment = fragment;
        this.line = line;
    }

    @Override
    public void run() {
        fragment.logView.append(line + "\n");
        // This must run after the append so the new line is part of what gets scrolled to.
        fragment.scrollView.scrollToBottom();
    }
}
