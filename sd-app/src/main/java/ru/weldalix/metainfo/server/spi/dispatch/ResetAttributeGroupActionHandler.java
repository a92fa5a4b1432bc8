/*
 * Resets attribute groups on a metaclass back to their inherited state. It handles either the
 * single group named by the action or all of the class's groups. After the admin check and
 * modification marking, the reset is delegated to HandlerUtils. The class is persisted only when
 * something was actually reset. The response is a snapshot of the metaclass.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeGroupAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Action обработчик для сброса группы атрибутов в состояние предка.
 */
@Component
public class ResetAttributeGroupActionHandler
        extends TransactionalActionHandler<ResetAttributeGroupAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    /** Сервис для записи метаинформации в базу */
    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private SnapshotService snapshotService;

    /** Изменение метаинформации */
    @Inject
    private MetainfoModification metainfoModification;

    /**
     * Конструктор по-умолчанию
     */
    public ResetAttributeGroupActionHandler()
    {
        // Passes the handled action class to the TransactionalActionHandler constructor.
        super(ResetAttributeGroupAction.class);
    }

    @Override
    public GetMetaClassResponse executeInTransaction(ResetAttributeGroupAction action, ExecutionContext context)
    {
        // проверяем наличие прав администратора на изменение метаинформации
        AdminChecker.check();

        // The modification mark follows the admin check, before the metaclass is loaded.
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());

        String groupCode = action.getGroup();
        boolean needSave = false;
        if (null != groupCode)
        {
            // This returns the class's own override of the group, or null when the class does not
            // override it.
            AttributeGroupDeclarationImpl group = metaClass.getAttributeGroupOverride(groupCode);
            if (!handlerUtils.resetAttributeGroup(metaClass, group))
            {
                // A false result from the helper makes the request fail with "not inherit", and
                // nothing is persisted.
                throw new ClassMetainfoServiceException("not inherit");
            }
            // Saving is needed only if an override existed. A null override means the class has
            // nothing of its own to write.
            needSave = group != null;
        }
        else
        {
            // For the bulk reset, the helper's boolean decides whether the class must be saved.
            needSave = handlerUtils.resetAttributeGroups(metaClass);
        }

        if (needSave)
        {
            persister.persist(metaClass);
        }

        // The snapshot reflects the in-memory metaclass, whether or not it was persisted.
        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }
}
