/*
 * Resolves online reports by uuid directly from the injected one-hour-expiration Infinispan cache.
 * At startup it registers itself in the prefix loader registry under "onlineReport", so that
 * registry can send such uuids here.
 */
package ru.weldalix.reports.server.objects.loader;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IObjectLoader;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderRegistryImpl;
import ru.weldalix.reports.server.objects.OnlineReport;

/**
 *  Загрузчик для работы с отчетами, хранимыми в онлайн-кеше
 */
@Component
public class OnlineReportPrefixLoader implements IObjectLoader<OnlineReport>
{
    @Inject
    PrefixObjectLoaderRegistryImpl registry;

    @Inject 
    @Named("oneHourExpiration")
    CacheImpl<Object, Object> cache;

    @Override
    public OnlineReport get(String uuid)
    {
        // The cast assumes the entry under this key is an OnlineReport; a missing or expired key
        // gives null.
        return (OnlineReport)cache.get(uuid);
    }

    @PostConstruct
    public void init()
    {
        registry.add("onlineReport", this);
    }

    @Override
    public OnlineReport load(String uuid)
    {
        return get(uuid);
    }

}
