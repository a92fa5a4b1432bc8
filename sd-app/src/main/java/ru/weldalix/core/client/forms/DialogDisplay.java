package ru.weldalix.core.client.forms;

import com.google.gwt.event.dom.client.HasClickHandlers;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Интерфейс диалогового окна
 * 
 */
public interface DialogDisplay extends Display, HasTabOrder, HasReadyState
{
    /**
     * Показать диалоговое окно
     */
    void display();

    /**
     * Возвращает кнопку подтверждения
     * 
     * @return кнопка подтверждения
     */
    HasClickHandlers getApplyButton();

    /**
     * Возвращает кнопку отмены
     * 
     * @return кнопка отмены
     */
    HasClickHandlers getCancelButton();

    /**
     * Возвращает текст заголовка диалогового окна
     * 
     * @return текст заголовка
     */
    String getCaptionText();

    /**
     * Состояние готовности компонента.
     * 
     * @return состояние готовности компонента.
     */
    ReadyState getReadyState();

    /**
     * Устанавливает текст заголовка диалогового окна
     * 
     * @param text
     *            новый текст заголовка
     */
    void setCaptionText(String text);

    /**
     * Определяет закрепленность окна
     * 
     * @param fixed
     *            - закрепленность окна на экране
     */
    void setFixed(boolean fixed);
}
