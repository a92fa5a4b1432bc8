/*
 * Deletes a security profile on behalf of an administrator. It loads the profile by the code in
 * the action and publishes BeforeDeleteSecProfileEvent while nothing has changed yet. It then
 * strips the profile from the access matrix of every security domain, deletes it through the
 * persister and finally evicts it from the security service. The matrix cleanup walks all domains,
 * gathers the keys whose column is this profile, hands them to the script cache service and
 * persists each domain.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityProfileAction;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;

/**
 * Хендлер для удаления профиля безопасности
 * 
 * 
 */
@Component
public class DelSecurityProfileActionHandler extends TransactionalActionHandler<DelSecurityProfileAction, EmptyResult>
{
    /** Сервис управления метаинформацией безопасности */
    @Inject
    SecurityServiceBean securityService;

    /** сервис сохранения мета-сервиса */
    @Inject
    MetainfoServicePersister persister;

    /**
     * утилиты для хендлеров
     */
    @Inject
    HandlerUtils handlerUtils;

    /** Публикатор событий. */
    @Inject
    ApplicationEventPublisher eventPublisher;

    /** сервис для работы с кэшем скриптов */
    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * конструктор
     */
    public DelSecurityProfileActionHandler()
    {
        super(DelSecurityProfileAction.class);
    }
    
    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public EmptyResult executeInTransaction(DelSecurityProfileAction action, ExecutionContext context)
    {
        // The admin check runs before the profile is read, so no event is published and no change
        // is made for a caller who fails it.
        AdminChecker.check();
        ProfileImpl profile = securityService.getProfile(action.getProfile());
        eventPublisher.publishEvent(new BeforeDeleteSecProfileEvent(profile));
        removeProfileInfo(profile);
        persister.deleteProfile(profile);
        // Eviction comes last, so the profile is still known to the security service while the
        // event, the matrix cleanup and the deletion run.
        securityService.evictProfile(profile);
        return EmptyResult.instance;
    }

    private void removeProfileInfo(ProfileImpl profile)
    {
        Collection<SecDomainImpl> domains = securityService.getDomains();
        for (SecDomainImpl secDomain : domains)
        {
            AccessMatrixImpl accessMatrix = secDomain.getAccessMatrix();
            Map<AccessMatrix.Key, Script> scriptsMap = accessMatrix.getScripts();
            Set<AccessMatrix.Key> deletedKeys = new HashSet<>();
            for (Map.Entry<AccessMatrix.Key, Script> scriptEntry : scriptsMap.entrySet())
            {
                AccessMatrix.Key key = scriptEntry.getKey();
                // Keys are matched on column code alone, whatever their other parts hold. With
                // keys whose column codes are p1, p1 and p2 and a profile code p1, the first two
                // keys are gathered.
                if (key.columnCode.equals(profile.getCode()))
                {
                    deletedKeys.add(key);
                }
            }
            // The matching keys go to the cache service together with their matrix in one call per
            // domain. The scripts map itself is only read here.
            cacheService.removeAccessMatrixKeyInfo(accessMatrix, deletedKeys);
            // Each domain is persisted, including domains where no key matched.
            persister.persist(secDomain);
        }
    }
}
