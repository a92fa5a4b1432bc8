/*
 * Builds a select list of objects for an attribute and fills it asynchronously. buildSelect
 * creates an empty list through the injected list factory and, when the context has an attribute,
 * attaches a filter handler. It then asks for possible values, and a decorating callback narrows
 * them by the context's selectable predicate, adds them to the list and passes the list to the
 * caller's callback. Later filter events for the same attribute re-query values through a refresh
 * strategy.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategyFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Базовый класс - фабрика создания {@link HasValueOrThrow} выбора из списка значений DtObject<br/>
 */
public class AttributeSelectListWidgetFactoryImpl<V extends DtObject, T, W extends ISelectList<V, T>>
{
    /**
     * Сервис поиска объектов по параметрам
     */
    @Inject
    ObjectService objectService;
    /**
     * Фабрика создания списков выбора
     */
    @Inject
    AttributeSelectListFactory<V, T, W> selectListFactory;

    /**
     * Фабрика стратегий получения возможных значений
     */
    @Inject
    AttributeSelectRefreshStrategyFactory<V, T> refreshStrategyFactory;

    /**
     * Not static, because it needs the enclosing instance's refresh strategy factory.
     */
    private class SelectListFilterHandler
            implements
                FilterFieldEventHandler
    {
        PresentationContext prsContext;
        ISelectList<V, T> select;
        AttributeSelectRefreshStrategy<V, T> refreshStrategy;

        SelectListFilterHandler(SelectWidgetContext selectContext, PresentationContext prsContext,
                ISelectList<V, T> select)
        {
            this.select = select;
            this.prsContext = prsContext;
            // The permitted types are copied into a new set here, so later changes to the
            // context's set do not affect this handler's strategy.
            refreshStrategy = refreshStrategyFactory.create(Sets.newHashSet(selectContext.getPermittedTypes()));
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            /*
             * Это условие отсеивает все события, не относящиеся к текущему атрибуту.
             */
            Attribute attribute = prsContext.getAttribute();
            // The handler is registered only when an attribute exists, so a missing one here
            // breaks that precondition.
            CommonUtils.assertObjectNotNull(attribute);
            // Events for other attributes are ignored; matching ones re-query values with the
            // event's properties.
            if (attribute.getCode().equals(e.getAttr()))
            {
                refreshStrategy.refreshSelect(select, prsContext, e.getProps());
            }
        }
    }

    /**
     * Создать виджет выбора значения из списка и передать его в колбек
     *
     * @param prsContext
     *            - контекст представления
     * @param selectContext
     *            - контекст построения виджета
     * @param callback
     *            - колбек
     */
    public void buildSelect(PresentationContext prsContext, SelectWidgetContext selectContext,
            final AsyncCallback<HasValueOrThrow<T>> callback)
    {
        AttributeType type = prsContext.getAttributeType();
        // Starts with no items; the values arrive later through the add-items callback.
        ISelectList<V, T> select = selectListFactory.doBuildSelect(Collections.<V> emptyList(), type.getAttribute());
        Attribute attribute = prsContext.getAttribute();
        // Without an attribute no filter events can be matched by code, so no handler is attached.
        if (null != attribute) // we need to add FilterFieldEventHandler
        {
            select.asWidget().addHandler(new SelectListFilterHandler(selectContext, prsContext, select),
                    FilterFieldEvent.getType());
        }

        CallbackDecorator<List<V>, HasValueOrThrow<T>> addItemsCallback = getAddItemsCallback(prsContext, select,
                callback);
        // The caller's callback is reached only through the decorator, so it receives the list
        // with its items already added.
        possibleValuesForAttribute(prsContext, selectContext, addItemsCallback);
    }

    private CallbackDecorator<List<V>, HasValueOrThrow<T>>
            getAddItemsCallback(final PresentationContext prsContext, final ISelectList<V, T> select,
                    AsyncCallback<HasValueOrThrow<T>> callback)
    {
        return new CallbackDecorator<List<V>, HasValueOrThrow<T>>(callback)
        {

            @Override
            protected HasValueOrThrow<T> apply(List<V> objs)
            {
                // A null predicate keeps every value; for example, 5 returned objects with a
                // predicate that accepts 3 leave 3 items in the list.
                if (prsContext.getSelectablePredicate() != null)
                {
                    objs = Lists.newArrayList(CollectionUtils.select(objs, prsContext.getSelectablePredicate()));
                }
                select.addItems(objs);
                return select;
            }
        };
    }

    /**
     * Chooses among three sources: none, a search based on the source object, or a search by the
     * attribute type's related metaclass.
     */
    private void possibleValuesForAttribute(PresentationContext prsContext, SelectWidgetContext selectContext,
            AsyncCallback<List<V>> callback)
    {
        // если не задан ни один тип
        if (Constants.NOONE_SET.equals(selectContext.getPermittedTypes()))
        {
            // The permitted types equal the constant meaning no type is set, so no request is sent
            // and an empty list is delivered.
            callback.onSuccess(new ArrayList<V>());
        }
        // иначе - поиск значений по атрибуту объекта-источника
        else
            if (null != prsContext.getAttribute() && prsContext.isFilterEnabled())
            {
                DtObject object = prsContext.getObject();
                // The search based on the source object requires an object, which is checked here.
                CommonUtils.assertObjectNotNull(object);
                // Since V extends DtObject, the callback is cast through a wildcard to the
                // DtObject type the service expects.
                objectService.possibleValuesForAttribute(prsContext.getAttribute(), object,
                        selectContext.getPermittedTypes(), (AsyncCallback<List<DtObject>>)(AsyncCallback<?>)callback,
                        prsContext.isFilteredByScript());
            }
            else
            // поиск значений по типу атрибута (связанный метакласс)
            {
                // Fallback path: the attribute type must be an object type, and its related
                // metaclass bounds the search.
                AttributeType type = prsContext.getAttributeType();
                ClassFqn relationFqn = ((ObjectAttributeType)type.cast()).getRelatedMetaClass();
                objectService.possibleValuesForAttribute(null, relationFqn, selectContext.getPermittedTypes(),
                        (AsyncCallback<List<DtObject>>)(AsyncCallback<?>)callback);
            }
    }
}
