package ru.weldalix.sec.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Локализация сообщений списков сессий пользователей и суперпользователей.
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface SecMessages extends Messages
{
    String active();

    String activeSessionCount();

    String activeUsers();

    /**
     * @param usersCount число пользователей
     * @param sessionsCount число активных сессий
     */
    String activeUsersSessions(int usersCount, int sessionsCount);

    String addSuperUser();

    String allSessionCount();

    String deleteSuperUser();

    String remoteAddress();

    String superUsers();
}
