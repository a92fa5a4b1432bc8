package ru.weldalix.core.server.script.api;

import java.util.Collection;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.spi.IScriptDtObject;

/**
 * Скриптовое API для работы с командами
 */
public interface ITeamApi extends ScriptApi
{
    /**
     * Возвращает участников команд
     */
    Collection<IScriptDtObject> getTeamMembers(Collection<String> teamUUIDs, boolean removed);
}
