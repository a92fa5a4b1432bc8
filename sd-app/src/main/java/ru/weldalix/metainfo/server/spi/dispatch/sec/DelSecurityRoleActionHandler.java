/*
 * Deletes a security role on behalf of an administrator unless the role has to stay. A system role
 * raises an error. A script role that is still in use is left in place, and the caller gets a
 * RoleUsageResponse that lists where it is used. Otherwise BeforeDelSecurityRoleEvent gives
 * listeners a chance to cancel the deletion with messages. If nobody cancels, the role's script
 * entries leave the script info cache, the deletion is logged, the role is removed from storage,
 * the security service and its cache node, and its domain is persisted.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.infinispan.CacheImpl;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.BeforeDelSecurityRoleEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.shared.dispatch2.DelSecurityRoleAction;
import ru.weldalix.metainfo.shared.dispatch2.RoleUsageResponse;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Хендлер для удаления роли безопасности
 *
 */
@Component
public class DelSecurityRoleActionHandler
        extends TransactionalActionHandler<DelSecurityRoleAction, RoleUsageResponse>
{
    /** Сервис управления метаинформацией безопасности */
    @Inject
    private SecurityServiceBean securityService;

    /** сервис сохранения мета-сервиса */
    @Inject
    private MetainfoServicePersister persister;

    /**
     * утилиты для хендлеров
     */
    @Inject
    private HandlerUtils handlerUtils;

    /** Публикатор событий. */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /** Сервис для обработки сообщений */
    @Inject
    private MessageFacade messages;

    /** Помощник для определения мест использования роли. */
    @Inject
    private RoleUsageHelper helper;

    /**
     * Сервис для управления дельтой изменений
     */
    @Inject
    private MetainfoModification metainfoModification;

    /** Сервис для логирования действий пользователя. */
    @Inject
    private ProcessSettingsLogService adminLog;

    /** Сервис для работы с кэшем информации о скриптах. */
    @Inject
    @Qualifier("scriptInfoCache")
    private CacheImpl<Object, Object> scriptInfoCache;

    /**
     * конструктор
     */
    public DelSecurityRoleActionHandler()
    {
        super(DelSecurityRoleAction.class);
    }

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public RoleUsageResponse executeInTransaction(DelSecurityRoleAction action, ExecutionContext context)
    {
        AdminChecker.check();
        // modify() is called before any check, so it also runs on the paths that throw or that
        // return usage information.
        metainfoModification.modify();

        RoleImpl role = securityService.getRole(action.getRole());
        if (Role.Type.SYSTEM.equals(role.getType()))
        {
            throw new ClassMetainfoServiceException("Can not delete system role");
        }

        // Only SCRIPT roles go through the usage lookup. Any other type that is not SYSTEM goes
        // straight on to the event.
        if (Role.Type.SCRIPT.equals(role.getType()))
        {
            RoleUsageHelper.UsageInfo info = helper.resolveUsageInfo(role, true, true);
            if (info.isUsed())
            {
                // Usage is reported as a normal response rather than an exception. Nothing has
                // been removed at this point.
                return helper.fillUsageResponse(info, new RoleUsageResponse());
            }
        }

        //если есть обработчики события - публикуем
        BeforeDelSecurityRoleEvent e = new BeforeDelSecurityRoleEvent(role);
        eventPublisher.publishEvent(e);
        // A listener may cancel the event. The error text is then the localized message, a
        // newline, and the listener messages joined with spaces.
        if (e.isCanceled())
        {
            throw new ClassMetainfoServiceException(messages.getMessage("DelSecurityRoleActionHandler.roleCanNotBeDeleted", role.getTitle()) + "\n" + StringUtilities.join(e.getMessages(), " "));
        }

        // Each of the three script infos is optional. For each one that is present, the entry
        // keyed by its number is removed from scriptInfoCache.
        ScriptInfo accessScriptInfo = role.getAccessScriptInfo();
        if(accessScriptInfo != null)
        {
            scriptInfoCache.remove(accessScriptInfo.getNumber());
        }

        ScriptInfo ownersScriptinfo = role.getOwnersScriptInfo();
        if(ownersScriptinfo != null)
        {
            scriptInfoCache.remove(ownersScriptinfo.getNumber());
        }

        ScriptInfo listFilterScriptInfo = role.getListFilterScriptInfo();
        if(listFilterScriptInfo != null)
        {
            scriptInfoCache.remove(listFilterScriptInfo.getNumber());
        }

        // The deletion is logged while the role is still registered and whole.
        adminLog.securityRoleDelete(role);
        persister.deleteRoleTransient(role);
        securityService.unregisterRole(role.getCode());
        handlerUtils.clearCacheRecursive(role.getCacheNode());
        // The domain is persisted only after the role has been deleted, unregistered and had its
        // cache node cleared. The RoleUsageResponse returned afterwards carries no usage data,
        // unlike the one returned for a script role still in use.
        persister.persist(role.getDomain());

        // всё удалили
        return new RoleUsageResponse();
    }


}
