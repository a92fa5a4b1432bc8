package ru.weldalix.core.client.content.toolbar.display;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение контента-контейнера, который содержит отображения дочерних элементов
 */
public interface AbstractContainerContentDisplay extends Display
{
    /**
     * Добавить отображение дочернего элемента
     */
    void add(Display display);

    /**
     * Удалить все дочерние отображения
     */
    void clear();

    /**
     * Перерисовать дочерние отображения
     */
    void refresh();

    /**
     * Changes the container's own visibility. Children are added only through add and removed only
     * through clear.
     */
    void setVisible(boolean visible);
}
