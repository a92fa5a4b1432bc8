/*
 * Security handler for file lists; its constructor hands the superclass the two codes FileView and
 * FileAdd.
 */
package ru.weldalix.metainfo.server.spi.ui;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.ui.FileList;

@Component
public class FileListHandler
        extends AbstractSecurityContentHandler<FileList>
{
    public FileListHandler()
    {
        super("FileView", "FileAdd");
    }
}
