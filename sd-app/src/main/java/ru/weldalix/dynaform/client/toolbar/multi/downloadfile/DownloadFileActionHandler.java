/*
 * Enables the download-files toolbar button with the inherited multi-selection handler logic
 * alone. No extra checks are added; the constructor only passes the assisted action context to the
 * base class.
 */
package ru.weldalix.dynaform.client.toolbar.multi.downloadfile;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;

/** Обработчик тулбарной кнопки по скачиванию файлов */
public class DownloadFileActionHandler extends ActionHandlerMultiImpl<ToolBarActionDownloadFile>
{
    @Inject
    public DownloadFileActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }
}
