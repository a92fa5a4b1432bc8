/*
 * CSS resource naming the style classes for the settings container, its button bar, the save and
 * cancel buttons, and the panel.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.resources.client.CssResource;

public interface PersonalSettingsCss extends CssResource
{
    /** Контейнер */
    String container();

    /** Контейнер кнопок */
    String buttons();

    /** Кнопка "Сохранить" */
    String saveButton();

    /** Кнопка "Отмена" */
    String cancelButton();

    String panel();
}
