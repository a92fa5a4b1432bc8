/*
 * Adds an attribute group to a metaclass inside a transaction. After the admin check and the mark
 * that metainfo is modified, it declares a group under a freshly generated UUID code. The group
 * gets a title in the current language and the requested attribute list. The metaclass is then
 * persisted, the group is logged, and a metaclass snapshot is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Добавляет группу атрибутов.
 */
@Component
public class AddAttributeGroupActionHandler
        extends TransactionalActionHandler<AddAttributeGroupAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private MetaClassLogService log;

    public AddAttributeGroupActionHandler()
    {
        super(AddAttributeGroupAction.class);
    }

    @Override
    public GetMetaClassResponse executeInTransaction(AddAttributeGroupAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // Plain modify(), with no session factory reload, unlike the attribute and metaclass
        // handlers.
        metainfoModification.modify();
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // The group code comes from UUIDGetter rather than from the request. It is read back
        // through group.getCode() for logging.
        AttributeGroupDeclarationImpl group = metaClass.addAttributeGroupDeclaration(UUIDGetter.get());
        // The title is stored only for the current language.
        group.addTitle(metainfoService.getCurrentLang(), action.getTitle());
        group.setAttributes(action.getAttributes());
        persister.persist(metaClass);
        // The group is looked up on the metaclass by code after persisting, so the log receives
        // the group as the metaclass holds it.
        log.attributeGroupAdd(metaClass, metaClass.getAttributeGroup(group.getCode()));
        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }
}
