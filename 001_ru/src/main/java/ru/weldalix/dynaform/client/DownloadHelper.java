package ru.weldalix.dynaform.client;

/**
 * Native bridge to the page's JavaScript download link.
 */
public class DownloadHelper
{
    static native void clearJSDownloadHref();

    static native String getJSDownloadHref();
}
