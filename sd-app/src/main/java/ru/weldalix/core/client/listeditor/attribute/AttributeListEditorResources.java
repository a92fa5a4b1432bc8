package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.resources.client.ClientBundle;

import ru.weldalix.core.client.listeditor.ListEditorCss;
import ru.weldalix.core.client.listeditor.ListEditorResources;

/**
 * Ресурсы для AttributeListEditor
 *
 */
public interface AttributeListEditorResources extends ListEditorResources
{
    /**
     * @see ru.weldalix.core.client.listeditor.ListEditorResources#cellTableStyle()
     */
    @ClientBundle.Source(
        {
                "listEditorAttribute.css", "ru/weldalix/core/client/listeditor/listEditor.css"
        })
    ListEditorCss cellTableStyle();
}
