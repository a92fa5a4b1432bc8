package ru.weldalix.core.server.script.api;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.server.bo.ou.ISOU;
import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.IScriptObjectBase;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Скриптовое API по работе со структурой организации
 */
public interface IOuApi extends ScriptApi
{
    /**
     * Назначает соглашение сотруднику
     */
    void assignAgreementToEmployee(IUUIDIdentifiable employee, IUUIDIdentifiable agreement);

    /**
     * Выполняет распределение соглашений {@code agreement} для всех сотрудников, команд и организационных структур
     * {@code recipients}; если {@code recipients} уже содержит соглашение, то новое его добавление не приводит к
     * дублированию.
     *
     * @param agreement соглашение (или коллекция соглашений) для распределения
     * @param recipients набор идентификаторов сотрудников, организационных структур или команд.
     */
    void distributeAgreements(Object agreement, Collection<String> recipients);

    /**
     * Выполняет распределение соглашения {@code agreement} для корневой организационной структуры или корневой команды
     * {@code rootRecipient} с учётом всех вложенных сотрудников и вложенных структур.
     *
     * @param agreement соглашение для распределения
     * @param rootRecipient идентификатор корневой организационной структуры или команды
     */
    void distributeAgreements(Object agreement, String rootRecipient);

    /**
     * Возвращает вложенные отделы
     */
    Collection<IScriptObjectBase<ISOU>> listNestedOUs(@Nullable String uuid);

    /**
     * Возвращает сотрудников вложенных отделов
     */
    Collection<IScriptDtObject> nestedEmployees(Object object);

    /**
     * Возвращает идентификаторы сотрудников вложенных отделов
     */
    Collection<String> nestedEmployeeUuids(Object object);

    /**
     * Возвращает вложенные отделы
     */
    Collection<IScriptDtObject> nestedOUs(Object object);

    /**
     * Возвращает идентификаторы вложенных отделов
     */
    Collection<String> nestedOUUuids(Object object);
}
