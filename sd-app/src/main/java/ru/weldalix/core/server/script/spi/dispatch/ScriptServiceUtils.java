/*
 * Keeps script storage in step across cluster nodes and offers static helpers that stamp an author
 * on modules. bindToCluster registers two handlers that, when another node changes the script
 * storage or comes back, re-read the storage and reload the script modules through
 * reloadScriptStorage.
 */
package ru.weldalix.core.server.script.spi.dispatch;

import java.util.List;

import javax.inject.Inject;

import org.jgroups.Address;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.MetastorageModifiedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.server.script.spi.ScriptServiceImpl;
import ru.weldalix.core.server.script.spi.ScriptStorageServiceBean;

@Component
public class ScriptServiceUtils implements ClusteredService
{
    @Inject
    private ScriptStorageServiceBean scriptStorageService;
    @Inject
    private ScriptServiceImpl scriptService;

    public static void setModuleAuthor(String author, ModuleConf module)
    {
        module.setAuthor(author);
    }

    /**
     * Overwrites the author of every module in the configuration's module list; an empty list
     * leaves nothing changed.
     */
    public static void setStorageModulesAuthor(ScriptStorageConf ssConf, String author)
    {
        List<ModuleConf> modules = ssConf.getModules();
        for (ModuleConf module : modules)
        {
            setModuleAuthor(author, module);
        }
    }

    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        bus.registerEventHandler(MetastorageModifiedEvent.class, new ClusterEventHandler<MetastorageModifiedEvent>()
        {
            @Override
            public void handleEvent(MetastorageModifiedEvent event, Address eventSource, boolean selfEvent)
            {
                // Events raised by this node itself are skipped, as are metastorage changes of any
                // type other than scriptStorage.
                if (!selfEvent && event.getType().equals("scriptStorage"))
                {
                    reloadScriptStorage();
                }
            }
        });

        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                // Unlike the metastorage handler, this one reloads for every such event from
                // another node, with no type check.
                if (selfEvent)
                {
                    return;
                }
                reloadScriptStorage();
            }
        });

    }

    /**
     * Re-initializes the storage bean first, then has the script service reload modules; both
     * cluster handlers use this one method, so the two steps stay together in this order.
     */
    public void reloadScriptStorage()
    {
        scriptStorageService.init();
        scriptService.reloadModules();
    }
}
