package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Интерфейс для сервиса получения часовых поясов на клиенте.
 */
public interface TimeZoneRegistry
{
    /**
     * Получение часового пояса клиента.
     *
     * @return часовой пояс клиента
     */
    @CheckForNull
    TimeZone getClientTimeZone();

    /**
     * Получение часового пояса по его id
     *
     * @param timeZoneId
     *            ID часового пояса или {@code null}, обозначающее {@link #getClientTimeZone()}
     * @return {@link TimeZone} или {@code null}, если часовой пояс {@code timeZoneId} еще не зарегистрирован
     */
    TimeZone getTimeZone(@Nullable String timeZoneId);

    /**
     * Получение часового пояса по его id асинхронно
     *
     * @param timeZoneCode
     *            код часового пояса
     */
    void getTimeZone(String timeZoneCode, AsyncCallback<TimeZone> callback);

    /**
     * Перевод даты клиентского времени во время браузера.
     *
     * @param date
     *            дата в клиентском времени или {@code null}, тогда вернется {@code null}
     * @return дата во времени браузера
     */
    Date toBrowserTimeZone(@Nullable Date date);

    /**
     * Перевод даты времени браузера во время клиента.
     *
     * @param date
     *            дата во времени браузера
     * @return дата во времени клиента
     */
    Date toClientTimeZone(Date date);
}
