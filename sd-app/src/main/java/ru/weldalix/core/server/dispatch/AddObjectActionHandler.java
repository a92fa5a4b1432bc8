/*
 * Creates an object from the client's property map. The metaclass comes from the "metaClass"
 * property or, failing that, from the action. Parent properties are dropped when the metaclass has
 * no parent relation. Files stored under the map's "UUID" are moved onto the new object, with the
 * FileAdd permission checked when files exist. After a session flush, the new object's DTO is
 * returned by dispatching GetDtObjectAction.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.AddObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

@Component
public class AddObjectActionHandler extends TransactionalActionHandler<AddObjectAction, GetDtObjectResponse>
{

    @Inject
    net.customware.gwt.dispatch.server.Dispatch dispatch;
    @Inject
    MetainfoService metainfoService;
    @Inject
    CommonUtils commonUtils;
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;
    @Inject
    FileDao fileDao;
    @Inject
    AuthorizationService authService;

    public AddObjectActionHandler()
    {
        super(AddObjectAction.class);
    }

    @Override
    public GetDtObjectResponse executeInTransaction(AddObjectAction action, ExecutionContext execContext) throws DispatchException
    {
        MapProperties properties = action.getObject();
        try
        {
            ClassFqn fqn = (ClassFqn)properties.getProperty("metaClass");
            // если метакласс не передан в свойствах объекта, берем FQN из действия
            if (fqn == null)
                fqn = action.getFqn();
            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            // если у класса нет отношения иерархии, убираем item, содержащие информацию о родителе, из полей
            // создаваемого объекта
            boolean noParent = Collections2.filter(metaClass.getOutgoingRelation(), RelationFilters.isParent()).isEmpty();
            if (noParent)
            {
                properties.removeProperty("parent");
                properties.removeProperty("parentUUID");
            }
            // Files are looked up before creation, keyed by the UUID the client sent in the
            // properties.
            Collection<File> addedFiles = fileDao.get((String)properties.getProperty("UUID"));
            IUUIDIdentifiable newObject = commonUtils.create(fqn, properties);
            if (!addedFiles.isEmpty())
            {
                // The check runs only when files were attached, and only after create, because it
                // is made against the new object.
                authService.checkPermission(newObject, fqn, "FileAdd");
            }
            String uuid = newObject.getUUID();
            updateFileSource(uuid,addedFiles);
            // Flushing writes the creation and the file updates out before the nested dispatch
            // runs, so queries made by GetDtObjectAction can see them.
            sessionFactory.getCurrentSession().flush();
            return dispatch.execute(new GetDtObjectAction(uuid));
        }
        catch (FxException e)
        {
            // FxException is rethrown unchanged so the generic catch below does not wrap it a
            // second time. Any other exception is wrapped in FxException.
            throw e;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    private void updateFileSource(String newUUID, Collection<File> files)
    {
        for (File file : files)
        {
            // Each file is marked non-temporary, its source FQN is cleared and its source is set
            // to the new object's UUID. This happens before the flush in executeInTransaction.
            file.setTemporary(false);
            file.setSourceFqn(null);
            file.setSource(newUUID);
        }
    }
}
