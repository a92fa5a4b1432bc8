/*
 * Copies an existing metaclass, either a class or a case, to a new FQN when a CopyMetaClassAction
 * is dispatched, and returns snapshots of the new metaclass and its parent. executeInTransaction
 * validates the request first, then builds the new metaclass from the stored definition of the
 * source after its FQN is rewritten to the target. It then adjusts the copy: properties, security
 * domain, attributes, folders, relations, UI forms, back-link attributes and attribute chains on
 * the card. Only then does it persist the copy and publish events. Warnings from the security
 * domain copier and the attribute updater are merged into one localized message. The private
 * helpers walk the card's content tree from the stored "__window__" container and write it back
 * through setUIForm.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.CodeDuplicationException;
import ru.weldalix.metainfo.server.spi.AggregateAttributeInitializer;
import ru.weldalix.metainfo.server.spi.DbMetaClassInitializer;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.FoldersInitializer;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.RelationsInitializer;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.CopyMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeGroupAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.UIContainer;

/**
 * Копирует метакласс.
 */
@Component
public class CopyMetaClassActionHandler
        extends TransactionalActionHandler<CopyMetaClassAction, AddMetaClassResponse>
{
    /**
     * Used only for debug output while UI forms are copied.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CopyMetaClassActionHandler.class);
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetaStorageService storageService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MessageFacade messages;
    /**
     * The named binding selects the initializer that turns the rewritten stored definition into a
     * live metaclass.
     */
    @Inject @Named("dbMetaClassInitializer")
    private DbMetaClassInitializer initializer;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    private MetaInfoHelper metainfoHelper;
    @Inject
    private RelationsInitializer relationsInitializer;
    @Inject
    private FoldersInitializer foldersInitializer;
    @Inject
    private AggregateAttributeInitializer aggregateAttributeInitializer;
    /**
     * Returns warnings about attributes that could not be carried over, along with updating the
     * copied attributes.
     */
    @Inject
    private CopyMetaClassAttributeUpdater attributeUpdater;
    /**
     * Copies the security domain from the source FQN to the target and returns warnings that end
     * up in the response message.
     */
    @Inject
    private CopyMetaClassSecurityDomainCopier securityDomainCopier;
    /**
     * Finds value maps linked to the source so that a copied case can be added to them.
     */
    @Inject
    private ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    @Inject
    private PermittedTypeRelationUtils permittedTypeRelationUtils;
    @Inject
    private MetainfoModification metainfoModification;
    /**
     * Runs EditAttributeGroupAction when back-link attributes are removed from attribute groups,
     * so group edits go through their own action handler.
     */
    @Inject
    private Dispatch dispatch;
    @Inject
    private ExtMetainfoDataProvider extProvider;
    /**
     * Records the copy in the metaclass log, given both source and copy.
     */
    @Inject
    private MetaClassLogService log;
    @Inject
    private FlexHelper flexHelper;

    public CopyMetaClassActionHandler()
    {
        // Registers this handler for CopyMetaClassAction.
        super(CopyMetaClassAction.class);
    }

    @Override
    public AddMetaClassResponse executeInTransaction(CopyMetaClassAction action, ExecutionContext context)
            throws DispatchException
    {
        // Read once so the form-copy loop does not query the logger on every entry.
        final boolean debugEnabled = LOG.isDebugEnabled();
        // Runs the administrator check before any metainfo is read or changed.
        AdminChecker.check();
        metainfoModification.modifyWithSessionFactoryReload();
        ClassFqn fqn = action.getToFqn();
        ClassFqn fromFqn = action.getFromFqn();
        // The source must be loaded before validation, since validate checks whether it is
        // hardcoded and reads its many-to-many attributes.
        MetaClassImpl fromMc = metainfoService.getMetaClass(fromFqn);
        // Any rule broken here throws ClassMetainfoServiceException before the new metaclass is
        // created.
        validate(fqn, fromFqn, fromMc, action.getTitle());
        // Creates the new metaclass from the source's stored record, whose FQN prepareFrom has
        // already replaced with the target FQN.
        initializer.initializeMetaClass(metainfoService, prepareFrom(action));
        // The copy is re-read by the target FQN. The title and description from the action then
        // replace the values copied from the source.
        MetaClassImpl mc = metainfoService.getMetaClass(fqn);
        mc.setTitle(action.getTitle());
        mc.setDescription(action.getDescription());
        handlerUtils.processMetaClassProperties(mc, action.getMetaClassProperties());
        metainfoHelper.initJavaClass(mc);
        metainfoHelper.initStateResponsibleEvent(mc);
        // Only a case copy is added to the source's value maps; updateValueMaps returns at once
        // for a class.
        updateValueMaps(fromFqn, fqn);

        // Keeps warnings in arrival order: security domain first, then attributes.
        List<CopyMetaClassWarningInfo> warningInfos = Lists.newLinkedList();
        warningInfos.addAll(securityDomainCopier.copySecurityDomain(fromFqn, fqn));
        // The updater compares the new metaclass with the source, so it has to run after
        // initialization has created the copy.
        warningInfos.addAll(attributeUpdater.updateAttributesAfterCopy(mc, fromMc));
        aggregateAttributeInitializer.initMetaClass(metainfoService, mc);
        MetaClass folderMetaClass = null;
        // Folders are set up only for a class-level copy whose hasFolders flag is set. For a case
        // this stays false even if the flag is set.
        final boolean hasFolders = mc.isHasFolders() && mc.getFqn().isClass();
        if (hasFolders)
        {
            metainfoHelper.initFolders(mc, mc.isHasFolders());// create folder attributes and content
            // Kept so that an AfterMetaClassAddEvent can also be published for the folder
            // metaclass after persisting.
            folderMetaClass = foldersInitializer.initFolderMetaClass(metainfoService, mc);
        }
        // Recalculation and relation setup follow attribute and folder initialization, so they see
        // the final attribute set.
        metainfoHelper.recalcAfterInitMetaClass(mc);
        relationsInitializer.initialize(metainfoService, mc);
        permittedTypeRelationUtils.afterAddOrDeleteMetaClass(fqn);

        // The source's user UI forms are read by form code from its cache node and each one is
        // stored under the same code on the target.
        Map<String, Content> data = fromMc.getCacheNode().getMultiPropertyData("uiuser");

        for (Map.Entry<String, Content> entry : data.entrySet())
        {
            if (debugEnabled)
            {
                LOG.debug("Copy form: {}", entry.getKey());
            }
            metainfoService.setUIForm(fqn, entry.getKey(), entry.getValue(), true, false);
        }
        // The flag passed is data.isEmpty(). Card contents are therefore cleaned of back-link
        // lists only when at least one form was copied, while groups and declared attributes are
        // cleaned either way.
        removeBackLinks(mc, data.isEmpty());

        // Runs after the forms are copied, so it edits the window form now belonging to the copy.
        editAttributeChainInContents(mc); // корректирование цепочки атрибутов
        // Persisting happens after every in-memory change above, so the stored copy includes
        // forms, removed back links and rewritten chains.
        persister.persist(mc);
        extProvider.addMetaClass(mc);
        eventPublisher.publishEvent(new AfterMetaClassAddEvent(mc));
        // A folder metaclass exists only if the hasFolders branch ran.
        if (null != folderMetaClass)
        {
            eventPublisher.publishEvent(new AfterMetaClassAddEvent(folderMetaClass));
        }
        log.metaClassCopy(fromMc, mc);
        // Snapshots of the copy and its parent are returned together with the warning text, which
        // may be an empty string.
        MetaClass classSnapshot = snapshotService.prepare(mc, MetaClass.class);
        MetaClass parentSnapshot = snapshotService.prepare(mc.getParentMetaClass(), MetaClass.class);
        return new AddMetaClassResponse(classSnapshot, parentSnapshot,
                formatWarningMessage(warningInfos, fromMc, mc));
    }

    protected MetainfoClass prepareFrom(CopyMetaClassAction action)
    {
        // Loads the stored "metaClass" record keyed by the source FQN string and overwrites its
        // FQN with the target before it is handed to the initializer.
        MetainfoClass from = (MetainfoClass) storageService.get("metaClass",
                action.getFromFqn().toString());
        from.getClazz().setFqn(action.getToFqn());
        return from;
    }

    /**
     * проверка на уникальность кода таблицы many-atributa
     * @param fqn - FQN нового класса
     * @param fromMetaClass - класс из которого копируем
     */
    private void checkAttributeCodeDuplicationTable(ClassFqn fqn, MetaClassImpl fromMetaClass)
    {
        // Names of all existing many-to-many flex tables. Candidate names are lowercased before
        // comparing them with this set.
        Set<String> existingTables = flexHelper.getManyToManyFlexAttributesTables();
        // Only many-to-many flex attributes declared on the source are checked, because each one
        // needs a new table for the target FQN.
        Set<Attribute> manyAtributes = flexHelper.getDeclaredManyToManyFlexAttrs(fromMetaClass);
        for (Attribute attr : manyAtributes)
        {
            // The table name is derived from the target FQN and the attribute. If it already
            // exists the copy is refused, since the table could not be created again.
            String newTableName = flexHelper.getTableName(fqn, attr).toLowerCase();

            if (existingTables.contains(newTableName))
            {
                // Stays empty for any type code other than "boLinks" and "catalogItemSet", so the
                // message then shows no type name.
                String typeName = "";
                if ("boLinks".equals(attr.getType().getCode()))
                {
                    typeName = messages.getMessage("attributeType.boLinksType");
                }
                else if ("catalogItemSet".equals(attr.getType().getCode()))
                {
                    typeName = messages.getMessage("attributeType.catalogItemSetType");
                }
                // A class copy and a case copy use different messages. Both name the attribute
                // type and code.
                if (fqn.isClass())
                    throw new ClassMetainfoServiceException(messages
                            .getMessage("metainfo.CopyMetaClassActionHandler.cantCopyClassManyToManyAttributeTableExist",
                                    typeName, attr.getCode()));
                else
                    throw new ClassMetainfoServiceException(messages.getMessage(
                            "metainfo.CopyMetaClassActionHandler.cantCopyTypeManyToManyAttributeTableExist", typeName,
                            attr.getCode()));
            }
        }
    }

    /**
     * Перенаправляет на новый тип цепочки атрибутов в списках связанных объектов карточки,
     * если первое звено цепочки указывает на чужой класс
     */
    private void editAttributeChainInContents(MetaClassImpl metaClass)
    {
        ClassFqn fqn = metaClass.getFqn();
        // Only case copies are processed; a class returns without touching its card.
        if (fqn.isClass())
            return;
        // Proceeds only when the window form is declared on this case itself rather than taken
        // from an ancestor.
        if (metainfoService.getUiForm(metaClass.getFqn(), "__window__").getDeclaredMetaclass()
                .equals(fqn))
        {
            final UIContainer window = (UIContainer) storageService.get("metaWindow",
                    metaClass.getFqn().toString() + ":" + "__window__");

            // Breadth-first walk: children of non-layout contents are queued. A layout's children
            // are only checked for related-object lists and are not queued themselves.
            Queue<Content> contents = new LinkedList<Content>();
            contents.add(window.getContent());
            while (!contents.isEmpty())
            {
                Content content = contents.poll();
                if (content instanceof Layout)
                {
                    // Iterates over a copy because matching lists are removed from and re-added to
                    // the layout's content list inside the loop.
                    Collection<Content> internalContents = Lists.newArrayList(content.getChilds());
                    for (Content internalContent : internalContents)
                    {
                        if (internalContent instanceof RelObjectList)
                        {
                            ArrayList<AttrReference> attrChainNew = Lists.newArrayList();
                            List<AttrReference> attrChain = ((RelObjectList) internalContent).getAttributesChain();
                            // Only the first link is checked, so each related-object list must
                            // have a non-empty chain.
                            AttrReference attrRef = attrChain.get(0);
                            // Example: the chain [X:parent, Y:items] with X outside this case's
                            // hierarchy becomes [newFqn:parent, Y:items]. The list is also moved
                            // to the end of its layout.
                            if (!metaClass.getFqnHierarchy().contains(attrRef.getClassFqn()))
                            {
                                ((Layout) content).getContent().remove(internalContent);
                                attrChainNew.add(new AttrReference(metaClass.getFqn(), attrRef.getAttrCode()));
                                attrChain.remove(0);
                                attrChainNew.addAll(attrChain);
                                ((RelObjectList) internalContent).getAttributesChain().clear();
                                ((RelObjectList) internalContent).getAttributesChain().addAll(attrChainNew);
                                ((Layout) content).getContent().add((FlowContent) internalContent);
                            }
                        }
                    }
                }
                else
                {
                    contents.addAll(content.getChilds());
                }
            }
            // Saves the edited window back under its own code with the same flags as the form
            // copy.
            metainfoService.setUIForm(metaClass.getFqn(), window.getCode(), window.getContent(), true, false);
        }
    }

    /**
     * Формирует сообщение об атрибутах, которые не были скопированы вместе с классом
     * @param warningInfos - список информации атрибутов: что они из себя представляют и где применяются
     * @param fromMetaClass - класс из которого копируем
     * @param toMetaClass - новый класс
     * @return строка-сообщение или пустая строка, если предупреждений нет
     */
    private String formatWarningMessage(List<CopyMetaClassWarningInfo> warningInfos, MetaClass fromMetaClass,
            MetaClass toMetaClass)
    {
        List<String> where = Lists.newLinkedList();
        List<String> what = Lists.newLinkedList();
        for (CopyMetaClassWarningInfo warningInfo : warningInfos)
        {

            // Entries with no where-titles are skipped. Each remaining entry adds one formatted
            // text to each list.
            if (!warningInfo.getWhereTitles().isEmpty())
            {
                where.add(messages.getMessage(warningInfo.getWhatCode(),
                        StringUtilities.join(warningInfo.getWhatTitles())));
                what.add(messages.getMessage(warningInfo.getWhereCode(),
                        StringUtilities.join(warningInfo.getWhereTitles())));
            }
        }
        // An empty string means there are no warnings, and executeInTransaction passes it through
        // unchanged.
        if (where.isEmpty())
            return "";
        // The message gets the target title, the joined where texts, the source title and the
        // joined what texts, in that order; the list entries are separated by "; ".
        return messages.getMessage("metainfo.CopyMetaClassActionHandler.copyWarning", toMetaClass.getTitle(),
                StringUtilities.join(where, "; "), fromMetaClass.getTitle(), StringUtilities.join(what, "; "));
    }

    /**
     * Удаляет списки связанных объектов, использующие указанные атрибуты, с карточки класса
     */
    private void removeAttributeInContents(MetaClassImpl metaClass, Collection<String> deleteAttributes)
    {
        // Uses the same window lookup and traversal as editAttributeChainInContents, but removes
        // every related-object list whose chain contains a link to any listed attribute code.
        final UIContainer window = (UIContainer) storageService.get("metaWindow",
                metaClass.getFqn().toString() + ":" + "__window__");

        Queue<Content> contents = new LinkedList<Content>();
        contents.add(window.getContent());
        while (!contents.isEmpty())
        {
            Content content = contents.poll();
            if (content instanceof Layout)
            {
                Collection<Content> internalContents = Lists.newArrayList(content.getChilds());
                for (Content internalContent : internalContents)
                {
                    if (internalContent instanceof RelObjectList)
                    {
                        for (AttrReference ar : ((RelObjectList) internalContent).getAttributesChain())
                        {
                            if (deleteAttributes.contains(ar.getAttrCode()))
                            {
                                ((Layout) content).getContent().remove(internalContent);
                            }
                        }
                    }
                }
            }
            else
            {
                contents.addAll(content.getChilds());
            }
        }
        metainfoService.setUIForm(metaClass.getFqn(), window.getCode(), window.getContent(), true, false);
    }

    /**
     * Удаляет список аттрибутов из аттрибутных групп
     */
    private void removeAttributeInGroups(MetaClassImpl metaClass, Collection<String> deleteAttributes)
            throws DispatchException
    {
        // Each listed attribute found in a group is removed from the group's code list, and an
        // EditAttributeGroupAction is dispatched with the remaining codes. That means one dispatch
        // for each removed attribute.
        for (AttributeGroup attributeGroup : metaClass.getAttributeGroups())
        {
            for (Attribute attribute : metaClass.getGroupAttributes(attributeGroup.getCode()))
            {
                if (deleteAttributes.contains(attribute.getCode()))
                {
                    List<String> attributes = attributeGroup.getAttributeCodes();
                    attributes.remove(attribute.getCode());
                    dispatch.execute(new EditAttributeGroupAction(metaClass.getFqn(), attributeGroup.getCode(),
                            attributeGroup.getTitle(), attributes));
                }
            }
        }
    }

    /**
     * Удаляет обратные ссылки из аттрибутных групп, UI форм и самого класса
     */
    private void removeBackLinks(MetaClassImpl metaClass, Boolean hasContent) throws DispatchException
    {
        ClassFqn fqn = metaClass.getFqn();
        // Only class-level copies lose back-link attributes; cases return unchanged.
        if (fqn.isCase())
            return;
        // Collects the codes of attributes with type code "backBOLinks" that also pass
        // AttributeFilters.attrType(false).
        Collection<String> deleteAttributes = FluentIterable.from(metaClass.getAttributes())
                .filter(AttributeFilters.inTypeCodes("backBOLinks"))
                .filter(AttributeFilters.attrType(false))
                .transform(HasCode.CODE_EXTRACTOR)
                .toList();
        // Groups and contents are cleaned before the declared attributes are deleted, because
        // removeAttributeInGroups finds them through getGroupAttributes on this metaclass.
        removeAttributeInGroups(metaClass, deleteAttributes);
        if (!hasContent)
        {
            removeAttributeInContents(metaClass, deleteAttributes);
        }
        for (String attribute : deleteAttributes)
        {
            metaClass.delDeclaredAttribute(attribute);
        }
    }

    /**
     * Привязывает к новому типу справочники соответствий, связанные с исходным
     */
    private void updateValueMaps(ClassFqn fromFqn, ClassFqn toFqn)
    {
        // A class copy keeps no value-map links. For a case, the target FQN is added to the linked
        // classes of every value map linked to the source.
        if (toFqn.isClass())
            return;
        for (ValueMapCatalogItemImpl vmap : vmapDao.getByLinkedClass(fromFqn))
        {
            vmap.getLinkedClasses().add(toFqn);
        }
    }

    private void validate(ClassFqn fqn, ClassFqn fromFqn, MetaClassImpl fromMc, String title)
    {
        // Rules are checked in this order, and the first failure throws: hardcoded source, case
        // copied outside its own class, class copied into a case, duplicate code, then existing
        // many-to-many tables.
        if (fromMc.isHardcoded())
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.CopyMetaClassActionHandler.cantCopyHardcoded"));
        }
        // A case may be copied only to an FQN that isSomeClass accepts for the source case.
        if (fromFqn.isCase() && !fromFqn.isSomeClass(fqn))
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.CopyMetaClassActionHandler.errorBadCase"));
        }
        if (fromFqn.isClass() && fqn.isCase())
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.CopyMetaClassActionHandler.mustBeClass"));
        }
        try
        {
            // On a duplicate code the error text is rebuilt with the target FQN and requested
            // title, and thrown as ClassMetainfoServiceException.
            metainfoService.checkCodeDuplication(fqn);
        }
        catch (CodeDuplicationException e)
        {
            throw new ClassMetainfoServiceException(
                    metainfoFormatters.addMetaclassTitleToMsg(fqn, title, e.getMessage()));
        }
        checkAttributeCodeDuplicationTable(fqn, fromMc);
    }
}
