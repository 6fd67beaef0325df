// Stand-in for AppUpdate v2/3 (com.azhon.appupdate): not served here; download events, delivered on
// the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /**
     * @param max      size of the apk in bytes (-1 when the server does not say)
     * @param progress bytes downloaded so far
     */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
