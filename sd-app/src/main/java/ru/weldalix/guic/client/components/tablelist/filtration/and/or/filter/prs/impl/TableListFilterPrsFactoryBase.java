package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.impl;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.TableListFilterPrsContext;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.TableListFilterPrsFactory;

/**
 * Базовая фабрика для создания представлений условий фильтра
 */
@Singleton
public class TableListFilterPrsFactoryBase implements TableListFilterPrsFactory
{
    @Inject
    protected PresentationFactories prsFactories;

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(final TableListFilterPrsContext context, final AsyncCallback<HasValueOrThrow<Object>> callback)
    {
        // The edit factory is looked up by the same presentation code that picked this filter
        // factory.
        PresentationFactoryEdit<Object, ?> prsFactory = prsFactories.getEditPresentationFactory(context.getPrsCode());
        PresentationContext prsContext = createPrsContext(context);

        // Only success is handled here; the failure path is whatever BasicCallback does, and the
        // outer callback is not called on failure.
        prsFactory.createWidget(prsContext, new BasicCallback<HasValueOrThrow<Object>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<Object> widget)
            {
                // The value is set before the widget is handed to the caller, so the caller never
                // sees a widget without its default; subclasses change that value through
                // getValue.
                widget.setValue(getValue(context));
                callback.onSuccess(widget);
            }
        });
    }

    /**
     * Метод для создания контекста представления, по нему будет в дальнейшем строиться представление
     *
     * @param context контекст
     * @return контекст представления
     */
    protected PresentationContext createPrsContext(TableListFilterPrsContext context)
    {
        // Script filtering and value filtering are switched off so the filter widget offers the
        // full attribute range.
        PresentationContext prsContext = new PresentationContext(context.getAttributeType());
        prsContext.setFilteredByScript(false);
        prsContext.setFilterEnabled(false);
        return prsContext;
    }

    /**
     * Метод для получения значения элемента фильтра. Выбирает дефолтное значение. Его переопределяют дочерние классы в
     * тех случаях, когда дефолтное значение надо тем или иным образом преобразовать
     *
     * @param context контекст
     * @return значение элемента фильтра
     */
    protected Object getValue(TableListFilterPrsContext context)
    {
        return context.getDefValue();
    }
}
