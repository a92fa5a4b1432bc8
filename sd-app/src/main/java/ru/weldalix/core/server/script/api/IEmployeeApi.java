package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.ISDtObject;

/**
 * Скриптовое API для работы с сотрудниками
 */
public interface IEmployeeApi extends ScriptApi
{
    /**
     * Отключение стрипования стека для сотрудника
     * @param employeeUuid Идентификатор сотрудника
     */
    void disableEmulatedStack(String employeeUuid);

    /**
     * Включение стрипования стека для сотрудника
     * @param employeeUuid Идентификатор сотрудника
     */
    void enableEmulatedStack(String employeeUuid);

    /**
     * Возвращает таймзону сотрудника.
     * <p>
     * По умолчанию, используется таймзона, заданная на уровне установки.
     *
     * @param employeeUuid
     *            идентификатор сотрудника
     * @return таймзона сотрудника или null, если таймзона не задана
     */
    DtObject getTimeZone(String employeeUuid);

    /**
     * Устанавливает сотрудникам таймзону по их местоположению
     */
    String setTimeZoneAccordingToLocation(Object object, String timeZoneAttrCode, String relatedLocationAttrCode);

    /**
     * Устанавливает таймзону всем сотрудникам отдела
     */
    String setTimeZoneEntireOu(Object object, String timeZoneAttrCode);

    /**
     * Возвращает активных сотрудников
     */
    Collection<ISDtObject> getActiveEmployees();

    /**
     * Возвращает идентификаторы активных сотрудников
     */
    Set<String> getActiveEmployeesUUIDs();

    /**
     * Возвращает использование лицензий по группам
     */
    Map<String, Integer> getLicensesUsage();
}
