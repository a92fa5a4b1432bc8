/*
 * List editor display for tabs. The resource type parameter decides which table resources are
 * injected, and the constructor passes them, together with a single-select string list, to the
 * generic editor base.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import javax.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplayImpl;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * Реализация {@link EditTabListWidgetDisplay}
 *
 * @param <R> ресурсы таблицы редактора
 */
public class EditTabListWidgetDisplayImpl<R extends ListEditorResources> extends ListEditorWidgetDisplayImpl<Tab>
        implements EditTabListWidgetDisplay
{
    @Inject
    public EditTabListWidgetDisplayImpl(R resources, StringSingleSelectList<HasSearch> domainListBox)
    {
        super(resources, domainListBox);
    }
}
