/*
 * Formats a file size as FileListCell.sizeInKb of the value, then a space, then the unit text from
 * FileListMessages.kb. It has no FormatterComponent annotation.
 */
package ru.weldalix.core.shared.attr.formatters;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.objectlist.client.celllist.filelist.FileListCell;
import ru.weldalix.objectlist.client.celllist.filelist.FileListMessages;

/**
 * Форматтер размера файла в килобайтах.
 */
public class FileSizeFormatter extends AbstractFormatter<Long>
{
    @Inject
    FileListMessages fileMessages;

    @Override
    protected String formatNotNull(FormatterContext context, Long value)
    {
        return FileListCell.sizeInKb(value) + " " + fileMessages.kb();
    }
}
