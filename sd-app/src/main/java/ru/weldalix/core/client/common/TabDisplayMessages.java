/*
 * GWT Messages interface with Russian as the default locale; GWT generates its implementation.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Сообщения пользователю для табов.
 */
@LocalizableResource.DefaultLocale("ru")
public interface TabDisplayMessages extends Messages
{
    @Description("Еще")
    public String subTab();
}
