package ru.weldalix.core.server.modules;

import java.util.Set;

import org.springframework.context.ApplicationEvent;

/**
 * Событие, генерируемое при перезагрузке лицензии.
 */
public class ModulesReloadEvent extends ApplicationEvent
{
    private static final long serialVersionUID = 801458478917626673L;

    /**
     * Both sets are stored as passed in, with no copy; ModulesServiceImpl passes immutable
     * snapshots taken before and after the reload.
     */
    private Set<String> oldModules;
    private Set<String> currentModules;

    /**
     * @param source - сервис модулей.
     */
    public ModulesReloadEvent(ModulesService source, Set<String> currentModules, Set<String> oldModules)
    {
        super(source);
        this.oldModules = oldModules;
        this.currentModules = currentModules;
    }

    /**
     * Возвращает доступные модули
     */
    public Set<String> getCurrentModules()
    {
        return currentModules;
    }

    /**
     * Возвращает сервис модулей, инициировавший событие.
     */
    public ModulesService getLicensingService()
    {
        // The cast holds because the constructor accepts only a ModulesService as source.
        return (ModulesService)getSource();
    }

    /**
     * Возвращает поддерживаемые прежде модули
     */
    public Set<String> getOldModules()
    {
        return oldModules;
    }

}
