package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Версия AdvListPresenterModeLogicActiveImpl для режима "список файлов".
 * 
 * Таблица скрыта если нет права FileView
 * 
 * @param <R> контекст списка
 * 
 */
public class FileAdvListPresenterModeLogicActiveImpl<R extends ObjectListContext> extends AdvListPresenterModeLogicActiveImpl<FileList, R, ObjectListActive>
{
    /** {@inheritDoc} */
    @Override
    public void init(FileList content, R context)
    {
       // The base init runs first so that table and pager exist before their visibility is set.
       super.init(content,context);
       // Without the FileView permission both the table and the pager are hidden together.
       boolean viewPermission = context.hasPermission(content, "FileView");
       table.setVisible(viewPermission);
       pager.setVisible(viewPermission);
    }
}
