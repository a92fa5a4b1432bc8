package ru.weldalix.core.client.editgrid;

/**
 * Codes of commands for the edit grid.
 */
public interface EditGridCommandCode
{
    /**
     * Удалить строку, в контексте которой запускается команда (таблица это должен быть EditGrid)
     */
    String REMOVE_ROW = "editGridCommandRemoveRow";
}
