/*
 * Spring component that caches the marker codes a security domain reports for an attribute or a
 * workflow transition, in the "SecDomain" region keyed on all method arguments. On a miss the
 * domain is fetched by class through SecurityServiceBean. Caching applies only to calls made
 * through the Spring proxy.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

/**
 * Компонент для кеширования кодов маркеров, получаемых от домена безопасности
 */
@Component
public class MarkerCodeCacheService
{
    public static final String SEC_DOMAIN_CACHE_REGION = "SecDomain";

    @Inject
    SecurityServiceBean service;

    /**
     * The edit flag is part of the key, so view and edit codes for one attribute are cached
     * separately.
     */
    @Cacheable(SEC_DOMAIN_CACHE_REGION)
    public Set<String> getMarkerCodesForAttrCached(ClassFqn classFqn, String attrCode, boolean edit)
    {
        return service.getDomain(classFqn).getMarkerCodesForAttr(attrCode, edit);
    }

    @Cacheable(SEC_DOMAIN_CACHE_REGION)
    public Set<String> getMarkerCodesForChangeStateCached(ClassFqn classFqn, TransitionLite transitionLite)
    {
        return service.getDomain(classFqn).getMarkerCodesForChangeState(transitionLite);
    }
}
