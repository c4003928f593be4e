package com.calvivel.bistrozaim.validation;

/**
 * Keeps the progress, in percent, of the last download DownloadService reported.
 */
public class ProgressNotifier {

    private static int progress;

    public void updateProgress(int percent) {
        progress = percent;
    }
}
