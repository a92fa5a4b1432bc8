/*
 * Supplies the attribute list editor's column codes, the command code for each column, and a title
 * length limit. The widget presenter adds one table column per entry of COLUMNS, in list order, so
 * the presentation column sits right after the title column.
 */
package ru.weldalix.core.client.listeditor.attribute;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Константы для AttributeListEditor, включающие в себя добавленную колонку PresentationColumn
 *
 */
public class AttributeListEditorConstants implements ListEditorConstants<Attribute>
{
    /** Команды колонок. */
    public static final ImmutableMap<String, String> COLUMN_COMMANDS = ImmutableMap
            .<String, String> of(AttributeListEditorColumnFactory.AttributeListEditorColumnCode.PRESENTATION,
                    AttributeListEditorCommandCode.PRESENTATION,
                    "listEditorMoveUpColumn",
                    "listEditorMoveUpCommand",
                    "listEditorMoveDownColumn",
                    "listEditorMoveDownCommand",
                    "listEditorDeleteColumn", "listEditorDeleteCommand");
    /** Колонки. */
    public static final ImmutableList<String> COLUMNS = ImmutableList
            .<String> of("listEditorTitleColumn",
                    AttributeListEditorColumnFactory.AttributeListEditorColumnCode.PRESENTATION,
                    "listEditorMoveUpColumn",
                    "listEditorMoveDownColumn",
                    "listEditorDeleteColumn");
    /** Длина заголовка. */
    public static final int TITLE_MAX_LENGTH = 18;

    /**
     * @see ru.weldalix.core.client.listeditor.ListEditorConstants#columnCommands()
     */
    @Override
    public ImmutableMap<String, String> columnCommands()
    {
        // Holds four pairs. The title column has no entry, while the presentation, move up, move
        // down and delete columns each map to a command code.
        return COLUMN_COMMANDS;
    }

    /**
     * @see ru.weldalix.core.client.listeditor.ListEditorConstants#columns()
     */
    @Override
    public ImmutableList<String> columns()
    {
        // This order is the left-to-right column order of the table, since columns are added in a
        // loop over this list.
        return COLUMNS;
    }

    /**
     * @see ru.weldalix.core.client.listeditor.ListEditorConstants#titleMaxLength()
     */
    @Override
    public int titleMaxLength()
    {
        // Always 18 for this editor, fixed at class level.
        return TITLE_MAX_LENGTH;
    }
}
