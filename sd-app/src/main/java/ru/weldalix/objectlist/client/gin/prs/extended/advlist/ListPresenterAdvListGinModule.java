/*
 * Gin module for the advanced-list presentation. It passes AdvList to the extended-list base and
 * overrides both hooks. bindGlobalContext() makes AdvListGlobalContext the single shared context,
 * points ListGlobalContext at it, and serves AdvlistSettingsClient from that context.
 * bindHasData() binds the named extended-list table, built by TableProvider, and exposes that same
 * instance as DataTable<DtObject> under the same name.
 */
package ru.weldalix.objectlist.client.gin.prs.extended.advlist;

import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.gin.prs.extended.ListPresenterExtendedListGinModule;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Модуль инициализации  AdvListPresenter.
 */
public class ListPresenterAdvListGinModule extends ListPresenterExtendedListGinModule<AdvList>
{

    /**
     * Имя привязки кодов возможностей адвлиста
     */
    public static final String ADVLIST_FEATURE_CODES = "advlistFeatureCodes";

    /**
     * Имена привязок режимов выбора строк списка
     */
    public static final String SINGLE_SELECTION = "singleSelectionList";
    public static final String MULTI_SELECTION = "multiSelectionList";

    /**
     * Получение настроек списка из глобального контекста.
     */
    public static class SettingsProvider implements Provider<AdvlistSettingsClient>
    {
        @Inject
        private AdvListGlobalContext listGlobalContext;

        @Override
        public AdvlistSettingsClient get()
        {
            // The binding for this provider has no scope, so each injection reads the settings the
            // shared context holds at that moment.
            return listGlobalContext.getSettings();
        }
    }

    /**
     * Коды для получения интерактивных кнопок.
     */
    public interface AdvListColumnCode
    {
        String ADDCOLUMN = "AdvListAddColumn";
    }

    public ListPresenterAdvListGinModule()
    {
        super(AdvList.class);
    }

    @Override
    protected void bindGlobalContext()
    {
        bind(AdvListGlobalContext.class).in(Singleton.class);
        // This linked binding resolves to the AdvListGlobalContext singleton, so code asking for
        // either type shares one context object.
        bind(ListGlobalContext.class).to(AdvListGlobalContext.class);
        bind(AdvlistSettingsClient.class).toProvider(SettingsProvider.class);
    }

    @Override
    protected void bindHasData()
    {
        // TableProvider needs an Integer bound under TABLE_PAGE_SIZE and a CellTableResources
        // binding in the same injector.
        bind(DtoCellTableImpl.class).annotatedWith(Names.named(ListPresenterExtendedListGinModule.EXTENDED_LIST_TABLE))
                .toProvider(ListPresenterExtendedListGinModule.TableProvider.class).in(Singleton.class);
        // Links to the named DtoCellTableImpl key rather than to a second provider, so both keys
        // yield the one table that TableProvider creates.
        bind(new TypeLiteral<DataTable<DtObject>>()
        {
        })
                .annotatedWith(Names.named(ListPresenterExtendedListGinModule.EXTENDED_LIST_TABLE))
                .to(Key.get(DtoCellTableImpl.class,
                        Names.named(ListPresenterExtendedListGinModule.EXTENDED_LIST_TABLE)))
                .in(Singleton.class);
    }
}
