/*
 * Supplies the tab list editor with its visible column order, the mapping from column codes to
 * command codes, and the caption length limit. All of these are fixed immutable values shared by
 * every instance.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.metainfo.shared.ui.Tab;

public class EditTabListConstants implements ListEditorConstants<Tab>
{
    /**
     * saveTabListColumn is absent from COLUMNS. It is a virtual column that the click handler
     * substitutes for editTabListColumn while a row is in edit mode, so it is mapped here
     * alongside the visible columns. listEditorTitleColumn has no command, so it has no entry.
     */
    private static final ImmutableMap<String, String> COLUMN_COMANDS = ImmutableMap.<String, String>builder()
            .put("editTabListColumn", EditTabListCommandCode.EDIT)
            //Комманды проверки сохранения текста поля
            .put("saveTabListColumn", EditTabListCommandCode.SAVE)
            .put("listEditorMoveUpColumn", EditTabListCommandCode.MOVE_UP)
            .put("listEditorMoveDownColumn", EditTabListCommandCode.MOVE_DOWN)
            .put("listEditorDeleteColumn", EditTabListCommandCode.DELETE)
            .build();
    private static final ImmutableList<String> COLUMNS = ImmutableList.of("editTabListColumn",
            "listEditorTitleColumn", "listEditorMoveUpColumn",
            "listEditorMoveDownColumn", "listEditorDeleteColumn");

    public static final int TITLE_MAX_LENGTH = 18;

    /** @see ListEditorConstants#columnCommands() */
    @Override
    public ImmutableMap<String, String> columnCommands()
    {
        return COLUMN_COMANDS;
    }

    /** @see ListEditorConstants#columns() */
    @Override
    public ImmutableList<String> columns()
    {
        return COLUMNS;
    }

    /** @see ListEditorConstants#titleMaxLength() */
    @Override
    public int titleMaxLength()
    {
        return TITLE_MAX_LENGTH;
    }
}
