/*
 * Navigates the browser to the current URL with the query parameter sessionTerminated set to true,
 * replacing any existing value, which reloads the page.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Window;

public class WindowReloadHelper
{
    public static void sessionTerminatedWindowReload()
    {
        UrlBuilder builder = Window.Location.createUrlBuilder();
        String queryName = "sessionTerminated";
        builder.setParameter(queryName, "true");
        String url = builder.buildString();
        Window.Location.assign(url);
    }
}
