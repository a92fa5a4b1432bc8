package ru.weldalix.core.client.forms.superuser;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Strategy that differs between adding a super-administrator and changing a password: it supplies
 * the dialog caption and the login widget.
 */
public interface ISuperUserFormMode
{
    /**
     * Получить заголовок диалогового окна в соответствии с указанным режимом.
     * 
     * @param messages CommonMessages
     *            локализация
     * @return заголовок
     */
    String getCaption(CommonMessages messages);

    /**
     * Получить свойство для ввода логина в соответствии с указанным режимом.
     * 
     * @param injector CoreGinjector
     *            инжектор
     * @param messages CommonMessages
     *            локализация
     * @param admin DtObject
     *            супер-администратор
     * @return свойство логина
     */
    HasProperties.Property<String> getLoginProperty(CoreGinjector injector, CommonMessages messages, DtObject admin);
}
