// Stand-in for YCWebView (com.ycbjie.webviewlib): not served here; what an X5WebView reports to its page.
package com.ycbjie.webviewlib.inter;

public interface InterWebListener {

    /** The page finished loading: hide the progress bar. */
    void hindProgressBar();

    /** The page could not be loaded; type is the WebViewClient error code. */
    void showErrorView(int type);

    /** Loading progress, 0 to 100. */
    void startProgress(int newProgress);

    /** The page's title. */
    void showTitle(String title);
}
