/*
 * Holds fixed configuration for the sort-order list editor: the list of column codes, the command
 * code for each column, and the title length limit that the title cell uses. The columns are
 * title, move up, move down and delete. Only the title column uses codes from this package.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * Вспомогательные классы для редактора списка ListSortElement
 */
public class ListSortElementListEditorConstants implements ListEditorConstants<ListSortElement>
{
    /**
     * Each column code maps to the command code run for it. ImmutableMap.of takes alternating keys
     * and values, so the first two arguments form the title pair.
     */
    private static final ImmutableMap<String, String> COLUMN_COMANDS = ImmutableMap.of(
            ListSortElementListEditorColumnFactory.ListSortElementListEditorColumnCode.TITLE,
            ListSortElementListEditorCommandCode.TITLE,
            "listEditorMoveUpColumn", "listEditorMoveUpCommand", //$NON-NLS-1$ //$NON-NLS-2$
            "listEditorMoveDownColumn", "listEditorMoveDownCommand", //$NON-NLS-1$ //$NON-NLS-2$
            "listEditorDeleteColumn", "listEditorDeleteCommand"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Column codes in list order; each one also has an entry in the command map above.
     */
    private static final ImmutableList<String> COLUMNS = ImmutableList
            .of(ListSortElementListEditorColumnFactory.ListSortElementListEditorColumnCode.TITLE,
                    "listEditorMoveUpColumn", "listEditorMoveDownColumn", "listEditorDeleteColumn"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    @Override
    public ImmutableMap<String, String> columnCommands()
    {
        return COLUMN_COMANDS;
    }

    @Override
    public ImmutableList<String> columns()
    {
        return COLUMNS;
    }

    @Override
    public int titleMaxLength()
    {
        // The title cell cuts titles of 28 or more characters to 26 characters plus an ellipsis.
        return TITLE_MAX_LENGTH;
    }

    /**
     * Максимальное количество символов в названии аттрибута
     */
    public static final int TITLE_MAX_LENGTH = 28;
}
