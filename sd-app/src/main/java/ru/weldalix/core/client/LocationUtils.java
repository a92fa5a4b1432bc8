package ru.weldalix.core.client;

import com.google.gwt.user.client.Window;

/**
 * Утилиты для работы с {@link Window.Location}
 */
public class LocationUtils
{
    /**
     * Возвращает путь к текущему режиму, например по URL 'http://host.example:8080/app/ui/Default.html' вернется '/app/ui/'.
     */
    public static String getPathToCurrentMode()
    {
        // Keeps everything up to and including the last slash, for example "/app/ui/Default.html"
        // becomes "/app/ui/". A path with no slash gives an empty string.
        String path = Window.Location.getPath();
        return path.substring(0, path.lastIndexOf('/') + 1);
    }
}
