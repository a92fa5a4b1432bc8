package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;

/**
 * Initializer для списка допустимых типов контекста {@link AggregateSelectWidgetContext}
 * 
 *
 */
public interface AggregateSelectPermittedTypesInitializer<P extends PrsFactoryEditSelectGinModule.PermittedTypes>
{
    /**
     * Устанавливает допустимые для виджета типы
     * 
     * @param prsContext {@link PresentationContext}
     * @param selectContext {@link AggregateSelectWidgetContext}
     */
    void init(PresentationContext prsContext, AggregateSelectWidgetContext selectContext);
}
