/*
 * Loads stored report instances by uuid through a generic database loader, then has the DAO
 * deserialize their parameters before returning them. After injection it registers itself in the
 * prefix loader registry under "reportInstance"; get and load behave the same.
 */
package ru.weldalix.reports.server.objects.loader;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.objectloader.DBKObjectLoader;
import ru.weldalix.core.server.objectloader.IObjectLoader;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderRegistryImpl;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.objects.ReportInstanceDao;

/**
 * Прегрузчик для POJO отчетов, хранимых в базе
 *
 */
@Component
public class ReportInstancePrefixLoader implements IObjectLoader<ReportInstance>
{
    @Inject
    PrefixObjectLoaderRegistryImpl registry;

    @Inject
    ReportInstanceDao dao;

    /**
     * Built by hand instead of injected, which is why the constructor autowires it; the second
     * constructor argument is null.
     */
    DBKObjectLoader<ReportInstance> dbkLoader = new DBKObjectLoader<ReportInstance>(ReportInstance.class, null);

    protected ReportInstancePrefixLoader()
    {
        // dbkLoader создается вручную, поэтому его зависимости внедряются явно
        SpringContext.getInstance().autowireBean(dbkLoader);
    }

    @Override
    public ReportInstance get(String uuid)
    {
        // The result goes to deserializeParameters without a check, so a uuid the loader cannot
        // find passes null on to the DAO.
        ReportInstance instance = dbkLoader.get(uuid);
        dao.deserializeParameters(instance);
        return instance;
    }

    @PostConstruct
    public void init()
    {
        registry.add("reportInstance", this);
    }

    @Override
    public ReportInstance load(String uuid)
    {
        return get(uuid);
    }
}
