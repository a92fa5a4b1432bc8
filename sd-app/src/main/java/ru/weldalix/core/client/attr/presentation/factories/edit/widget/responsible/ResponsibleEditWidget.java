package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.event.shared.HandlerRegistration;

import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Виджет редактирования атрибута "ответственный": поле выбора и ссылки "взять себе"
 */
public interface ResponsibleEditWidget extends HasValueOrThrow<DtObject>, HasUnbind
{
    /**
     * Обработчик готовности списка возможных ответственных
     */
    HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler);

    /**
     * @return ссылки "взять себе" и "взять команде"
     */
    TakeWidget getTakeWidget();

    /**
     * Обновить список возможных ответственных
     */
    void refresh();
}
