package ru.weldalix.metainfoadmin.client;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Раздел списка (например, системные или пользовательские классы): заголовок и элементы в две
 * колонки
 */
public interface Section extends Display
{
    /**
     * Добавляет элемент в раздел
     *
     * @param widget элемент
     * @param left true - в левую колонку, false - в правую
     */
    void addWidget(IsWidget widget, boolean left);

    /**
     * Удаляет все элементы раздела
     */
    void clear();

    /**
     * Sets only the heading text above both columns. The items already added are not changed.
     */
    void setTitle(String title);
}
