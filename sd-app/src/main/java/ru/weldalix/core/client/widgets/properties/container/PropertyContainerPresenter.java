package ru.weldalix.core.client.widgets.properties.container;

import ru.weldalix.core.client.forms.HasUpdateTabOrderHandler;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Презентер для контейнера свойств.
 *
 */
public interface PropertyContainerPresenter extends Presenter, HasUpdateTabOrderHandler
{
    /**
     * Получение контекста контейнерного презентера
     */
    PropertyContainerContext getContext();

    /**
     * Валидация свойств контейнера. Поведение зависит от реализации используемого процессора валидации.
     *
     * @return результат валидации
     */
    boolean validate();

    /**
     * Валидация свойства контейнера с заданным кодом. Поведение зависит от реализации используемого процессора
     * валидации.
     *
     * @return результат валидации
     */
    boolean validate(String propCode);
}
