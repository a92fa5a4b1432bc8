package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;

/**
 * Отображение инструмента выбора представления сложного списка
 */
@ImplementedBy(AdvlistPrsSelectToolDisplayImpl.class)
public interface AdvlistPrsSelectToolDisplay extends Display, HasValue<AdvlistSettingsShort>
{
    /**
     * Добавить представление в список выбора
     *
     * @param settings представление
     * @param style стиль элемента
     */
    void addItem(AdvlistSettingsShort settings, String style);

    /**
     * Добавить пустой элемент в список выбора
     */
    void addEmptyItem();

    /**
     * Подготовить отображение к работе
     */
    void bind();

    /**
     * Очистить список выбора
     */
    void clear();

    /**
     * @return инструмент действия (настройки представлений)
     */
    IsWidget getActionTool();

    /**
     * Only shows or hides the link returned by getActionTool. setDisabled disables it but leaves
     * it visible.
     */
    void setActionToolVisible(boolean visible);

    /**
     * Сделать выбор представления недоступным
     */
    void setDisabled();

    /**
     * Отметить, что выбранное представление изменено
     */
    void setModified(boolean modified);
}
