package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.resources.client.CssResource;

import ru.weldalix.core.client.listeditor.ListEditorCss;

/**
 * Css для редактора списка ListSortElement
 */
public interface ListSortElementListEditorCss extends ListEditorCss
{
    /**
     * CSS класс блока с надписью добавить новое условие
     */
    @CssResource.ClassName("addNewValuePanel")
    String addNewValuePanel();
}
