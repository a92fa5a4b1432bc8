/*
 * Supplies the file-list texts for the shared object list admin code by reading them from the
 * common message bundle.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist;

import com.google.gwt.i18n.client.LocalizableResource;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminAllMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseAdminMessages;

/**
 * Реализация интерфейса <code>ObjectListBaseAdminMessages</code>, для вставки специфичных для Списка файлов
 * сообщений.
 */
@LocalizableResource.DefaultLocale("ru")
public class FileListAdminMessages implements ObjectListBaseAdminMessages<FileList>
{
    /**
     * Сообщения.
     */
    @Inject
    ObjectListBaseAdminAllMessages messages;

    @Override
    public String bindMessage()
    {
        // Text used as the first part of the help text for a file list content.
        return messages.bindMessageFileList();
    }

    @Override
    public String helpMessage()
    {
        // Help text that is specific to file list contents.
        return messages.helpMessageFileList();
    }
}
