package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * One controller per property; bind and refresh are expected to pass control on to the next
 * property in the container's process once they finish.
 */
public interface PropertyController
{
    /** добавить свойство */
    public void addProperty();

    /** произвести связывание */
    public void bind();

    /** выполнить связывание не в общем потоке связывания */
    public void bindOutOfProcess(AsyncCallback<Void> callback);

    /** связать валидаторы */
    void bindValidators();

    /** пустое событие необходимо для обновления порядка перехода по tab */
    void fireUpdateTabOrderEvent();

    /** событие изменения поля */
    void fireValueChangeEvent();

    /** получить значения полей */
    void getValue();

    /** обновить свойство */
    void refresh();

    /** обновить свойство отдельно от других */
    void refreshSeparatly();

    /** удалить свойство */
    void removeProperty();

    /** Заблокировать поле ввода */
    void setDisable();

    /**
     * Включить/выключить поле ввода 
     * @param isEnable true - включить, false - выключить 
     */
    public void setEnabled(boolean isEnable);

    /** установить значения полей */
    void setValue();

    /** отключиться от виджетов */
    void unbind();

    /** отключить валидацию */
    void unbindValidators();
}
