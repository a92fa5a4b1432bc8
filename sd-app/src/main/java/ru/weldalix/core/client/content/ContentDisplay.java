package ru.weldalix.core.client.content;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.actionbar.ActionBarOwnerDisplay;
import ru.weldalix.core.client.widgets.BlockTitle;

/**
 * Дисплей отображения контента.
 *
 */
@ImplementedBy(AbstractContentDisplay.class)
public interface ContentDisplay extends ActionBarOwnerDisplay
{
    /**
     * Добавляет дочерний виджет
     * @param w виджет
     */
    void add(IsWidget w);

    /**
     * Получает заголовок представления
     */
    BlockTitle getBlockTitle();

    /**
     * Удаляет дочерний виджет
     * @param w виджет
     */
    void remove(IsWidget w);

    /**
     * Устанавливает текст заголовка
     * @param caption текст заголовка
     */
    void setCaption(String caption);

    /**
     * Устанавливает видимость текста заголовка
     * @param visible видимость
     */
    void setCaptionVisible(boolean visible, boolean isWindow);

    /**
     * Устанавливает видимость всего блока
     */
    void setVisible(boolean visible);
}
