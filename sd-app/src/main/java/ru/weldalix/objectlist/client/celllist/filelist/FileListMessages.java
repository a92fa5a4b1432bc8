/*
 * Localized strings for file lists: the size unit, limit-exceeded messages and the size column
 * header.
 */
package ru.weldalix.objectlist.client.celllist.filelist;

import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

@Singleton
public interface FileListMessages extends Messages
{
    @Description("Единицы размера файла, KB")
    String kb();

    String maxFilesCountExceeded();

    String maximumFilesSiseExceeded(int maxSize);
    
    @Description("Заголовок колонки размера")
    String size();
}
