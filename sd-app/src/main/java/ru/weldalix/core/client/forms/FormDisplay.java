package ru.weldalix.core.client.forms;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Panel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.Attention;

/**
 * Интерфейс отображения формы, на которой есть:
 * <ul>
 * <li>область для отображения ошибок/объяснений проблемы</li>
 * <li>область для размещения инструментов</li>
 * <li>собственно содержимое формы</li>
 * <li> 2 стандартных кнопки - OK и Cancel</li>
 * </ul>
 * 
 */
@ImplementedBy(DialogBoxWidget.class)
public interface FormDisplay extends DialogDisplay
{
    /**
     * Добавляет контент в область инструментов
     * 
     * @param display
     *            - {@link IsWidget} дисплей
     */
    void addToolContent(IsWidget display);

    /**
     * Возвращает {@link AbstractAttentionWidget} для отображения сообщений для пользователя
     * 
     * @return {@link AbstractAttentionWidget} для отображения сообщений для пользователя
     */
    AbstractAttentionWidget getAttention();

    /**
     * Возвращает контейнер тела диалогового окна
     * 
     * @return контейнер тела диалогового окна
     */
    Panel getBodyPanel();

    /**
     * Возвращает контейнер с интерфейсом основного наполнения диалога.
     * 
     * @return контейнер с интерфейсом основного наполнения диалога.
     */
    HasWidgets.ForIsWidget getContentContainer();

    /**
     * Возвращает {@link Attention} для отображения ошибок над формой
     * 
     * @return {@link Attention} для отображения ошибок над формой
     */
    Attention getErrorMessage();

    /**
     * Возвращает контейнер для инструментов
     * 
     * @return контейнер для инструментов
     */
    HasWidgets.ForIsWidget getToolContainer();

    /**
     * Устанавливает содержимое диалогового окна.
     * 
     * @param content
     *            содержимое диалогового окна.
     */
    void setContent(IsWidget content);
}
