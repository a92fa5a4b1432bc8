package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.TitledTabDisplay;

/**
 * Display для заголовочной панели главной формы объекта, отображаемой при открытии карточки. Перечень используемых кнопок и
 * закладок на панели задается пользователем.
 */
@ImplementedBy(TitledTabBarContentDisplayImpl.class)
public interface TitledTabBarContentDisplay extends TitledTabDisplay, TabBarContentBaseDisplay
{
    /**
     * Добавляет класс к главной панели отображения
     * 
     * @param styleName
     *            - имя класса
     */
    void addStyleName(String styleName);

    /**
     * Задать UUID на форме
     * 
     * @param uuid
     *            - строка уникального идентификатора
     */
    void setUUID(String uuid);
}
