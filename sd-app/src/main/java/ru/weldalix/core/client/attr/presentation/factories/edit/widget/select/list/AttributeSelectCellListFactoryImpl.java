package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrEmptyOptionStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.utils.AttrDtOAsyncDataProvider;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.AbstractSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.clselect.dto.SelectDtOGinModule;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс - фабрика создания {@link HasValueOrThrow} выбора из списка значений.<br/>
 * Если атрибут задан, виджет реагирует на события фильтрации {@link FilterFieldEvent} этого атрибута.
 *
 * @param <V> - тип объектов для отображения в списке - {@link DtObject}
 * @param <W> - тип класса реализации виджета
 * @param <T> - параметр для построителя списков выбора
 * @param <P> - тип параметров виджета
 * @see AbstractSelectCellList
 * @see AttrDtOAsyncDataProvider
 * @see SelectCellListBuilder
 * @see HasSearch
 */
public class AttributeSelectCellListFactoryImpl<V, W extends AbstractSelectCellList<DtObject, V>, T extends CLSelectBuilderGinModule.Option, P extends AttributePrsGinModule.Prs>
        extends
            AttributeWidgetFactoryEditImpl<V, P>
{
    /**
     * Фабрика создания списков выбора
     */
    @Inject
    Provider<SelectCellListBuilder<DtObject, W, HasSearch, T>> selectCellListBuilderProvider;
    /**
     * Ресурсы для форм
     */
    @Inject
    WidgetResources resources;

    /**
     * Фабрика создания обработчиков данных
     */
    @Inject
    SelectDtOGinModule.AttrDtOAsyncDataProviderFactory dataProviderFactory;

    /**
     * Контроллер стилей элементов форм
     */
    @Inject
    WidgetStyleUpdater styleUpdater;

    /**
     * Стратегия определения возможности использования пустого значения в качестве варианта выбора
     */
    @Inject
    SelectAttrEmptyOptionStrategy emptyOptionStrategy;

    /**
     * Класс - обработчик событий "фильтрация"
     *
     */
    private static class SelectListFilterHandler
            implements
                FilterFieldEventHandler
    {
        /**
         * Fields are set once in the constructor and kept for the life of the handler.
         */
        AttrDtOAsyncDataProvider dataProvider;
        Attribute attribute;
        AbstractSelectCellList<DtObject, ?> w;

        /**
         * Конструктор
         *
         * @param dataProvider
         *            - обработчик данных
         * @param attribute
         *            - фильтруемый атрибут
         * @param w
         *            - виджет, для которого выполняется фильтрация
         */
        SelectListFilterHandler(AttrDtOAsyncDataProvider dataProvider, Attribute attribute,
                AbstractSelectCellList<DtObject, ?> w)
        {
            this.dataProvider = dataProvider;
            this.attribute = attribute;
            this.w = w;
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            /*
             * Это условие отсеивает все события, не относящиеся к текущему атрибуту.
             */
            if (attribute.getCode().equals(e.getAttr()))
            {
                // New filter properties replace the old ones before the popup list is recalculated
                // and redrawn; the order matters so the redraw sees the new data.
                dataProvider.setFiltrationProperties(e.getProps());
                dataProvider.recalculate(w.getPopup().getCellList());
                w.refreshPopupCellList();
            }
        }

    }

    @Override
    public HasValueOrThrow<V> create(PresentationContext context)
    {
        // Uses a fresh, empty select context, so no permitted types or relations apply.
        return create(context, new SelectWidgetContext(context));
    }

    /**
     * Создать виджет выбора значения из списка
     *
     * @param prsContext
     *            - контекст представления
     * @param selectContext
     *            - контекст построения виджета
     * @return виджет
     */
    public W create(PresentationContext prsContext, SelectWidgetContext selectContext)
    {
        // The initial filter properties come from the edited object, so the first load is already
        // filtered by it.
        AttrDtOAsyncDataProvider dataProvider = dataProviderFactory.create(prsContext, selectContext)
                .setFiltrationProperties(prsContext.getObject());
        SelectCellListBuilder<DtObject, W, HasSearch, T> selectCellListBuilder = selectCellListBuilderProvider.get();
        selectCellListBuilder.setDataProvider(dataProvider);
        // The "any" option is only added to multi-selects, and only when the context asks for it.
        if (selectCellListBuilder.isMulti() && prsContext.isSelectAnyOption())
        {
            selectCellListBuilder.withAnyOption();
        }
        // The empty option is only added to single selects, and only when the strategy allows it
        // for this attribute.
        if (!selectCellListBuilder.isMulti()
                && emptyOptionStrategy.isWithEmptyOption(prsContext.getAttributeType().getAttribute()))
            selectCellListBuilder.withEmptyOption();

        // настройка фильтра выбора
        Predicate<DtObject> selectableFilter = (Predicate<DtObject>)(Predicate)prsContext.getSelectablePredicate();
        // The selectable filter is set on both the builder's cell and the built widget so that
        // each applies it.
        W w = selectCellListBuilder.build();
        selectCellListBuilder.getCell().setSelectableFilter(selectableFilter);
        w.setSelectableFilter(selectableFilter);

        w.setStyleName(resources.form().formSelectSelected());
        // обработчики изменения фокуса/блюра для виджета
        styleUpdater.setFocusAndBlurHandlers("simple", w);

        styleUpdater.setValidationHandler("simple", w);

        // Without an attribute there is no code to match events against, so no filter handler is
        // registered.
        if (null != prsContext.getAttribute())
            w.addHandler(new SelectListFilterHandler(dataProvider, prsContext.getAttribute(), w),
                    FilterFieldEvent.getType());
        return w;
    }

    /**
     * Synchronous build wrapped for callers expecting a callback; any exception thrown while
     * building goes to onFailure.
     */
    public void create(PresentationContext prsContext, SelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<V>> callback)
    {
        try
        {
            callback.onSuccess(create(prsContext, selectContext));
        }
        catch (Exception e)
        {
            callback.onFailure(e);
        }
    }
}
