package ru.weldalix.metainfoadmin.client.wf.statesetting;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Локализация настроек атрибутов в состояниях
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface StateSettingsMessages extends Messages
{
    /**
     * Не редактировать
     */
    String doNotEdit();

    /**
     * Не заполнять
     */
    String doNotFill();

    /**
     * Не просматривать
     */
    String doNotView();

    /**
     * Заполнение при выходе из состояния
     */
    String postFill();

    /**
     * Обязательное заполнение при выходе из состояния
     */
    String postFillMandatory();

    /**
     * Заполнение при входе в состояние
     */
    String preFill();

    /**
     * Обязательное заполнение при входе в состояние
     */
    String preFillMandatory();
}
