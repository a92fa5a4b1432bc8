/*
 * Resource bundle for the sort-order list editor; it swaps in a stylesheet type that adds the
 * add-new-value panel class.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

import ru.weldalix.core.client.listeditor.ListEditorResources;

/**
 * Ресурсы для редактора списка с ListSortElement
 */
@Singleton
public interface ListSortElementListEditorResources extends ListEditorResources
{
    /**
     * Both files are combined into one stylesheet, with the shared list-editor rules first and
     * this editor's rules after them.
     */
    @Override
    @ClientBundle.Source({"ru/weldalix/core/client/listeditor/listEditor.css", "listSortElementListEditor.css"})
    ListSortElementListEditorCss cellTableStyle();
}
