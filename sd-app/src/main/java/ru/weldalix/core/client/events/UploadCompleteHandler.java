package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события о завершении загрузки файла.
 */
public interface UploadCompleteHandler extends EventHandler
{
    /**
     * Called once for each completed upload.
     */
    void onUploadComplete(UploadCompleteEvent event);
}
