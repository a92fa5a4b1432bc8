package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.Collection;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Набор переключателей
 *
 */
public interface IRadioButtonGroup extends HasValueOrThrow<String>, IsWidget, HasEnabled
{
    /**
     * Метод для добавления кнопки выбора
     *
     * @param code Код кнопки
     * @param title Название кнопки
     */
    void addItem(String code, String title);

    /**
     * Метод для добавления кнопок выбора
     *
     * @param items Список кодов и названий кнопок
     */
    void addItems(Collection<? extends HasCodeAndTitle> items);

    /**
     * Removes all buttons previously added to the group.
     */
    void clear();

    /**
     * Установка имени группы radiobutton-ов
     *
     * @param groupName имя группы
     */
    void setGroupName(String groupName);
}
