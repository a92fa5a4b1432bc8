/*
 * Adapts Tab objects to the generic list editor. It converts each tab into a row value that
 * carries its localized caption, its profiles and an edit flag, and it supplies the titles and
 * resources the editor requests. It is a singleton whose dependencies are field-injected, so its
 * methods rely on injection having completed before they are called.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.listeditor.ListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjectorImpl;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.Tab;

/**
 * Runtime инжектор для реализации редактора списка сервисов/приложений для вкладок
 */
@Singleton
public class EditTabListRuntimeInjector extends ListEditorRuntimeInjectorImpl<Tab>
{
    @Inject
    CommonMessages messages;
    @Inject
    ListEditorGinjector iginjector;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    ListEditorResources resources;

    /** Конструктор */
    @Inject
    public EditTabListRuntimeInjector()
    {
        // empty
    }

    /** @see RuntimeInjector#createValueModel(Object) */
    @Override
    public ListEditorValue createValueModel(Tab source)
    {
        ListEditorValue result = new ListEditorValue();
        // These three property keys form the row contract. EditTabListPresenter.onApply reads back
        // listEditorTitleColumn and tabServices. editTabListColumn starts as TRUE, meaning not in
        // edit mode, and the click handler switches to save only when it is FALSE.
        result.setProperty("listEditorTitleColumn",
            metainfoUtils.getLocalizedValue(source.getCaption()));
        result.setProperty("tabServices", source.getProfiles());
        result.setProperty("editTabListColumn", Boolean.TRUE);
        return result;
    }

    /** @see ListEditorRuntimeInjector#getResources() */
    @Override
    public ListEditorResources getResources()
    {
        return resources;
    }

    /** @see RuntimeInjector#getValueContextTitle() */
    @Override
    public String getValueContextTitle()
    {
        return messages.forSort();
    }

    /** @see RuntimeInjector#getValueTitle(Object) */
    @Override
    public String getValueTitle(Tab value)
    {
        return metainfoUtils.getLocalizedValue(value.getCaption());
    }

    /** @see RuntimeInjector#getValueTypeTitle() */
    @Override
    public String getValueTypeTitle()
    {
        return messages.attribute();
    }
}
