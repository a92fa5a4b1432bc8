package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Folders;

/**
 * Определяет по представлению и данным атрибута являетс он списочным или нет.
 *
 * Стратегия используется для определения режима работы виджетоа SelectList/SelectTree
 */
public interface AttributeSelectWidgetStategy<F extends Folders>
{
    /**
     * Определяет по представлению и данным атрибута, используется ли списочный вариант виджета
     *
     * @param prs
     *            - представление
     * @param context
     *            - данные
     * @return - Логическое значение
     */
    public boolean isList(Prs prs, SelectWidgetContext context);

}
