package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;

/**
 * Стратегия работы с допустимыми типами для селекта
 */
public interface AttributeSelectPermittedTypesInitializer<T, P extends PrsFactoryEditSelectGinModule.PermittedTypes>
{
    /**
     * Инициализация допустимых типов в контексте селекта
     *
     * @param prsContext контекст представления
     * @param selectContext контекст селекта
     */
    void init(PresentationContext prsContext, SelectWidgetContext selectContext);
}
