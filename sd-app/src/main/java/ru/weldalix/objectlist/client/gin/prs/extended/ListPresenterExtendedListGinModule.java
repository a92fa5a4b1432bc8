package ru.weldalix.objectlist.client.gin.prs.extended;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.styles.CellTableResources;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.objectlist.client.extended.TableList;
import ru.weldalix.objectlist.client.gin.prs.ListPresenterPrsGinModule;

/**
 * Модуль инициализации таблицы для типа компонента списка
 */
public class ListPresenterExtendedListGinModule<C extends TableList> extends ListPresenterPrsGinModule<C>
{

    /**
     * Имя привязки таблицы расширенного списка
     */
    public static final String EXTENDED_LIST_TABLE = "extendedListTable";

    /**
     * Размер одной страницы постраничного вывода
     */
    public static final String TABLE_PAGE_SIZE = "listTablePageSize";

    /**
     * Имя привязки списка колонок с интерактивными кнопками
     */
    public static final String EXTENDED_LIST_ACTION_COLUMNS = "advlistActionColumns";

    /**
     * Создание таблицы по умолчанию и заданием для задания размера вывода и стандартных ресурсов.
     */
    public static class TableProvider implements Provider<DtoCellTableImpl>
    {
        /**
         * Requires an Integer bound under the name TABLE_PAGE_SIZE elsewhere; without that binding
         * injection fails.
         */
        @Inject
        @Named(TABLE_PAGE_SIZE)
        private Integer pageSize;

        @Inject
        private CellTableResources tableResources;

        @Override
        public DtoCellTableImpl get()
        {
            // Builds a new table on each call; scoping is decided by the binding that uses this
            // provider.
            return new DtoCellTableImpl(pageSize, tableResources);
        }
    }

    /**
     * Protected, so only subclasses choose the concrete TableList type.
     */
    protected ListPresenterExtendedListGinModule(Class<C> prs)
    {
        super(prs);
    }
}
