package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor;

import com.google.gwt.resources.client.CssResource;

/**
 * css для списка полей
 * 
 */
public interface AdvListListEditorCss extends CssResource
{
    /**
     * Стиль для блока с кнопкой добавления нового значения
     */
    @ClassName(value = "addNewValuePanel")
    String addNewValuePanel();
}
