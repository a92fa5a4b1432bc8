/*
 * Supplies file list CSS from the shared object list styles followed by the file-specific rules.
 */
package ru.weldalix.objectlist.client.celllist.filelist;

import ru.weldalix.objectlist.client.celllist.CellListResources;

/**
 * Css для списков файлов
 */
public interface FileListResources extends CellListResources
{
    @Override
    @Source({"ru/weldalix/objectlist/client/celllist/ObjectCellList.css", "FileCellList.css"})
    CellListStyle cellListStyle();
}
