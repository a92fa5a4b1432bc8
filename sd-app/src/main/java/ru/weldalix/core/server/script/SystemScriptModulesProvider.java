package ru.weldalix.core.server.script;

import java.util.Collection;

import ru.weldalix.core.server.script.conf.ModuleConf;

/**
 * Поставщик системных скриптовых модулей (ведет себя так, как будто они созданы на экране "Модули сценариев")
 */
public interface SystemScriptModulesProvider
{
    /**
     * Возвращает список системных модулей
     * @return список модулей, не может быть null
     */
    Collection<ModuleConf> getModules();
}
