package ru.weldalix.dynaform.client.toolbar.executors;

import ru.weldalix.core.client.events.FormHandler;
import ru.weldalix.core.client.forms.FormPresenter;

/**
 * Обработчик действия для форм
 * @param <T> тип презентера
 */
public interface ActionFormController<T extends FormPresenter> extends FormHandler
{
    /**
     * Обработчик отображения и подготовки формы к работе
     */
    public void show();

    /**
     * Освобождает ресурсы управляемой формы
     */
    public void unbind();
}
