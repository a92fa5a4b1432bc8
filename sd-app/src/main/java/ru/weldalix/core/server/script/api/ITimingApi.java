package ru.weldalix.core.server.script.api;

import java.util.Date;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Скриптовое API для расчетов времени
 */
public interface ITimingApi extends ScriptApi
{
    /**
     * Разбирает дату из строки
     */
    Date parseDate(String text);

    /**
     * Вычисляет время окончания интервала обслуживания
     */
    Date serviceEndTime(IScriptDtObject serviceTime, IScriptDtObject timeZone, Date startTime, long interval);

    /**
     * Вычисляет время окончания интервала обслуживания
     */
    Date serviceEndTime(String serviceTime, String timeZone, Date startTime, long interval);

    /**
     * Вычисляет ближайшее время начала обслуживания
     */
    Date serviceStartTime(Date start, IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone);

    /**
     * Вычисляет ближайшее время начала обслуживания
     */
    Date serviceStartTime(IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone);

    /**
     * Вычисляет время обслуживания между датами
     */
    long serviceTime(IUUIDIdentifiable serviceTime, IUUIDIdentifiable timeZone, Date startTime, Date endTime);

    /**
     * Вычисляет время обслуживания между датами
     */
    long serviceTime(String serviceTime, String timeZone, Date startTime, Date endTime);

    /**
     * Возвращает определение счетчика времени атрибута
     */
    ITimerDefinitionWrapper timerDefinition(IClassFqn fqn, String attrCode);
}
