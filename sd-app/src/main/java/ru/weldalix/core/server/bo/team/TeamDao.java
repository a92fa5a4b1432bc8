package ru.weldalix.core.server.bo.team;

import java.util.Collection;

import ru.weldalix.core.server.bo.IDao;

/**
 * Data access for teams; member lookups return employee UUIDs, not entities.
 */
public interface TeamDao extends IDao<Team>
{

    /**
     * Возвращает идентификаторы сотрудников, входящих в команду
     * 
     * @param teamUUID
     *            - идентификатор команды
     */
    Collection<String> getTeamMembers(String teamUUID);

    /**
     * Возвращает идентификаторы сотрудников, входящих в команду
     * 
     * @param teamUUID
     *            - идентификатор команды
     * @param removed
     *            - удален или нет сотрудник
     */
    Collection<String> getTeamMembers(String teamUUID, Boolean removed);

    /**
     * Возвращает идентификаторы сотрудников, входящих в команду
     * 
     * @param team
     *            - команда
     */
    Collection<String> getTeamMembers(Team team);
}
