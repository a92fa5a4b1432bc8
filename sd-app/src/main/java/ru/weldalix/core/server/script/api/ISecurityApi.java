package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.ISGroup;

/**
 * Скриптовое API по работе с безопасностью
 */
public interface ISecurityApi extends ScriptApi
{
    /**
     * Добавляет сотрудника в группу пользователей
     */
    void addEmployeeToGroup(String grpCode, IUUIDIdentifiable employee);

    /**
     * Добавляет участников в группу пользователей
     */
    void addMembersToGroup(String grpCode, Collection<String> membersUUIds);

    /**
     * Добавляет участника в группу пользователей
     */
    void addMemberToGroup(String grpCode, String memberUUID);

    /**
     * Возвращает идентификаторы всех сотрудников групп
     */
    Set<String> getAllEmployees(Collection<ISGroup> groups);

    /**
     * Возвращает идентификаторы всех сотрудников групп
     */
    Set<String> getAllEmployees(ISGroup group);

    /**
     * Возвращает группу пользователей по коду
     */
    Group getGroup(String code);

    /**
     * Получаем UUID сотрудников, непосредственно входящих в группу
     *
     * @param groupCode
     *            - код группы
     * @return - множество UUID сотрудников
     */
    Set<String> getGroupEmployees(String groupCode);

    /**
     * Есть ли у текущего пользователя профиль
     */
    boolean hasProfile(IClassFqn fqn, String profile);

    /**
     * Проверяет текущего пользователя на наличие действующего доступа к паре obj-profile<br>
     *
     *
     * @param obj - проверяемый объект. Имеет смысл передавать объект только с активным timeSlice (lc).
     * @param profile - имя профиля, по которому произодится проверка
     * @return true, в случае если действующий доступ к паре obj-profile имеется
     */
    boolean hasProfile(IUUIDIdentifiable obj, String profile);

    /**
     * Есть ли у текущего пользователя профиль
     */
    boolean hasProfile(String fqn, String profile);

    /**
     * Исключает участника из группы пользователей
     */
    void removeMemberFromGroup(String grpCode, String memberUUId);

    /**
     * Исключает участников из группы пользователей
     */
    void removeMembersFromGroup(String grpCode, Collection<String> membersUUIds);
}
