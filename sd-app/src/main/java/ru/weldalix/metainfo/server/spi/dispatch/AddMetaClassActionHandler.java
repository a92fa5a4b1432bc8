/*
 * Creates a new metaclass, either a class or a case under a parent, inside a transaction. The
 * request is validated first. The metaclass is then added, with duplicate-code errors rewritten,
 * and its flags and status are set from the request and the parent. An optional "parent" reference
 * attribute is added next. Classes then get workflow, responsible, folders, Java class, search
 * settings and relations, while cases are added to matching value maps. Finally the handler
 * persists and logs, publishes events for the class and any folder metaclass, and returns
 * snapshots of the new class and its parent. A StopWatch labels each phase.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDaoImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.StopWatch;
import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.CodeDuplicationException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.FoldersInitializer;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Создает новый класс.
 */
@Component
public class AddMetaClassActionHandler extends TransactionalActionHandler<AddMetaClassAction, AddMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private MessageFacade messages;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private MetainfoFormatters metainfoFormatters;

    @Inject
    private MetaInfoHelper metainfoHelper;

    @Inject
    private SpringContext springContext;

    @Inject
    private FoldersInitializer foldersInitializer;

    @Inject
    private ValueMapCatalogItemDaoImpl valueMapDao;

    @Inject
    private ExtMetainfoDataProvider extProvider;
    
    @Inject
    private PermittedTypeRelationUtils permittedTypeRelationUtils;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private MetaClassLogService log;
    @Inject
    private AttributeGroupService attributeGroupService;

    public AddMetaClassActionHandler()
    {
        super(AddMetaClassAction.class);
    }

    @Override
    public AddMetaClassResponse executeInTransaction(AddMetaClassAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // A StopWatch bean is taken from the context on each call; startWork names the phase that
        // follows.
        StopWatch sw = springContext.getBean(StopWatch.class);
        sw.startTask();
        sw.startWork("validate");
        metainfoModification.modifyWithSessionFactoryReload();
        ClassFqn fqn = action.getFqn();
        // A class is checked by its id, a case by its case part.
        metainfoService.validateIdLength(fqn.isClass() ? fqn.getId() : fqn.getCase());
        // A case must belong to the same class as its parent.
        if (fqn.isCase() && !fqn.isSomeClass(action.getParent()))
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.AddMetaClassActionHandler.errorBadCase"));
        }
        if (!fqn.isAllowed())
        {
            throw new ClassMetainfoServiceException(messages
                    .getMessage("metainfo.AddMetaClassActionHandler.errorCaseDisallowed", fqn.getCode()));
        }
        MetaClassImpl parentMetaClass = metainfoService.getMetaClass(action.getParent());
        // Cases cannot be added under an abstract parent; classes skip this check.
        if (fqn.isCase() && parentMetaClass.isAbstract())
        {
            throw new ClassMetainfoServiceException(messages
                    .getMessage("metainfo.AddMetaClassActionHandler.errorCaseToAbstract", action.getTitle()));
        }

        MetaClassImpl metaClass = null;
        sw.startWork("addMetaClass");
        try
        {
            // The catalog code duplication check is skipped when the parent's id is "catalogItem".
            if (!isParentCatalogItem(action))
            {
                metainfoService.checkCatalogCodeDuplication(fqn.toString());
            }
            metaClass = metainfoService.addMetaClass(fqn);
        }
        catch (CodeDuplicationException e)
        {
            // Catalog items rethrow the original message; other metaclasses get their title added
            // to the message.
            if (isParentCatalogItem(action))
            {
                throw new CodeDuplicationException(e.getMessage());
            }
            else
            {
                String msg = metainfoFormatters.addMetaclassTitleToMsg(action.getFqn(), action.getTitle(),
                        e.getMessage());
                throw new CodeDuplicationException(msg);
            }
        }
        // The parent is set before recalcAfterAddMetaClass, which receives both metaclasses.
        metaClass.setParent(action.getParent());
        metainfoHelper.recalcAfterAddMetaClass(parentMetaClass, metaClass);
        // A new metaclass is always non-hardcoded, non-abstract, without user classes and not a
        // singleton, and takes its status from the parent.
        metaClass.setHardcoded(false);
        metaClass.setAbstract(false);
        metaClass.setHasUserClasses(false);
        metaClass.setSingleton(false);
        metaClass.setStatus(parentMetaClass.getStatus());
        metaClass.setTitle(action.getTitle());
        metaClass.setDescription(action.getDescription());
        ClassFqn parentRel = action.getParentRel();
        if (null != parentRel)
        {
            // When parentRel equals the new fqn, the attribute is created non-editable and the
            // same flag is passed to handlerUtils as createNullParentRelation.
            boolean createNullParentRelation = parentRel.equals(fqn);
            IProperties typeProperties = new MapProperties();
            typeProperties.setProperty("metaClassFqn", parentRel.toString());
            IProperties viewPresentation = new MapProperties();
            viewPresentation.setProperty("code", "boRreference");
            IProperties editPresentation = new MapProperties();
            editPresentation.setProperty("code", "boSelect");
            String parentAttrTitle = messages.getMessage("metainfo.AddMetaClassActionHandler.parent");
            
            AddAttributeAction attrAct = new AddAttributeAction(metaClass.getFqn(), "parent", "object",
                    parentAttrTitle, "", false, !createNullParentRelation, false, typeProperties,
                    viewPresentation, editPresentation, null);
            handlerUtils.addAttribute(attrAct, metaClass, false, createNullParentRelation);
        }

        sw.startWork("processRules");
        // Runs before the class-only block, which reads metaClass.isHasFolders().
        handlerUtils.processMetaClassProperties(metaClass, action.getMetaClassProperties());
        MetaClass folderMetaClass = null;
        boolean isClass = metaClass.getFqn().isClass();
        if (isClass)
        {
            if (action.isHasWorkflow())
            {
                metainfoHelper.initWorkflow(metaClass, true);
            }
            if (action.isHasResponsible())
            {
                metainfoHelper.initResponsible(metaClass, true);
            }
            if (metaClass.isHasFolders())
            {
                // The folder metaclass built here is persisted and announced only after the main
                // metaclass's event.
                metainfoHelper.initFolders(metaClass, metaClass.isHasFolders());
                folderMetaClass = foldersInitializer.initFolderMetaClass(metainfoService, metaClass);
            }
            metainfoHelper.initJavaClass(metaClass);
            // The state/responsible event is set up when at least one of workflow or responsible
            // was requested.
            if (action.isHasWorkflow() || action.isHasResponsible())
            {
                metainfoHelper.initStateResponsibleEvent(metaClass);
            }
            metainfoHelper.addExtendedSearchSettings(metaClass);
        }
        else
        {
            // Cases are added to value maps linked to their parent type instead of getting the
            // class-only setup.
            addTypeToValueMaps(metaClass);
        }
        // Runs for both classes and cases, before the recalc and the relations.
        metainfoHelper.initResponsibilityTransferTable(metaClass);
        metainfoHelper.recalcAfterInitMetaClass(metaClass);
        if (isClass)
        {
            metainfoHelper.initRelations(metaClass);
        }
        // Permitted type relations are updated for the new fqn before persisting.
        permittedTypeRelationUtils.afterAddOrDeleteMetaClass(fqn);

        sw.startWork("persist");
        // Persisted before the ext provider and the log see the metaclass.
        persister.persist(metaClass);
        extProvider.addMetaClass(metaClass);
        // Catalog items are not written to the metaclass log.
        if (!metaClass.isCatalogItem())
        {
            log.metaClassAdd(metaClass);
        }

        sw.startWork("event");
        // The event for the main metaclass is published before the folder metaclass is persisted.
        eventPublisher.publishEvent(new AfterMetaClassAddEvent(metaClass));
        if (null != folderMetaClass)
        {
            persister.persist((MetaClassImpl) folderMetaClass);
            eventPublisher.publishEvent(new AfterMetaClassAddEvent(folderMetaClass));
        }
        sw.startWork("snapshot");
        MetaClass classSnapshot = snapshotService.prepare(metaClass, MetaClass.class);
        // The parent snapshot is taken after all changes to the new metaclass.
        MetaClass parentSnapshot = snapshotService.prepare(metaClass.getParentMetaClass(), MetaClass.class);
        sw.stopTask();
        // Called after stopTask, so it is not timed.
        attributeGroupService.updateVisibleAttrGroupsOnForm(metaClass.getFqn());
        return new AddMetaClassResponse(classSnapshot, parentSnapshot);
    }

    private void addTypeToValueMaps(MetaClassImpl metaClass)
    {
        // Every value map returned for the parent fqn gains the new case among its linked classes.
        List<ValueMapCatalogItemImpl> valueMaps = valueMapDao.getByTargetTypes(metaClass.getParent());
        for (ValueMapCatalogItemImpl valueMap : valueMaps)
        {
            // A new set is filled and handed to setLinkedClasses rather than changing the returned
            // one; a class already present appears once.
            Set<ClassFqn> newValue = Sets.newHashSet();
            newValue.addAll(valueMap.getLinkedClasses());
            newValue.add(metaClass.getFqn());
            valueMap.setLinkedClasses(newValue);
        }
    }

    private boolean isParentCatalogItem(AddMetaClassAction action)
    {
        // Compares only the parent's id with "catalogItem". The result is used both before adding
        // and when rewriting a duplication error.
        return action.getParent().getId().equals("catalogItem");
    }
}
