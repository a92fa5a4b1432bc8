/*
 * Builds the metadata a client needs to show an object list: the FQNs of the metaclasses the list
 * shows, the attributes of the list's attribute group, whether an add button appears and, for
 * advanced lists, toolbar tools and transition titles per target state. executeInTransaction
 * computes the shown metaclasses once and passes them to the attribute collection and the
 * add-button checks. For related-object lists it also runs GetPermittedRelatedTypesAction through
 * the dispatch and loads the referenced attribute. The class metaclass is placed ahead of the
 * shown metaclasses so its attribute definitions win when duplicates are dropped.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.advlist.ObjectListTools;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Хэндлер для {@link GetMetainfoForObjectListAction}
 */
@Component
public class GetMetainfoForObjectListActionHandler extends TransactionalActionHandler<GetMetainfoForObjectListAction, GetMetainfoForObjectListResponse>
{
    /**
     * Used only to log the message of a ClassMetainfoServiceException raised while collecting
     * tools.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GetMetainfoForObjectListActionHandler.class);

    @Inject
    private MetainfoService metainfoService;
    /**
     * Runs GetPermittedRelatedTypesAction when the list is a RelObjectList.
     */
    @Inject
    private Dispatch dispatch;
    /**
     * Every Attribute placed in the response is first passed through prepare.
     */
    @Inject
    private SnapshotService snapshotService;

    /**
     * Fills the response step by step; the add-button flag takes one of two paths depending on
     * whether the content is a RelObjectList.
     */
    @Override
    public GetMetainfoForObjectListResponse executeInTransaction(GetMetainfoForObjectListAction action, ExecutionContext context) throws DispatchException
    {
        GetMetainfoForObjectListResponse response = new GetMetainfoForObjectListResponse();

        ObjectListBase content = action.getContent();
        // Computed once and reused for the FQN set, both add-button checks and attribute
        // collection.
        List<MetaClass> metaClasses =  getMetaClasses(content);
        response.setMetaClassesFqn(Sets.newHashSet(Collections2.transform(metaClasses, MetaClassLite.FQN_EXTRACTOR)));

        if (content instanceof RelObjectList)
        {
            List<AttrReference> attrsChain = ((RelObjectList) content).getAttributesChain();
            // The last reference in the chain names the attribute the list follows; an empty chain
            // makes get(-1) throw.
            AttrReference ar = attrsChain.get(attrsChain.size() - 1);
            // A one-step chain starts at the card, so its attribute belongs to the card class;
            // longer chains take the class from the last reference. Example: chain [a] on card X
            // gives X, chain [a, b] gives b.getClassFqn().
            ClassFqn fqn = attrsChain.size() == 1 ? action.getCardFqn() : ar.getClassFqn();
            List<MetaClassLite> permittedTypes = dispatch.execute(
                    new GetPermittedRelatedTypesAction(fqn, ar.getAttrCode())).getPermittedTypes();
            response.setPermittedTypes(Sets.newHashSet(Collections2.transform(permittedTypes, MetaClassLite.FQN_EXTRACTOR)));
            // The attribute is read from the same fqn that was used to ask for permitted types.
            response.setReferencedAttribute(snapshotService.prepare(metainfoService.getMetaClass(fqn).getAttribute(ar.getAttrCode())));
            response.setHasAddButton(hasAddButtonForRelObjectList(content, action.getCardFqn(), metaClasses, permittedTypes));
        }
        else
        {
            response.setHasAddButton(hasAddButton(content, metaClasses));
        }

        // Нужно найти все атрибуты метакласса, хранящиеся в группах данного списка
        MetaClass metaClassOfClass = metainfoService.getMetaClass(content.getFqnOfClass());
        // Copied so that inserting the class metaclass leaves metaClasses unchanged for the steps
        // above.
        List<MetaClass> metaClassesWithClassMeta = Lists.newArrayList(metaClasses);
        metaClassesWithClassMeta.add(0, metaClassOfClass); // Метакласс функционального класса должен быть в начале списка, чтобы его переопределения приоритетнее были
        List<String> attributeCodes = Lists.newArrayList();
        // attributeCodes is filled as a side effect and keeps the order in which attributes were
        // found, which the HashMap does not.
        Map<String, Attribute> attributes = getAttributes(content, metaClassesWithClassMeta, attributeCodes);
        response.setAttributes(attributes);
        response.setAttributeCodes(attributeCodes);

        // Получаем атрибут removalDate, если он есть у класса
        if (metaClassOfClass.hasAttribute("removalDate"))
        {
            response.setRemovalDateAttribute(snapshotService.prepare(metaClassOfClass.getAttribute("removalDate")));
        }

        // Tools and target states are set only for the ADVLIST presentation; other presentations
        // leave them unset.
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(content.getPresentation()))
        {
            getTools(response, content);
            response.setTargetStates(getTargetStates(response.getMetaClasses()));
        }

        // Uses the same class-first list as the attribute collection, so both resolve overrides in
        // the same priority order.
        response.setEditableInListsOverrides(MetainfoUtils.getEditableInListsOverridesMap(metaClassesWithClassMeta, attributes));

        return response;
    }

    /**
     * Найти все атрибуты метакласса, хранящиеся в группах списка.
     *
     * @param content
     *            - список
     * @param metaClassesWithClassMeta
     *            - метаклассы, по которым был получен содержимое списка
     * @param attributeCodes
     *            - список кодов найденных атрибутов (будет заполнено)
     */
    private Map<String, Attribute> getAttributes(ObjectListBase content, Collection<MetaClass> metaClassesWithClassMeta, List<String> attributeCodes)
    {
        // Metaclasses are visited in the given order and each one lacking the list's group is
        // skipped.
        Map<String, Attribute> attributes = Maps.newHashMap();
        for (MetaClass metaClass : metaClassesWithClassMeta)
        {
            if (!metaClass.getAttributeGroupCodes().contains(content.getAttributeGroup()))
            {
                continue; // такой группы нет в метаклассе
            }
            for (Attribute attr : metaClass.getGroupAttributes(content.getAttributeGroup()))
            {
                // The attribute FQN string is the key, so the first metaclass to supply an FQN
                // wins. Example: if the class and a case both define the same FQN in the group,
                // the class version is kept because it comes first.
                if (attributes.containsKey(attr.getFqn().toString()))
                {
                    continue; // атрибут уже добавлен
                }
                attributes.put(attr.getFqn().toString(), snapshotService.prepare(attr));
                attributeCodes.add(attr.getFqn().toString());
            }
        }
        return attributes;
    }

    /**
     * Возвращает {@link MetaClass} классы, соответствующие хранилищу и списку
     */
    private List<MetaClass> getMetaClasses(ObjectListBase content)
    {
        // Filters every metaclass from the service with the list-specific predicate from
        // ObjectListTools; the list order follows the service's order.
        return Lists.newArrayList(Collections2.filter(metainfoService.getMetaClasses(), ObjectListTools.getMetaClassesFilter(content)));
    }

    /**
     * Возвращает список состояний из соответствующих данному списку метаклассов
     *
     * @param fqns
     *            - fqn рассматриваемых метаклассов
     *
     * @return - список рассматриваемых состояний
     */
    private HashMap<String, ArrayList<String>> getTargetStates(Collection<ClassFqn> fqns)
    {
        // Maps an end-state code to the titles of active transitions leading to it. Metaclasses
        // with no states and transitions with an empty title are skipped. Titles are not
        // deduplicated: a "Close" transition into the same state from two types adds "Close"
        // twice.
        HashMap<String, ArrayList<String>> targetStates = Maps.newHashMap();
        for (ClassFqn fqn : fqns)
        {
            MetaClass mc = metainfoService.getMetaClass(fqn);
            Workflow wf = mc.getWorkflow();
            if (wf.getStates().isEmpty())
                continue;
            for (Transition tr : wf.getActiveTransitions())
                if (!StringUtilities.isEmpty(tr.getTitle()))
                {
                    String key = tr.getEndState();
                    if (!targetStates.containsKey(key))
                        targetStates.put(key, Lists.<String> newArrayList());
                    targetStates.get(key).add(tr.getTitle());
                }
        }
        return targetStates;
    }

    /**
     * Заполняет {@link GetMetainfoForObjectListResponse#setTools(java.util.LinkedHashMap)}. Инструментарий основывается на
     * инструментах расширенных форм.
     *
     * @param content
     *            список с данными.
     */
    private void getTools(GetMetainfoForObjectListResponse response, ObjectListBase content)
    {
        try
        {
            // Keyed by action code, so a later tool with the same action replaces the earlier
            // value while keeping the key's first position in iteration order.
            LinkedHashMap<String, ActionTool> tools = Maps.newLinkedHashMap();
            Set<String> toolBarFeatures = Sets.newHashSet();// блоки тулбаров
            for (ClassFqn fqn : content.getFqns())
            {
                // Tools are taken from each type's "__window__" form, not from the list content
                // itself.
                ContentInfo uiForm = metainfoService.getUiForm(fqn, "__window__");
                for (ToolBar tb : ((Window)uiForm.getContent()).getToolPanel().getToolBars())
                {
                    toolBarFeatures.addAll(tb.getFeatures());
                    for(Tool tool : tb.getTools())
                    {
                        // Only ActionTool instances are collected; other tools are ignored, though
                        // their toolbar's features are still gathered.
                        if (!(tool instanceof ActionTool))
                            continue;
                        ActionTool actionTool = (ActionTool)tool;
                        tools.put(actionTool.getAction(), actionTool);
                    }
                }
            }
            // Set only after every fqn succeeds; an exception for any one fqn leaves both tools
            // and toolbar features unset in the response.
            response.setTools(tools);
            response.setToolBarFeatures(CollectionUtils.asHashSet(toolBarFeatures));
        }
        catch (ClassMetainfoServiceException e)
        {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Проверяет наличие кнопки добавления по указанным параметрам.
     *
     * @param content параметры общего списка
     * @param shownTypesAndSubtypesMetaClasses метаклассы, подходящие по критериям хранилища и выборки списка
     */
    private boolean hasAddButton(ObjectListBase content, Collection<MetaClass> shownTypesAndSubtypesMetaClasses)
    {
        // Only active metaclasses count; with none left there is no add button.
        Collection<MetaClass> metaClasses = Collections2.filter(shownTypesAndSubtypesMetaClasses, MetaClassLite.MetaClassLitePredicates.active());
        if(null == metaClasses || metaClasses.isEmpty())
        {
            return false;
        }

        // A single active metaclass that is a class rather than a case gives no add button.
        if(metaClasses.size() == 1 && metaClasses.iterator().next().getFqn().isClass())
        {
            return false;
        }

        MetaClass relatedMetaClass = metainfoService.getMetaClass(content.getFqnOfClass());
        // Outside child lists, a class that has a "parent" attribute gets no add button.
        if(!(content instanceof ChildObjectList))
        {
            if(relatedMetaClass.hasAttribute("parent"))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Проверяет наличие кнопки добавления для связанных списков.
     *
     * @param content параметры общего списка
     * @param ownerFqn fqn класса из которого строится список
     * @param storedMetaClasses метаклассы, подходящие по критериям хранилища и выборки списка
     * @param permittedTypes допустимые классы для связанного списка
     */
    private boolean hasAddButtonForRelObjectList(ObjectListBase content, ClassFqn ownerFqn, Collection<MetaClass> storedMetaClasses,
            Collection<? extends MetaClassLite> permittedTypes)
    {
        // Indexes permitted types by FQN so each can be checked for activity below.
        Map<ClassFqn, MetaClassLite> permittedTypesMap = CollectionUtils.convertToMap(permittedTypes, MetaClassLite.FQN_EXTRACTOR, (Function) new CommonUtils.NoFunction());
        Set<ClassFqn> shownTypesAndSubtypes = Sets.newHashSet(com.google.common.collect.Collections2.transform(storedMetaClasses, MetaClassLite.FQN_EXTRACTOR));

        // The cast relies on the caller passing only RelObjectList content.
        List<AttrReference> attrChain = ((RelObjectList)content).getAttributesChain();
        // Only a direct, single-attribute link may have an add button.
        if(attrChain.size() != 1)
        {
            return false;
        }

        if(((RelObjectList)content).isShowRelatedWithNested())
        {
            return false;
        }

        // The attribute is looked up on the owner class, and only the "backBOLinks" type passes.
        Attribute attribute = metainfoService.getMetaClass(ownerFqn).getAttribute(attrChain.get(0).getAttrCode());
        if(!"backBOLinks".equals(attribute.getType().getCode()))
        {
            return false;
        }

        // Without a class filter, at least one type must be permitted, shown and active. Example:
        // permitted {A, B}, shown {B, C}, B inactive leaves the intersection empty, so false.
        if(((RelObjectList)content).getClazz() == null) // нет фильтра по классу
        {
            Set<ClassFqn> permittedTypesFqn = permittedTypesMap.keySet();
            Collection<ClassFqn> casesIntersection = Sets.intersection(permittedTypesFqn, shownTypesAndSubtypes);
            Collection<ClassFqn> activeCasesIntersection = Lists.newArrayList();
            for (ClassFqn fqn : casesIntersection)
            {
                if (MetaClassLite.MetaClassLitePredicates.active().apply(permittedTypesMap.get(fqn)))
                {
                    activeCasesIntersection.add(fqn);
                }
            }
            if(activeCasesIntersection.isEmpty())
            {
                return false;
            }
        }
        // Every relation-specific test passed, so the general add-button rules decide.
        return hasAddButton(content, storedMetaClasses);
    }

}
