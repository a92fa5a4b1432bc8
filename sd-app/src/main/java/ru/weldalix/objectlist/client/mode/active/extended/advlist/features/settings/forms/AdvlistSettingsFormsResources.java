package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * Ресурсы форм настроек расширенного списка.
 */
public interface AdvlistSettingsFormsResources extends ClientBundle
{
    /**
     * Стили форм настроек расширенного списка.
     */
    interface AdvlistSettingsFormsCss extends CssResource
    {
        /** Заголовок блока таблицы быстрых настроек */
        String blockCaption();

        /** Заголовок свойства */
        String caption();

        /** Ссылка действия над настройками */
        String link();

        /** Панель действий над настройками */
        String mode();

        /** Элемент панели действий над настройками */
        String modeElement();

        /** Ячейка выбора владельцев настроек */
        String selectOTE();

        /** Название настроек */
        String title();

        /** Дерево выбора */
        String tree();
    }

    /**
     * Styles are read from this CSS file in the same package. Each style method needs a matching
     * class in that file.
     */
    @Source("AdvlistSettingsForms.css")
    AdvlistSettingsFormsCss styles();
}
