package ru.weldalix.dynaform.client;

/**
 * Native bridge to the page's JavaScript download link.
 */
public class DownloadHelper
{
    /**
     * Сбрасывает ссылку на скачивание, записанную страницей в свойство окна jsDownloadHref
     */
    static native void clearJSDownloadHref()
    /*-{
        $wnd.jsDownloadHref = null;
    }-*/;

    /**
     * @return ссылка на скачивание из свойства окна jsDownloadHref или null
     */
    static native String getJSDownloadHref()
    /*-{
        return $wnd.jsDownloadHref;
    }-*/;
}
