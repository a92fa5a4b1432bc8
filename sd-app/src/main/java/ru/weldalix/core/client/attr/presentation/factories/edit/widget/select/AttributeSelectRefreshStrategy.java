package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Стратегия обновления значения в элементе выбора
 */
public interface AttributeSelectRefreshStrategy<V extends DtObject, T>
{
    /**
     * Обновляет значение
     * 
     * @param select
     *            - объект, значение которого будет обновляться
     * @param context
     *            - контекст атрибута
     * @param properties
     *            - свойста значения
     */
    void refreshSelect(ISelectList<V, T> select, PresentationContext context, IProperties properties);
}
