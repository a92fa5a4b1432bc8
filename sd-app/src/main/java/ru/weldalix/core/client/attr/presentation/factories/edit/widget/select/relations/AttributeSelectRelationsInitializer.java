package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;

/**
 * Обработчик, добавляющий родительские связи для показа в дереве
 *
 * @param <F> тип иерархии дерева (с папками или без)
 */
public interface AttributeSelectRelationsInitializer<F extends DtoTreeGinModule.Folders>
{
    /**
     * Добавить родительские связи
     */
    void init(PresentationContext prsContext, SelectWidgetContext selectContext);
}
