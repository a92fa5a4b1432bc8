/*
 * Stores report templates in the meta storage under the type "report-templates-container-2", with
 * one container per template code holding that template. They are mirrored in the injected cache
 * as a single map from code to container. Reads go through getContainer or getContainers: when the
 * cache entry is missing, these reload the whole map from storage via initCache, and they convert
 * stored values back with ReportsStorageUtils.afterDeserialize. Writes change storage first and
 * then replace the cached map with an updated copy, so a map already handed out is not modified.
 * When a save's transaction rolls back, the cached map is dropped and the next read reloads it.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

@Component
public class ReportsStorageServiceImpl implements ReportsStorageService
{
    /**
     * Cache key under which the whole code-to-container map is kept.
     */
    private String REPORTS_STORAGE_SERVICE_TEMPLATES = "ReportsStorageService-templates";
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private ReportsStorageUtils utils;
    @Inject
    @Named("oneHourExpiration")
    private CacheImpl<Object, Object> cache;

    /**
     * One lock object for the bean's lifetime; every getWriteLock call returns this same instance,
     * so callers that take it are serialized on it.
     */
    private final Lock writeLock = new ReentrantLock();

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteTemplate(String code)
    {
        // Storage is changed first. If no map is cached, nothing needs updating, because the next
        // read loads from storage, which no longer has this code.
        metaStorageService.remove("report-templates-container-2", code);
        // Обновляем кэш
        Map<String, ReportTemplatesContainer> map = (Map<String, ReportTemplatesContainer>) cache
                .get(REPORTS_STORAGE_SERVICE_TEMPLATES);
        if (map != null)
        {
            map = new HashMap<String, ReportTemplatesContainer>(map);
            map.remove(code);
            cache.put(REPORTS_STORAGE_SERVICE_TEMPLATES, map);
        }
    }

    @Override
    @Nullable
    public ReportTemplate getTemplate(String code)
    {
        // getContainer returns an empty container for an unknown code, so such a code yields null
        // here rather than an exception. Only the first template of the container is returned.
        ArrayList<ReportTemplate> templates = getContainer(code).getTemplates();
        if (templates.isEmpty())
            return null;
        return templates.iterator().next();
    }

    @Override
    public Collection<ReportTemplate> getTemplates()
    {
        Collection<ReportTemplate> templates = Lists.newArrayList();
        for (ReportTemplatesContainer container : getContainers())
            templates.addAll(container.getTemplates());
        return templates;
    }

    @Override
    public Collection<ReportTemplate> getTemplates(@Nullable Collection<String> codes)
    {
        Collection<ReportTemplate> templates = Lists.newArrayList();
        // Null means all templates. Otherwise each code adds one entry, and a code without a
        // template adds null: codes ["a", "missing"] give [template a, null].
        if (codes == null)
            return getTemplates();
        for (String code : codes)
            templates.add(getTemplate(code));
        return templates;
    }

    @Override
    public Lock getWriteLock()
    {
        return writeLock;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void saveTemplate(ReportTemplate template)
    {
        if (StringUtilities.isEmpty(template.getCode()))
            throw new IllegalArgumentException("template code must be specified");
        // A new container holding only this template replaces whatever container was stored under
        // the code.
        ReportTemplatesContainer container = new ReportTemplatesContainer();
        container.add(template);
        saveContainer(container, template.getCode());
    }

    protected ReportTemplatesContainer getContainer(String code)
    {
        ReportTemplatesContainer container = null;
        Map<String, ReportTemplatesContainer> map = (Map<String, ReportTemplatesContainer>) cache
                .get(REPORTS_STORAGE_SERVICE_TEMPLATES);
        if (map == null)
        {
            // With no cached map, the map is loaded from storage and the lookup is retried against
            // the cache.
            initCache();
            return getContainer(code);
        }
        else
            container = map.get(code);
        if (container == null)
            container = new ReportTemplatesContainer();
        // Conversion runs on every read, and it runs on the container taken from the cached map
        // itself.
        container = utils.afterDeserialize(container);
        return container;
    }

    protected Collection<ReportTemplatesContainer> getContainers()
    {
        Collection<ReportTemplatesContainer> containers = Lists.newArrayList();
        Map<String, ReportTemplatesContainer> map = (Map<String, ReportTemplatesContainer>) cache
                .get(REPORTS_STORAGE_SERVICE_TEMPLATES);
        if (map == null)
        {
            initCache();
            return getContainers();
        }
        else
            for (ReportTemplatesContainer container : map.values())
                containers.add(utils.afterDeserialize(container));
        return containers;
    }

    @PostConstruct
    protected void initCache()
    {
        Map<String, ReportTemplatesContainer> map = new HashMap<String, ReportTemplatesContainer>();
        Collection<ReportTemplatesContainer> containers = metaStorageService.get("report-templates-container-2");
        // Each container is keyed by the code of its first template. A stored container with no
        // templates makes next() throw NoSuchElementException and aborts the whole load.
        for (ReportTemplatesContainer container : containers)
            map.put(container.getTemplates().iterator().next().getCode(), container);
        cache.put(REPORTS_STORAGE_SERVICE_TEMPLATES, map);
    }

    protected void saveContainer(ReportTemplatesContainer container, String code)
    {
        // The converted form (values wrapped in AnyType, XML file cleared) is what gets stored and
        // also what goes into the cache; reads undo the wrapping with afterDeserialize.
        container = utils.beforeSerialize(container);
        metaStorageService.save(container, "report-templates-container-2", code);
        // Обновляем кэш
        Map<String, ReportTemplatesContainer> map = (Map<String, ReportTemplatesContainer>) cache
                .get(REPORTS_STORAGE_SERVICE_TEMPLATES);
        // Copy-on-write, same as deleteTemplate; an expired entry is left to be reloaded from storage.
        if (map != null)
        {
            map = new HashMap<String, ReportTemplatesContainer>(map);
            map.put(code, container);
            cache.put(REPORTS_STORAGE_SERVICE_TEMPLATES, map);
        }
        // При откате транзакции кэш сбрасывается и перечитывается из хранилища
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter()
        {
            @Override
            public void afterCompletion(int status)
            {
                // On commit the updated cached map stays. On rollback it is removed, because it
                // would otherwise show a save that storage no longer has.
                if (status == STATUS_ROLLED_BACK)
                    cache.remove(REPORTS_STORAGE_SERVICE_TEMPLATES);
            }
        });
    }
}
