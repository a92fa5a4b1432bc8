package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.impl;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.TableListFilterPrsContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;

/**
 * Фабрика представлений для логических условий, дочерний класс включает все логики фабрики базового типа
 */
@Singleton
public class TableListFilterBooleanPrsFactory extends TableListFilterPrsFactoryBase
{
    /** Ресурсы для стилей представления */
    @Inject
    private ListFilterResources resources;

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(TableListFilterPrsContext context, AsyncCallback<HasValueOrThrow<Object>> callback)
    {
        // The decorator runs after the base factory has set the value, so the style is added to a
        // widget that already holds its default.
        super.createWidget(context, new CallbackDecorator<HasValueOrThrow<Object>, HasValueOrThrow<Object>>(callback)
        {
            @Override
            protected HasValueOrThrow<Object> apply(HasValueOrThrow<Object> widget)
            {
                widget.asWidget().addStyleName(resources.style().horizontalBooleanRadioButton());
                return widget;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getValue(TableListFilterPrsContext context)
    {
        Object defValue = context.getDefValue();
        if (defValue == null)
        {
            // With no default value, the boolean filter starts as true rather than empty; any
            // non-null default is returned unchanged.
            return true; // версия для логических условий отличается тем, что если дефолтное значение не задано, то
                         // ставим true
        }
        return defValue;
    }
}
