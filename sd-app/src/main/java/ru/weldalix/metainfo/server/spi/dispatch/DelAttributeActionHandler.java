/*
 * Deletes one attribute from a metaclass when an administrator asks. Hardcoded attributes,
 * attributes declared on a parent class, and object attributes that are parts of an aggregate are
 * refused at once with an exception. Otherwise the usage checks and the before-delete event all
 * add messages to one shared error list, so every conflict is reported together. Only if that list
 * stays empty is the attribute removed from the class and each descendant and persisted. An
 * after-delete event can still fail the request, and the reply is a snapshot of the metaclass read
 * again after the change.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.AfterAttributeDeleteEvent;
import ru.weldalix.metainfo.server.BeforeAttributeDeleteEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.PlannedEventRule;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.RelationScheme;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Spring component that takes one DelAttributeAction and answers with the changed metaclass; its
 * work runs through executeInTransaction.
 */
@Component
public class DelAttributeActionHandler extends TransactionalActionHandler<DelAttributeAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private MetainfoServicePersister persister;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Inject
    private MessageFacade messages;

    @Inject
    private SnapshotService snapshotService;

    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    private MetainfoFormatters metainfoFormatters;

    /**
     * Used to run nested delete actions for the part attributes of an aggregate attribute.
     */
    @Inject
    private Dispatch dispatch;

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private MappingService mappingService;

    @Inject
    private EventActionService eventActionService;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private NavigationSettingsStorageService storageService;

    @Inject
    private I18nUtil i18nUtil;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private FileDao fileDao;

    @Inject
    private MetaClassLogService log;

    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Order matters: the early refusals throw at once, the aggregate parts are deleted through
     * nested actions, then every usage check fills the shared error list before anything of this
     * attribute is removed.
     */
    @Override
    public GetMetaClassResponse executeInTransaction(DelAttributeAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check comes before any metainfo is read or changed.
        AdminChecker.check();
        metainfoModification.modifyWithSessionFactoryReload();

        String attributeCode = action.getCode();
        final MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        final AttributeImpl attr = metaClass.getAttribute(attributeCode);
        // The attribute's script info leaves the cache before any check runs, so it is dropped
        // even if the delete is refused later.
        cacheService.removeAttributeScriptsInfoFromCache(attr);

        // Shared by all the check methods below; each adds whole, human-readable messages, and a
        // non-empty list becomes one exception.
        final List<String> errors = Lists.newArrayList();

        // A hardcoded attribute is refused with its own exception rather than being added to the
        // list with the other errors.
        if (attr.isHardcoded())
        {
            errors.add(messages.getMessage("metainfo.DelAttributeActionHandler.attrIsSystem"));
            throw new ClassMetainfoServiceException(getErrorMessage(attr, errors));
        }

        // No declaration on this class means the attribute is inherited, so it can only be deleted
        // from the class that declares it.
        final DeclaredAttributeImpl declared = metaClass.getDeclaredAttribute(attributeCode);
        if(null == declared)
        {
            errors.add(messages.getMessage("metainfo.DelAttributeActionHandler.attrDeclaredAtParent"));
            throw new ClassMetainfoServiceException(getErrorMessage(attr, errors));
        }

        String code = attr.getCode();
        // Takes the prefix before the first underscore: for an object attribute "addr_city" it
        // looks up "addr", and if that is an aggregate attribute the part may not be deleted on
        // its own. Nested deletes started below set skipAggrCheck, so they get past this check.
        if(!action.isSkipAggrCheck() && "object".equals(attr.getType().getCode()) && code.contains("_"))
        {
            Attribute aggrAttribute = metaClass.getAttribute(code.substring(0, code.indexOf('_')));
            if(null != aggrAttribute && "aggregate".equals(aggrAttribute.getType().getCode()))
            {
                throw new ClassMetainfoServiceException(
                        messages.getMessage("metainfo.DelAttributeActionHandler.aggregateAttrError", attr.getTitle(),
                                aggrAttribute.getTitle()));
            }
        }

        // The rich-text files bound to this class and attribute code are deleted here, before the
        // usage checks below have run.
        if("richtext".equals(attr.getType().getCode()))
        {
            List<File> files = fileDao.getByRelation(commonUtils.getRelation(action.getFqn(), attributeCode));
            for(File file : files)
            {
                commonUtils.delete(file);
            }
        }

        // Each part attribute of the aggregate is deleted through its own dispatched action with
        // the aggregate check skipped (third argument true). This runs before the aggregate's own
        // usage checks.
        if("aggregate".equals(attr.getType().getCode()))
        {
            for(AttributeDescription attrDescr : ((AggregateAttributeType)attr.getType().cast()).getAttributes())
            {
                DelAttributeAction act = new DelAttributeAction(action.getFqn(), attrDescr.getAttribute(), true);
                dispatch.execute(act);
            }
        }

        // The class itself comes first, then every descendant in depth-first order; the usage
        // checks and the removal loop both use this list.
        final List<MetaClassImpl> descendants = Lists.newArrayList();
        descendants.add(metaClass);
        collectDescendants(metaClass, descendants);

        // None of these checks throws; each adds a message when it finds a use, so one reply lists
        // every place where the attribute is used.
        checkInWindowCaption(descendants, attr, errors);
        checkInAttrGroupUse(descendants, attr, errors);
        checkInRelObjListContentUse(descendants, attr.getCode(), errors);
        checkInObjectGraphContentUse(descendants, attr, errors);
        checkBackBOLinks(attr, errors);
        checkWfProfiles(attr, errors);
        checkInEventActionsUse(attr, errors, action.getFqn());
        checkInBreadCrumbUse(attr, errors);
        checkIfUsedInTemplate(metaClass.getFqn(), attr, errors);

        // Оповещаем получателей события "до удаления атрибута"
        beforeDelete(attr, errors);

        // The combined message is the "can't delete" title followed by each error on its own line.
        if(!errors.isEmpty()) throw new ClassMetainfoServiceException(getErrorMessage(attr, errors));

        // Если все проверки прошли, то удаляем атрибут.
        StringBuilder attrErrorTitle = getAttrErrorTitle(attr);

        log.attributeDelete(metaClass, attr);

        // Every class in the list, the declaring one included, loses its own override first and is
        // persisted only if an override was there. Then the attribute is removed from that class's
        // attribute set.
        for(MetaClassImpl descendant : descendants)
        {
            AttributeImpl attributeForDeletion = descendant.getAttribute(attributeCode);

            if(descendant.delAttributeOverride(attributeCode))
            {
                persister.persist(descendant);
                // The override is a different attribute object from the one removed at the start,
                // so its script info is cleared here as well.
                cacheService.removeAttributeScriptsInfoFromCache(attributeForDeletion);
            }

            descendant.delAttribute(attributeCode);
        }
        // The declaration exists only on the declaring class, so it is removed and persisted there
        // once.
        metaClass.delDeclaredAttribute(attributeCode);
        persister.persist(metaClass);

        // Listeners can still cancel after the removal; their messages are then thrown under the
        // title built before the deletion.
        afterDelete(attr, errors);

        if(!errors.isEmpty())
        {
            throw new ClassMetainfoServiceException(getErrorMessage(attrErrorTitle, errors));
        }

        // The metaclass is read again so that the search tags and the returned snapshot show it
        // without the attribute.
        MetaClass mc = metainfoService.getMetaClass(action.getFqn());
        // обновляем теги просто текстового поиска
        metainfoService.updateSimpleSearchMetainfo(mc);
        return new GetMetaClassResponse(this.snapshotService.prepare(mc, MetaClass.class));
    }

    /**
     * Выбрасываем событие "после удаления атрибута".
     */
    protected void afterDelete(AttributeImpl attr, Collection<String> errors)
    {
        // A listener may mark the event canceled and add messages; these join the error list and
        // the caller throws if the list is not empty.
        AfterAttributeDeleteEvent e = new AfterAttributeDeleteEvent(attr);
        eventPublisher.publishEvent(e);

        if(e.isCanceled())
        {
            errors.addAll(e.getMessages());
        }
    }

    /**
     * Выбрасываем событие "до удаления атрибута".
     */
    protected void beforeDelete(AttributeImpl attr, Collection<String> errors)
    {
        // A listener may cancel the deletion here, before anything is removed; its messages are
        // added to the same list as the usage checks.
        BeforeAttributeDeleteEvent e = new BeforeAttributeDeleteEvent(attr);
        eventPublisher.publishEvent(e);

        if(e.isCanceled())
        {
            errors.addAll(e.getMessages());
        }
    }

    /**
     * Проверка на использование атрибута в параметрах аттрибутивных обратных
     * ссылок.
     *
     * @param directAttr прямой атрибут.
     * @param errors ошибки.
     */
    protected void checkBackBOLinks(AttributeImpl directAttr, Collection<String> errors)
    {
        // When any back links are found, one message lists them all, each by its full attribute
        // title.
        List<Attribute> backLinks = handlerUtils.findBackBOLinks(directAttr);
        if(!backLinks.isEmpty())
        {
            String attrs = StringUtilities.join(backLinks, new Function<Attribute, String>()
            {
                @Override
                public String apply(Attribute input)
                {
                    // The attribute is read again from its metaclass by code, so the title shown
                    // is the one that class sees.
                    return metainfoFormatters.getFullAttrTitle(input.getMetaClass(),
                            input.getMetaClass().getAttribute(input.getCode()));
                }
            });
            errors.add(messages.getMessage("metainfo.DelAttributeActionHandler.attrRelatedToBackLink", attrs));
        }
    }

    /**
     * Проверка на использование атрибута в описании груп атрибутов
     * [private/override].
     *
     * @param metaClasses классы для тестирования.
     * @param attr атрибут.
     * @param errors ошибки.
     */
    protected void checkInAttrGroupUse(List<MetaClassImpl> metaClasses, AttributeImpl attr, Collection<String> errors)
    {
        // Collects entries such as "Main(Employee), Extra(Manager)" from both the override groups
        // and the declared groups of each class, then adds a single message.
        StringBuilder groups = new StringBuilder();

        for(MetaClassImpl metaClass : metaClasses)
        {
            checkAttrInGroups(metaClass.getAttributeGroupsOverride(), attr, groups, metaClass);
            checkAttrInGroups(metaClass.getDeclaredAttributeGroups(), attr, groups, metaClass);
        }

        if(groups.length() > 0)
        {
            errors.add(messages.getMessage("metainfo.DelAttributeActionHandler.attrUsedAtGroup", groups.toString()));
        }
    }

    /**
     * Проверка, что атрибут не используется в блоках "Связанные объекты".
     *
     * @param metaClasses классы для тестирования.
     * @param attrCode код атрибута.
     * @param errors ошибки.
     */
    protected void checkInRelObjListContentUse(List<MetaClassImpl> metaClasses, String attrCode, List<String> errors)
    {
        // The class and its descendants: a reference to the attribute counts only when it names
        // one of these classes.
        Set<ClassFqn> fqns = Sets.newHashSet(Iterables.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR));
        // Every UI form is scanned, not only those of these classes, because a block on another
        // class's card can point at this attribute through a chain.
        Collection<ContentInfo> uiForms = this.metainfoService.getUiForms();
        StringBuilder sb = new StringBuilder();
        for(ContentInfo contentInfo : uiForms)
        {
            MetaClass metaClass = this.metainfoService.getMetaClass(contentInfo.getDeclaredMetaclass());
            // A breadth-first walk of the form's content tree; children are queued before the type
            // test, so lists nested at any depth are found.
            Queue<Content> queue = new ArrayDeque<Content>();
            queue.add(contentInfo.getContent());
            while(!queue.isEmpty())
            {
                Content content = queue.poll();
                queue.addAll(content.getChilds());
                if(content instanceof RelObjectList)
                {
                    RelObjectList relObjectList = (RelObjectList)content;
                    // Any link in the chain that names one of the classes with this attribute code
                    // counts as a use.
                    for(AttrReference ar : relObjectList.getAttributesChain())
                    {
                        if(fqns.contains(ar.getClassFqn()) && attrCode.equals(ar.getAttrCode()))
                        {
                            sb.append(sb.length() > 0 ? ", " : "")
                                    .append(this.metainfoUtils.getLocalizedValue(content.getCaption()))
                                    .append(" (")
                                    .append(this.metainfoFormatters.getMetaClassTitle(metaClass))
                                    .append(')');
                        }
                    }
                    // в блоке могли указать nested связь
                    if(relObjectList.getNestedAttrLinkFqn() != null
                            && attrCode.equals(relObjectList.getNestedAttrLinkFqn().getCode())
                            && FunctionalIterables.make(metaClasses)
                                    .transform(MetaClassLite.FQN_EXTRACTOR)
                                    .any(Predicates.equalTo(relObjectList.getNestedAttrLinkFqn().getClassFqn()))

                    )
                    {
                        // The nested link must match both the attribute code and one of the
                        // classes. Because the three tests are separate, one block caption can
                        // appear more than once in the list.
                        sb.append(sb.length() > 0 ? ", " : "")
                                .append(this.metainfoUtils.getLocalizedValue(content.getCaption()))
                                .append(" (")
                                .append(this.metainfoFormatters.getMetaClassTitle(metaClass))
                                .append(')');
                    }
                    // используется в блоке как дополнительный фильтр
                    if(!ObjectUtils.isEmpty(relObjectList.getNestedHierarchyAttrFqn())
                            && !"currentObject".equals(relObjectList.getNestedHierarchyAttrFqn()))
                    {
                        // The hierarchy filter is kept as a string, and the "currentObject" value
                        // is skipped above; otherwise the string is parsed so that its code and
                        // class can be matched like the nested link.
                        AttributeFqn hierarchyAttrFqn = AttributeFqn.parse(relObjectList.getNestedHierarchyAttrFqn());
                        if(attrCode.equals(hierarchyAttrFqn.getCode())
                                && FunctionalIterables.make(metaClasses)
                                        .transform(MetaClassLite.FQN_EXTRACTOR)
                                        .any(Predicates.equalTo(hierarchyAttrFqn.getClassFqn()))

                        )
                        {
                            sb.append(sb.length() > 0 ? ", " : "")
                                    .append(this.metainfoUtils.getLocalizedValue(content.getCaption()))
                                    .append(" (")
                                    .append(this.metainfoFormatters.getMetaClassTitle(metaClass))
                                    .append(')');
                        }
                    }
                }
            }
        }
        // Entries read "Caption (Class title)" and are joined with commas into one message.
        if(sb.length() > 0)
        {
            errors.add(
                    messages.getMessage("metainfo.DelAttributeActionHandler.attrUsedAtRelObjectContent", sb.toString()));
        }
    }

    /**
     * Собрать потомков, по отношению к классу.
     *
     * @param metaClass класс.
     * @param result возвращаемый результат.
     */
    protected void collectDescendants(MetaClassImpl metaClass, Collection<MetaClassImpl> result)
    {
        // Pre-order recursion: each child is added before its own children, so the result goes
        // down the hierarchy from parent to child.
        MetaClassImpl child;
        for(ClassFqn fqn : metaClass.getChildren())
        {
            child = metainfoService.getMetaClass(fqn);
            result.add(child);
            collectDescendants(child, result);
        }
    }

    /**
     * Returns null for an empty list. Otherwise, for errors ["a", "b"], the result is the title,
     * then "\na", then "\nb".
     */
    protected String getErrorMessage(AttributeImpl attr, List<String> errors)
    {
        if(errors.isEmpty()) return null;

        StringBuilder sb = getAttrErrorTitle(attr);
        for(String error : errors)
            sb.append('\n').append(error);

        return sb.toString();
    }

    /**
     * Appends into the builder passed in, so that builder is changed too; returns null with no
     * errors.
     */
    protected String getErrorMessage(StringBuilder sb, List<String> errors)
    {
        if(errors.isEmpty()) return null;

        for(String error : errors)
            sb.append('\n').append(error);

        return sb.toString();
    }

    /**
     * For each group that lists the attribute code, appends "Title(Class title)". The title comes
     * from the class's resolved group for that code, not from the declaration being checked.
     */
    private void checkAttrInGroups(Collection<AttributeGroupDeclarationImpl> grpsForCheck, AttributeImpl attr,
            StringBuilder groups, MetaClassImpl metaClass)
    {
        for(AttributeGroupDeclarationImpl grp : grpsForCheck)
        {
            if(grp.getAttributeCodes().contains(attr.getCode()))
            {
                String title = (metaClass.getAttributeGroupInt(grp.getCode()).getTitle());
                groups.append(groups.length() > 0 ? ", " : "")
                        .append(title)
                        .append('(')
                        .append(metainfoFormatters.getMetaClassTitle(metaClass))
                        .append(')');
            }
        }
    }

    /**
     * Looks through the descendant cases for composite attributes whose template dependencies
     * include the attribute code.
     */
    private void checkIfUsedInTemplate(ClassFqn classFqn, AttributeImpl attr, Collection<String> errors)
    {
        Collection<ClassFqn> metaClasses = metainfoService.getMetaClassDescendants(classFqn, true);
        Collection<String> usedInAttrs = Lists.newArrayList();
        for(ClassFqn caseFqn : metaClasses)
        {
            MetaClass metaClass = metainfoService.getMetaClass(caseFqn);
            Collection<Attribute> attributes = metaClass.getAttributes();
            for(Attribute attribute : attributes)
            {
                // Only composite attributes that this case overrides or declares itself are looked
                // at, so an attribute inherited unchanged is checked once, on the case that
                // declares it.
                if(attribute.isComposite() && (attribute.isOverrided() || attribute.getDeclaredMetaClass()
                        .equals(caseFqn)))
                {
                    Collection<String> dependencies = ((AttributeImpl)attribute).getTemplateDependencies();
                    if(dependencies != null && dependencies.contains(attr.getCode()))
                    {
                        // Each entry names the composite attribute, the case title, and the title
                        // of the class found by the case fqn's id.
                        usedInAttrs
                            .add(messages.getMessage("AttrTemplates.templateAttrDescription", attribute.getTitle(),
                                metaClass.getTitle(), metainfoService.getMetaClass(metaClass.getFqn().getId())
                                    .getTitle()));
                    }
                }
            }
        }

        if(!usedInAttrs.isEmpty())
        {
            String message = messages.getMessage("AttrTemplates.attrUsedInTemplate",
                    StringUtilities.join(usedInAttrs));
            errors.add(message);
        }
    }

    /**
     * Проверка, что удаляемый атрибут не используется в настройках хлебных крошек
     */
    private void checkInBreadCrumbUse(AttributeImpl attr, Collection<String> errors)
    {
        // Only object attributes can appear in breadcrumb relations, so other types skip the
        // lookup.
        if("object".equals(attr.getType().getCode()))
        {
            MetaClassImpl mc = attr.getMetaClass();
            final NavigationSettingsValue settings = storageService.getSettings();
            // Crumbs are stored under the class-level fqn of the attribute's metaclass.
            final Collection<CrumbValue> crumbs = settings.getBreadCrumb().get(mc.getFqn().fqnOfClass());
            for(final CrumbValue crumb : crumbs)
            {
                for(final String rel : crumb.getRelationAttributes())
                {
                    // A relation is matched by comparing the attribute fqn's string form with the
                    // stored value; the first match adds one message and ends the check.
                    if(attr.getFqn().toString().equals(rel))
                    {
                        errors.add(
                            messages.getMessage("metainfo.DelAttributeActionHandler.attrUsedInBreadCrumb"));
                        return;
                    }
                }
            }
        }

    }

    /**
     * Starts from the class named in the request and its descendants, and gathers every event
     * action that fires on the onset time of this attribute.
     */
    private void checkInEventActionsUse(final AttributeImpl attr, List<String> errors, ClassFqn classFqn)
    {
        MetaClassImpl mc = metainfoService.getMetaClass(classFqn);
        Collection<ClassFqn> fqnsToCheck = mc.getDescendants(true);
        // A set, so an action found for several classes appears only once in the joined list.
        Collection<EventAction> eventActions = Sets.newHashSet();
        for(ClassFqn fqn : fqnsToCheck)
        {
            eventActions.addAll(getTimeOfAttrEventActions(fqn, attr));
        }

        if(!eventActions.isEmpty())
        {
            errors.add(messages.getMessage("metainfo.DelAttributeActionHandler.attrInEventActionsUse", attr.getTitle(),
                i18nUtil.getJoinLocalizedString(eventActions)));
        }
    }

    private void checkInObjectGraphContentUse(final List<MetaClassImpl> metaClasses, final AttributeImpl attr,
            List<String> errors)
    {
        // Relation schemes refer only to link attributes, so other types are not checked.
        if(Constants.LINK_ATTRIBUTE_TYPES.contains(attr.getType().getCode()))
        {
            StringBuilder sb = new StringBuilder();
            Set<ClassFqn> fqns = Sets.newHashSet(Iterables.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR));
            Collection<ContentInfo> uiForms = this.metainfoService.getUiForms();
            for(ContentInfo contentInfo : uiForms)
            {
                MetaClass metaClass = this.metainfoService.getMetaClass(contentInfo.getDeclaredMetaclass());
                Queue<Content> queue = new ArrayDeque<>();
                queue.add(contentInfo.getContent());
                while(!queue.isEmpty())
                {
                    Content content = queue.poll();
                    queue.addAll(content.getChilds());
                    if(content instanceof RelationScheme)
                    {
                        // Each relation that names one of the classes with this attribute code
                        // adds "Caption (Class title)" to the message.
                        for(AttrReference ar : ((RelationScheme)content).getRelations())
                        {
                            if(fqns.contains(ar.getClassFqn()) && attr.getCode().equals(ar.getAttrCode()))
                            {
                                sb.append(sb.length() > 0 ? ", " : "")
                                        .append(this.metainfoUtils.getLocalizedValue(content.getCaption()))
                                        .append(" (")
                                        .append(this.metainfoFormatters.getMetaClassTitle(metaClass))
                                        .append(')');
                            }
                        }
                    }
                }
            }
            if(sb.length() > 0)
            {
                errors.add(
                        messages.getMessage("metainfo.DelAttributeActionHandler.attrUsedAtRelationSchemaContent",
                                sb.toString()));
            }
        }
    }

    /**
     * Проверка на использование атрибута в заголовке окна
     *
     * @param metaClasses классы для проверки
     * @param errors сюда будут помещены ошибки валидации
     */
    private void checkInWindowCaption(List<MetaClassImpl> metaClasses, AttributeImpl attr, List<String> errors)
    {
        // Only string attributes can serve as a card caption, so other types return at once.
        if(!"string".equals(attr.getType().getCode()))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        Set<ClassFqn> fqns = Sets.newHashSet(Iterables.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR));
        for(ContentInfo contentInfo : metainfoService.getUiForms())
        {
            // Only window forms declared on the class or one of its descendants are checked; their
            // content is treated as a Window.
            if("__window__".equals(contentInfo.getFormId())
                    && fqns.contains(contentInfo.getDeclaredMetaclass()))
            {
                Window window = (Window)contentInfo.getContent();
                if(attr.getCode().equals(window.getObjectCardCaptionAttributeCode()))
                {
                    sb.append(sb.length() > 0 ? ", " : "")
                            .append(metainfoFormatters.getMetaClassTitle(contentInfo.getDeclaredMetaclass()));
                }
            }
        }

        if(sb.length() > 0)
        {
            errors.add(
                    messages.getMessage("metainfo.DelAttributeActionHandler.attrUsedInWindowCaption", sb.toString()));
        }
    }

    /**
     * Удаление атрибута невозможно, если он используется в профилях жизненного цикла
     */
    private void checkWfProfiles(Attribute attr, Collection<String> errors)
    {
        // Workflow profiles are looked up by the id of the attribute's class fqn; with no folder
        // there is nothing to check.
        WfProfileFolder folder = metainfoService.getWorkflowProfileFolder(attr.getMetaClass().getFqn().getId());
        if(folder == null)
        {
            return;
        }

        // Profiles whose attribute filter matches the code are mapped to shared objects only to
        // read their titles, which are then sorted so the message lists them in a fixed order.
        final List<String> titles = Lists.newArrayList(Collections2.transform(
                mappingService.transform(
                        Collections2.filter(folder.getProfiles(), new WfProfile.AttributeFilter(attr.getCode())),
                        WfProfile.SERVER_TO_SHARED_OBJECT_CREATOR,
                        new MappingContext(false)),
                ITitled.TITLE_EXTRACTOR));

        Collections.sort(titles);

        if(titles.isEmpty())
        {
            return;
        }

        // One profile gives the singular message with its title; two or more give the plural
        // message with the titles joined.
        if(titles.size() == 1)
        {
            errors.add(messages.getMessage(
                    "metainfo.DelAttributeActionHandler.wfProfileError", attr.getTitle(), titles.iterator().next()));
        }
        else
        {
            errors.add(messages.getMessage(
                    "metainfo.DelAttributeActionHandler.wfProfilesError", attr.getTitle(), StringUtilities.join(titles)));
        }
    }

    /**
     * A fresh builder holding the "can't delete" line with the full attribute title, so callers
     * can append error lines to it.
     */
    private StringBuilder getAttrErrorTitle(AttributeImpl attr)
    {
        StringBuilder sb = new StringBuilder(
                messages.getMessage("metainfo.DelAttributeActionHandler.cantDelAttr",
                        metainfoFormatters.getFullAttrTitle(attr.getMetaClass(), attr)));
        return sb;
    }

    /**
     * Filters the onsetTimeOfAttr event actions of one class to those whose planned rule names the
     * attribute code. The result is a live filtered view of the service's collection, and each
     * event is cast to PlannedEventRule.
     */
    private Collection< ? extends EventAction> getTimeOfAttrEventActions(final ClassFqn fqn, final AttributeImpl attr)
    {
        return Collections2.filter(
                eventActionService.getEventActions(EventType.onsetTimeOfAttr.name(), fqn),
                new Predicate<EventAction>()
                {
                    @Override
                    public boolean apply(EventAction input)
                    {
                        return attr.getCode().equals(((PlannedEventRule)input.getEvent()).getAttribute());
                    }
                });
    }
}
