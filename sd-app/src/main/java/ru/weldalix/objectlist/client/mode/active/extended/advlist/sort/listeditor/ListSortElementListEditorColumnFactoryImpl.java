/*
 * Supplies table columns for the sort-order list editor. A create call with the title column code
 * gets a title column from the injected provider, bound to the editor model carried in the
 * parameter. Any other code is passed to the base factory.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryImpl;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * Фабрика колонок таблицы для редактора списка ListSortElement Используется для редактирования порядка сортировки
 */
@Singleton
public class ListSortElementListEditorColumnFactoryImpl extends ListEditorColumnFactoryImpl<ListSortElement>
        implements ListSortElementListEditorColumnFactory
{
    @SuppressWarnings("synthetic-access")
    @Override
    public IsColumn<String, ?> create(String code, FactoryParam<ListEditor<?>, Void> param)
    {
        // Only the exact title code from the nested code interface selects the title column.
        if (ListSortElementListEditorColumnCode.TITLE.equals(code))
        {
            // The cast assumes the parameter's editor holds ListSortElement values; init returns
            // the column itself, so it is handed back ready to use.
            return titleColumnProvider.get().init((ListEditor<ListSortElement>)param.getValue());
        }
        // Codes other than the title code are resolved by the base factory.
        return super.create(code, param);
    }

    /**
     * Field-injected, so it is filled once the injector builds the factory, and create relies on
     * it.
     */
    @Inject
    private Provider<ListSortElementListEditorTitleColumn> titleColumnProvider;
}
