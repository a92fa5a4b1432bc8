package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.forms.FormPresenter;

/**
 * Фабрика. создатель {@link ActionFormController}.
 * @param <T> тип презентера
 */
public interface ActionFormControllerFactory<T extends FormPresenter>
{
    /**
     * Создает {@link ActionFormController}
     * @param presenter      презентер формы
     * @param applyCallback  показывающий событие нажатия кнопки применить
     * @param cancelCallback показывающий событие нажатия кнопки отмена
     * @return контроллер
     */
    ActionFormController<T> create(FormPresenter presenter,
            @Assisted("apply") AsyncCallback<T> applyCallback,
            @Assisted("cancel") AsyncCallback<T> cancelCallback);
}
