package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Сообщения для презентера редактирования/добавления эскалации 
 */
@LocalizableResource.DefaultLocale("ru")
public interface EscalationSchemeFormMessages<F extends ObjectForm>
{
    /**
     * Возвращает заголовок окна
     */
    String title();
}
