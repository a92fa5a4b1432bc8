/*
 * Lists script modules from two sources: those kept in script storage and those supplied by system
 * module providers. init runs once after injection and collects every SystemScriptModulesProvider
 * bean from the Spring context. Each getModules call then builds a new list: storage modules
 * first, then each provider's modules in the order the context returned them. Duplicate codes
 * across sources are not removed.
 */
package ru.weldalix.core.server.script;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.conf.ModuleConf;

@Component
public class ScriptModulesServiceImpl implements ScriptModulesService
{
    @Inject
    private ScriptStorageService scriptStorageService;

    /**
     * Filled only in init; providers added to the context after startup are not picked up.
     */
    private List<SystemScriptModulesProvider> registeredProviders = Lists.newArrayList();


    @Override
    public Collection<ModuleConf> getModules()
    {
        // Copies the storage modules into a fresh list so that appending provider modules leaves
        // the storage collection untouched.
        List<ModuleConf> result = Lists.newArrayList(scriptStorageService.getModules());
        for (SystemScriptModulesProvider provider : registeredProviders)
        {
            result.addAll(provider.getModules());
        }
        return result;
    }

    @PostConstruct
    protected void init()
    {
        // Takes only the bean instances, dropping their names, and relies on the context already
        // holding the provider beans when this runs.
        registeredProviders.addAll(SpringContext.getInstance().<SystemScriptModulesProvider>getBeans(SystemScriptModulesProvider.class).values());
    }

}
