package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили ячейки колонки с чекбоксами
 */
public interface AdvListColumnCheckBoxCellCss extends CssResource
{
    /**
     * Не выбранный/отмеченный объект
     */
    @CssResource.ClassName("notSelected")
    String notSelected();

    /**
     * Выбранный/отмеченный объект
     */
    @CssResource.ClassName("selected")
    String selected();
}
