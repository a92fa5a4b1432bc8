/*
 * Edits a metaclass's title, description and other properties, then persists it and returns its
 * snapshot. Hardcoded classes receive title and description only as overrides, while other classes
 * have their base values replaced. When the class has folders, the linked folder class and its
 * catalog get matching titles and descriptions. After persisting, the change is logged against
 * properties captured before any edit, and the external data provider is told of the new title.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.FoldersHelper;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class EditMetaClassActionHandler extends TransactionalActionHandler<EditMetaClassAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private FoldersHelper foldersHelper;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ExtMetainfoDataProvider extProvider;
    @Inject
    private MetaClassLogService log;

    @SuppressWarnings("unchecked")
    @Override
    public GetMetaClassResponse executeInTransaction(EditMetaClassAction action, ExecutionContext context)
    {
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // Read before any setter so the log can compare old and new values.
        MapProperties oldProperties = log.getMetaClassInfo(metaClass);
        if (metaClass.isHardcoded())
        {
            // для хардкодных классов меняем только переопределения
            metaClass.setTitleOverride(action.getTitle());
            metaClass.setDescriptionOverride(action.getDescription());
        }
        else
        {
            metaClass.setTitle(action.getTitle());
            metaClass.setDescription(action.getDescription());
        }

        // Further properties from the action are applied in both branches.
        handlerUtils.processMetaClassProperties(metaClass, action.getMetaClassProperties());

        // Folder renaming runs before persist, so it sees the new title and description.
        if (metaClass.isHasFolders())
            renameFolderMetaClass(metaClass);

        persister.persist(metaClass);

        log.metaClassEdit(metaClass, oldProperties);

        // Called after persisting and logging, with the edited metaclass.
        extProvider.editMetaClassTitle(metaClass);

        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }

    /**
     * Resolves the folder class from the fqn derived from the business class, copies title and
     * description onto it, then updates the folder catalog from that folder class; the catalog
     * step needs the folder class updated first.
     */
    private void renameFolderMetaClass(MetaClassImpl boClass)
    {
        MetaClassImpl folderClass = metainfoService.getMetaClass(foldersHelper.getFolderClassFqn(boClass));
        foldersHelper.setFolderClassTitleAndDescription(boClass, folderClass);
        foldersHelper.setFolderCatalogTitleAndDescription(metainfoService, folderClass);
    }
}
