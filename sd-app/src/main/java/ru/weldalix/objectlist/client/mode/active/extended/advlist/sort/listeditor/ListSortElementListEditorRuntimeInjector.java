/*
 * Adapts ListSortElement values to the generic list editor. Each element becomes a row model that
 * holds the element under the title column code. The editor's labels and resources come from
 * injected messages and the sort editor bundle. The fields are filled by injection after
 * construction, so the getters work only on instances built by the injector.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjectorImpl;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * Класс для внедрения зависимостей в редактор списка ListSortElement
 */
@Singleton
public class ListSortElementListEditorRuntimeInjector extends ListEditorRuntimeInjectorImpl<ListSortElement>
{
    @Inject
    CommonMessages messages;

    @Inject
    ListSortElementListEditorResources resources;

    @Inject
    public ListSortElementListEditorRuntimeInjector()
    {
        // nothing
    }

    @Override
    public ListEditorValue createValueModel(ListSortElement source)
    {
        ListEditorValue result = new ListEditorValue();
        // The title column and the toggle command both read this property back by the same code
        // and cast it to ListSortElement.
        result.setProperty(ListSortElementListEditorColumnFactory.ListSortElementListEditorColumnCode.TITLE, source);
        return result;
    }

    @Override
    public ListEditorResources getResources()
    {
        return resources;
    }

    @Override
    public String getValueContextTitle()
    {
        // Context label for the editor, taken from the shared messages.
        return messages.forSort();
    }

    @Override
    public String getValueTitle(ListSortElement value)
    {
        // Returns the full attribute title; no length limit is applied here.
        return value.getAttrTitle();
    }

    @Override
    public String getValueTypeTitle()
    {
        // Label for the value type, taken from the shared messages.
        return messages.attribute();
    }
}
