/*
 * Opens a download of a prepared log file by its id, using a URL built from the page's current
 * location.
 */
package ru.weldalix.admin.client.log;

import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Window;

import ru.weldalix.commons.shared.utils.StringUtilities;

/** Предметно-ориентированные утилиты для логов */
public class LogUtils
{
    /** Получает файл лога для сохранения */
    public static void saveLog(Long id)
    {
        // For example, a page path of /app/ and an id of 42 give /app/saveFileLog?id=42.
        UrlBuilder builder = new UrlBuilder().setProtocol(Window.Location.getProtocol())
            .setHost(Window.Location.getHost()).setPath(Window.Location.getPath() + "saveFileLog")
            .setParameter("id", String.valueOf(id));
        String port = Window.Location.getPort();
        // Skipped when the location has no explicit port, since parseInt throws on an empty
        // string.
        if(!StringUtilities.isEmpty(port))
        {
            builder.setPort(Integer.parseInt(port));
        }
        Window.open(builder.buildString(), "_parent", "location=no");
    }
}
