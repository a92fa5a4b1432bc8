/*
 * Computes attributes whose values are calculated on a form by scripts. Visible editable
 * attributes are gathered from the form's attribute groups, and a graph is built from each
 * computed attribute to the attributes its script reads. Recalculation starts from terminal nodes:
 * codes in each connected component that are not computed themselves, plus a "$empty$" hub for
 * attributes with no inputs. From each start, dependents are ordered by longest distance and their
 * scripts run in that order, each result written into the object so later scripts read it through
 * the "form" binding. The forward map is also stored on the object under "$dependency-map$".
 */
package ru.weldalix.core.server.componform;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.server.script.ScriptHelper;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityChecker;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfo.shared.ui.PropertyList;

/**
 * Помощник для работы с вычисляемыми на форме атрибутами
 *
 */
@Component
public class ComputableOnFormHelperBean implements ComputableOnFormHelper
{

    /**
     * Binding key under which each script sees the code of the attribute it is currently
     * computing; it is overwritten before every script in a chain.
     */
    private static final String ATTR_CODE = "attrCode";

    /**
     * The logger is named after the interface, not this bean.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ComputableOnFormHelper.class);

    @Inject
    private ScriptService scriptService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MappingService mapperService;
    @Inject
    private ScriptDtOHelper scriptDtOHelper;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private ScriptHelper scriptHelper;
    @Inject
    private SpringContext springContext;
    @Inject
    private AuthorizationRunnerService authorizationRunner;
    @Inject
    private UiSecurityChecker uiSecurityChecker;
    @Inject
    MessageFacade messages;

    @Override
    public void assertNoLoopDependency(AbstractAttributeInfo attr)
    {
        // Each descendant class returned for the attribute's class is checked, since a subclass
        // has its own metaclass whose attributes and scripts can close a loop.
        Collection<ClassFqn> classFqns = metainfoService.getMetaClassDescendants(attr.getMetaClass().getFqn(), true);

        for (ClassFqn fqn : classFqns)
        {
            MetaClass metaClass = metainfoService.getMetaClass(fqn);

            // The references come from attr, not from the class, so a script not yet stored is
            // checked. When the class copy has no title, attr's title is passed: non-null selects
            // the creation-failure message and labels untitled loop members, null selects the
            // edit-failure message.
            assertNoLoopDependency(metaClass, attr.getCode(), attr.getAttrsUsedInCompOnFormScript(), Sets.newHashSet(),
                    metaClass.getAttribute(attr.getCode()).getTitle() == null ? attr.getTitle() : null);
        }
    }

    /**
     * Выполнить вычисляемые на форме атрибуты
     * 
     * @param object
     *            объект
     * @param attrGroups
     *            коды групп
     */
    @Override
    public void calculateValues(DtObject object, Collection<String> attrGroups)
    {
        // An empty MapProperties makes bindRelatedObject return at once, so this path binds no
        // related objects.
        calculateValues(object, attrGroups, new MapProperties());
    }

    @Override
    public void calculateValues(DtObject object, String formCode)
    {
        calculateValues(object, formCode, new MapProperties());
    }

    @Override
    public void calculateValues(DtObject object, String formCode, MapProperties contextProperties)
    {
        // The form layout is reduced to the attribute groups of visible editable property lists,
        // which then select the attributes to compute.
        Content form = metainfoService.getUiForm(object.getMetainfo(), formCode).getContent();
        Set<String> attrGroups = getAttrGroupsOnForm(form, object);

        calculateValues(object, attrGroups, contextProperties);
    }

    @Override
    public Map<String, Object> recalcAllValues(DtObject object, Map<String, Collection<String>> dependencyMap)
    {
        MetaClass metaClass = metainfoService.getMetaClass(object.getMetainfo());

        // Выибраем всю зависимость и находим вершины
        Set<String> attrCodes = Sets.newHashSet();
        for (Entry<String, Collection<String>> e : dependencyMap.entrySet())
        {
            // Only the map values, the computed dependents, are collected. Their inputs come back
            // from each attribute's own script references when the graph is rebuilt in
            // getTerminalNodes.
            attrCodes.addAll(e.getValue());
        }
        // Идентификаторы преобразуем в аттрибуты, что бы потом вытащить тип
        Set<Attribute> attributes =
                Sets.newHashSet(Collections2.transform(attrCodes, (Function)new MetaClass.AttributeExtractor(metaClass)));

        // Находим точки пересчета
        Collection<String> terminalNodes = getTerminalNodes(attributes);
        Map<String, Object> result = Maps.newHashMap();

        // Рассчитываем значения и вставляем их в объект
        for (String node : terminalNodes)
        {
            Map<String, Object> values = recalcAttrValuesOnForm(dependencyMap, node, object);
            for (Entry<String, Object> e : values.entrySet())
            {
                // A code reached from two start nodes keeps the later value. recalcAttrChain has
                // already written every value into the object as well.
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    /**
     * @param dependencyMap
     *            список зависимостей от аттрибутов
     * @param changedAttrCode
     *            код аттрибута который изменился
     * @param object
     *            объект
     * @return новые значения атрибутов, пересчитанных при изменении changedAttrCode
     * @see ru.weldalix.core.server.componform.ComputableOnFormHelper#recalcAttrValuesOnForm(java.util.Map, java.lang.String,
     *      ru.weldalix.core.shared.dto.DtObject)
     */
    @Override
    public Map<String, Object> recalcAttrValuesOnForm(Map<String, Collection<String>> dependencyMap,
            String changedAttrCode, DtObject object)
    {
        // The chain leaves out changedAttrCode itself, so only attributes downstream of it are
        // recomputed.
        List<String> recalcChain = getRecalcChain(dependencyMap, changedAttrCode);
        MetaClass metaClass = metainfoService.getMetaClass(object.getMetainfo());
        return recalcAttrChain(metaClass, object, recalcChain);
    }

    void assertNoLoopDependency(MetaClass metaClass, String code, List<String> attrsUsedInScript, Set<String> path,
            String attrTitle)
    {
        // path holds the codes on the current depth-first branch from the edited attribute.
        path.add(code);
        for (String depCode : attrsUsedInScript)
        {
            // Reaching a code already on the branch means a loop. For example, if A reads B and B
            // reads A, the path is {A, B} when A is met again.
            if (path.contains(depCode))
            {
                List<String> attrList = Lists.newArrayList();
                // The message lists every code on the branch, which may include codes leading into
                // the loop as well as the loop itself.
                for (String attrCode : path)
                {
                    Attribute loopAttr = metaClass.getAttribute(attrCode);
                    String title = loopAttr.getTitle();
                    attrList.add(
                            String.format("\"%s\" (%s) (%s)", title == null ? attrTitle : title, attrCode, metaClass.getTitle()));
                }
                // Sorting gives a stable message order independent of HashSet iteration.
                Collections.sort(attrList);
                throw new ClassMetainfoServiceException(
                        ((attrTitle == null ? messages.getMessage("attribute.edit.fail")
                                : messages.getMessage("attribute.creation.fail")) + " " +
                                messages.getMessage("CompOnEdit.loopDependency", StringUtilities.join(attrList))));
            }
            // Only computed-on-form dependencies are followed. A plain attribute has no script, so
            // the branch ends there.
            if (Boolean.TRUE.equals(metaClass.getAttribute(depCode).isComputableOnForm()))
            {
                Attribute attr = metaClass.getAttribute(depCode);
                assertNoLoopDependency(metaClass, depCode, attr.getAttrsUsedInCompOnFormScript(), path, attrTitle);
            }
        }
        // Removing the code on exit keeps shared inputs from looking like loops. With A reading B
        // and C, and both reading D, D is visited twice but never while still on the path.
        path.remove(code);
    }

    Multimap<String, String> buildDependencyMap(Set<Attribute> attributes)
    {
        // The forward form maps each input code to the computed attributes that read it.
        return buildDependencyMap(attributes, false);
    }

    /**
     * Обойти граф зависимостей из changedAttrCode, рассчитать длины путей от changedAttrCode до других вершин графа
     * 
     * @param dependencyMap
     *            зависимости
     * @param changedAttrCode
     *            вершина
     * @return список аттрибутов, которые надо пересчитать
     */
    List<String> getRecalcChain(Map<String, Collection<String>> dependencyMap, String changedAttrCode)
    {
        Deque<String> deque = new ArrayDeque<>();

        Map<String, Integer> maxPathLength = Maps.newHashMap();

        // Отмечаем первую вершину
        deque.push(changedAttrCode);
        maxPathLength.put(changedAttrCode, 0);
        // pop takes from the head and addLast appends, so nodes are processed breadth-first. With
        // no visited set, a node reachable by several paths is enqueued once per path.
        while (!deque.isEmpty())
        {
            String node = deque.pop();
            if (CollectionUtils.isEmpty(dependencyMap.get(node)))
            {
                continue;
            }
            for (String child : dependencyMap.get(node))
            {
                deque.addLast(child);
                // Because breadth-first order meets shorter paths first, the last write is the
                // longest distance. For edges A→B, A→C and B→C, C is set to 1, then 2 via B, so C
                // is computed after B.
                maxPathLength.put(child, maxPathLength.get(node) + 1);
            }
        }
        // The start node, length 0, is dropped so it is neither recomputed nor an attribute lookup
        // for "$empty$".
        maxPathLength.remove(changedAttrCode);
        return getSortedChain(maxPathLength);
    }

    /**
     * Обойти граф из атрибутов, найти связные компоненты. Вернуть вершины компонент, которые не зависят от других
     * атрибутов
     * 
     * @param attributes
     *            атрибуты
     * @return вершины графа
     */
    Collection<String> getTerminalNodes(Set<Attribute> attributes)
    {
        // Edges go both ways here, so a traversal from any node collects the whole connected
        // component.
        Multimap<String, String> graph = buildBidirectionalDependencyGraph(attributes);
        Set<String> nodes = Sets.newHashSet(graph.keySet());
        List<Set<String>> linkedComponents = Lists.newArrayList();

        while (!nodes.isEmpty())
        {
            Set<String> component = Sets.newHashSet();
            Deque<String> stack = new ArrayDeque<>();
            // Any remaining node seeds the next component. Each node is removed when popped, so
            // every node ends in exactly one component.
            stack.push(nodes.iterator().next());

            while (!stack.isEmpty())
            {
                String node = stack.pop();

                nodes.remove(node);
                component.add(node);
                for (String child : graph.get(node))
                {
                    if (nodes.contains(child))
                    {
                        stack.push(child);
                    }
                }
            }

            linkedComponents.add(component);
        }
        // In the reverse map every computed attribute is a key, including those with no inputs,
        // which map to "$empty$".
        Multimap<String, String> rDependencyMap = buildDependencyMap(attributes, true);

        List<String> terminalNodes = Lists.newArrayList();
        for (Set<String> component : linkedComponents)
        {
            // Component nodes that are not reverse-map keys are pure inputs or "$empty$". For
            // example, with A reading B and C reading A, the component {A, B, C} yields the start
            // node B.
            terminalNodes.addAll(Sets.difference(component, rDependencyMap.keySet()));
        }
        return terminalNodes;
    }

    private void bindRelatedBOLinks(DtObject object, Multimap<String, String> dependencyMap,
            MapProperties contextProperties)
    {
        // A null or empty map means no computed attributes, so nothing is bound.
        if ((dependencyMap == null) || (dependencyMap.isEmpty()))
        {
            return;
        }

        for (Entry<String, Collection<String>> entry : dependencyMap.asMap().entrySet())
        {
            String attrCode = entry.getKey();
            Collection<String> attrDependencies = entry.getValue();

            // The codes depending on attrCode are passed on as the properties to copy into the
            // related object.
            bindRelatedObject(object, attrCode, attrDependencies, contextProperties);
        }
    }

    private void bindRelatedObject(DtObject object, String attrCode, Collection<String> attrDependencies,
            MapProperties contextProperties)
    {
        // Without context values there is nothing to resolve; both public overloads without
        // context arrive here with an empty map.
        if ((contextProperties == null) || (contextProperties.isEmpty()))
        {
            return;
        }

        Set<String> aggrAttrCodes = getAggregatedAttributeCodes(object, attrCode);

        // A non-aggregate attribute is filled only when the context holds a value under its own
        // code.
        if (CollectionUtils.isEmpty(aggrAttrCodes))
        {
            if (!contextProperties.containsKey(attrCode))
            {
                return;
            }
            DtObject relatedBo = resolveBoLinkAttributeValue(contextProperties, attrCode, attrDependencies);

            object.setProperty(attrCode, relatedBo);
        }
        else
        {
            for (String code : aggrAttrCodes)
            {
                if (!contextProperties.containsKey(code))
                {
                    continue;
                }

                DtObject relatedBo = resolveBoLinkAttributeValue(contextProperties, code, attrDependencies);
                object.setProperty(code, relatedBo);
                // For an aggregate, each component found in the context is written both under its
                // own code and under the aggregate code. The aggregate therefore ends with the
                // last component resolved.
                object.setProperty(attrCode, relatedBo);
            }
        }
    }

    /**
     * Builds the undirected form of the dependency graph for component search. Only
     * computed-on-form attributes contribute edges.
     */
    private Multimap<String, String> buildBidirectionalDependencyGraph(Collection<Attribute> attributes)
    {
        Multimap<String, String> graph = HashMultimap.create();
        for (Attribute attr : attributes)
        {
            if (!Boolean.TRUE.equals(attr.isComputableOnForm()))
            {
                continue;
            }
            Collection<String> dependencies = attr.getAttrsUsedInCompOnFormScript();

            if (CollectionUtils.isEmpty(dependencies))
            {
                // All attributes without inputs are tied to the "$empty$" hub, so they share one
                // component whose start node is that hub.
                graph.put("$empty$", attr.getCode());
                graph.put(attr.getCode(), "$empty$");
            }
            else
            {
                graph.putAll(attr.getCode(), dependencies);
                for (String dependency : dependencies)
                {
                    graph.put(dependency, attr.getCode());
                }
            }
        }
        return graph;
    }

    /**
     * With reverse false, each input maps to its dependents (B→A when A reads B), and input-less
     * attributes sit under "$empty$". With reverse true, each attribute maps to its inputs, or to
     * "$empty$".
     */
    private Multimap<String, String> buildDependencyMap(Set<Attribute> attributes, boolean reverse)
    {
        Multimap<String, String> map = HashMultimap.create();
        for (Attribute attr : attributes)
        {
            if (!Boolean.TRUE.equals(attr.isComputableOnForm()))
            {
                continue;
            }
            if (CollectionUtils.isEmpty(attr.getAttrsUsedInCompOnFormScript()))
            {
                if (reverse)
                {
                    map.put(attr.getCode(), "$empty$");
                }
                else
                {
                    map.put("$empty$", attr.getCode());
                }
            }
            else if (reverse)
            {
                map.putAll(attr.getCode(), attr.getAttrsUsedInCompOnFormScript());
            }
            else
            {
                for (String dependency : attr.getAttrsUsedInCompOnFormScript())
                {
                    map.put(dependency, attr.getCode());
                }
            }
        }
        return map;
    }

    private void calculateValues(DtObject object, Collection<String> attrGroups, MapProperties contextProperties)
    {
        // выбираем видимые атрибуты
        Set<Attribute> attributes = getVisibleAttrCodes(object, attrGroups);

        // находим точки пересчета
        Collection<String> terminalNodes = getTerminalNodes(attributes);

        // построение всех зависимостей между всеми аттрибутами
        Multimap<String, String> dependencyMap = buildDependencyMap(attributes);

        // сохраниение зависимости
        object.setProperty("$dependency-map$", toPlainMap(dependencyMap));

        // заполнение связанных объектов на форме
        bindRelatedBOLinks(object, dependencyMap, contextProperties);

        // пересчитываем связанные атрибуты
        for (String node : terminalNodes)
        {
            // Values are written into the object as well as returned, so each later start node
            // sees results from earlier chains.
            Map<String, Object> values = recalcAttrValuesOnForm(dependencyMap.asMap(), node, object);
            for (Entry<String, Object> e : values.entrySet())
            {
                object.setProperty(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Возвращает коды агрегированных атрибутов, которые содержат в себе атрибут с {@code attrCode}
     * 
     * @param object
     *            - объект, содержащий значения агрегированных атрибутов
     * @param attrCode
     *            - код конкретного атрибута
     * @return - коды агрегированных атрибутов, которые содержат в себе атрибут с attrCode
     */
    private Set<String> getAggregatedAttributeCodes(DtObject object, String attrCode)
    {
        Set<String> aggregatedAttributeCodes = new HashSet<>();
        MetaClass metaClass = null;
        Attribute attribute = null;

        try
        {
            // A metaclass lookup failure is logged at debug level and yields no aggregate codes,
            // so bindRelatedObject falls back to the plain-attribute branch.
            metaClass = metainfoService.getMetaClass(object.getMetainfo());
            attribute = metaClass.getAttribute(attrCode);
        }
        catch (ClassMetainfoServiceException e)
        {
            LOG.debug(e.getMessage());
            return aggregatedAttributeCodes;
        }

        List<AttributeDescription> aggregatedAttrs = new ArrayList<>();

        // Only types whose code is listed as aggregate are cast. Any other type leaves the list
        // empty and the result empty.
        if (Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()))
        {
            AggregateAttributeType aggregateAttr = (AggregateAttributeType)attribute.getType().cast();
            aggregatedAttrs = aggregateAttr.getAttributes();
        }

        if (!(CollectionUtils.isEmpty(aggregatedAttrs)))
        {
            for (AttributeDescription description : aggregatedAttrs)
            {
                aggregatedAttributeCodes.add(description.getAttribute());
            }
        }

        return aggregatedAttributeCodes;
    }

    private Set<String> getAttrGroupsOnForm(Content form, DtObject object)
    {
        Stack<Content> stack = new Stack<>();
        stack.push(form);
        Set<String> attrGroups = Sets.newHashSet();
        UiSecurityContext context = new UiSecurityContext(object);
        while (!stack.isEmpty())
        {
            Content content = stack.pop();
            // An invisible content is skipped together with its whole subtree.
            if (!uiSecurityChecker.isVisible(content, context))
            {
                continue;
            }
            // An editable list contributes its group and is not descended into. The instanceof
            // check comes before the PropertyList branch, which drops other property lists without
            // descending.
            if (content instanceof EditablePropertyList)
            {
                EditablePropertyList editablePropertyList = (EditablePropertyList)content;
                attrGroups.add(editablePropertyList.getAttributeGroup());
            }
            else if (content instanceof PropertyList)
            {
                continue;
            }
            else
            {
                // Containers are expanded through their children; the stack gives depth-first
                // order, but only the set of groups matters.
                for (Content child : content.getChilds())
                {
                    stack.push(child);
                }
            }
        }
        return attrGroups;
    }

    private Map<String, Object> getBindings(DtObject objectOnForm)
    {
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("form", objectOnForm);
        bindings.put("user", springContext.getCurrentEmployee());
        IUUIDIdentifiable subject = null;
        // The subject is loaded only when the form object's UUID has a non-blank prefix. Otherwise
        // null is passed through the wrapper.
        if (!(StringUtilities.isEmptyTrim(UuidHelper.toPrefix(objectOnForm.getUUID()))))
        {
            subject = objectLoaderService.getSafe(objectOnForm.getUUID());
        }
        bindings.put("subject", scriptDtOHelper.getWrapTransformer().apply(subject));
        return bindings;
    }

    /**
     * Упорядочить узлы согласно их удаленность от начальной точки
     * 
     * @param nodeToNumber
     *            мапа значений
     * @return отсортированные значения
     */
    private List<String> getSortedChain(Map<String, Integer> nodeToNumber)
    {
        // В списке в позиции i лежит список узлов, удаленных от начальной
        // точки на i шагов, либо null, если таких нет
        List<List<String>> nodesPerNumber = Lists.newArrayListWithCapacity(nodeToNumber.size() + 1);
        // There are n+1 buckets for n nodes because, in a graph without loops, a distance from the
        // start cannot exceed n. For example, {B=1, C=2} gives buckets [null, [B], [C]] and chain
        // [B, C].
        for (int i = 0; i < nodeToNumber.size() + 1; i++)
        {
            nodesPerNumber.add(null);
        }

        for (Entry<String, Integer> e : nodeToNumber.entrySet())
        {
            List<String> nodes = nodesPerNumber.get(e.getValue());
            if (nodes == null)
            {
                nodes = Lists.newArrayList();
                nodesPerNumber.set(e.getValue(), nodes);
            }
            nodes.add(e.getKey());
        }

        List<String> chain = Lists.newArrayList();
        for (List<String> nodes : nodesPerNumber)
        {
            if (nodes == null)
            {
                continue;
            }
            // Within one distance the order follows HashMap iteration, so same-level attributes
            // must not read each other.
            chain.addAll(nodes);
        }
        return chain;
    }

    private Set<Attribute> getVisibleAttrCodes(DtObject object, Collection<String> attrGroups)
    {
        Set<Attribute> visibleAttrs = Sets.newHashSet();
        MetaClass metaClass = metainfoService.getMetaClass(object.getMetainfo());
        for (String group : attrGroups)
        {
            // The set removes attributes that appear in several groups.
            visibleAttrs.addAll(metainfoUtils.getEditableGroupAttributes(metaClass, group, object));
        }
        return visibleAttrs;
    }

    private Map<String, Object> recalcAttrChain(final MetaClass metaClass, final DtObject object, List<String> chain)
    {
        Map<String, Object> newValues = Maps.newHashMap();

        // переменные, доступные в скрипте
        final Map<String, Object> bindings = getBindings(object);
        try
        {
            // Scripts share one bindings map that holds the object itself, so a value put into the
            // object is visible to the next script in the chain.
            for (String attrCode : chain)
            {
                bindings.put(ATTR_CODE, attrCode);

                final String script = metaClass.getAttribute(attrCode).getComputableOnFormScript();
                final ScriptInfo scriptInfo = metaClass.getAttribute(attrCode).getComputableOnFormScriptInfo();
                // Each script runs with superuser rights through the authorization runner.
                Object newValue = authorizationRunner.callAsSuperUser("script", "script", new Callable<Object>()
                {

                    @Override
                    public Object call() throws Exception
                    {
                        return scriptService.execute(new Script(script, scriptInfo), bindings);
                    }
                });

                // преобразуем результат скрипта в значение атрибута
                newValue = scriptHelper.transformValueForCompAttrAndCompOnFormAttr(newValue,
                        metaClass.getAttribute(attrCode).getType().getCode(), false);

                object.put(attrCode, newValue);
                newValues.put(attrCode, newValue);
                // если поле "ответственный" сбросилось - то очищаем пару полей ответственных
                if ("responsible".equals(metaClass.getAttribute(attrCode).getType().getCode()) &&
                    newValue == null)
                {
                    object.put("responsibleTeam", null);
                    object.put("responsibleEmployee", null);

                    newValues.put("responsibleTeam", null);
                    newValues.put("responsibleEmployee", null);
                }
            }
        }
        catch (Throwable t)
        {
            LOG.error(t.getMessage(), t);
        }
        return newValues;
    }

    private DtObject resolveBoLinkAttributeValue(MapProperties properties, String attrCode,
            Collection<String> attrDependencies)
    {
        DtObject boDto = new SimpleDtObject();

        // A blank code or empty property list yields an empty SimpleDtObject, never null.
        if ((StringUtilities.isEmptyTrim(attrCode)) || (CollectionUtils.isEmpty(attrDependencies)))
        {
            return boDto;
        }

        Object boUuid = properties.getProperty(attrCode);

        try
        {
            // Only a String context value is treated as a UUID to load. Any other value leaves the
            // returned object empty.
            if (boUuid instanceof String)
            {
                IUUIDIdentifiable bo = objectLoaderService.load((String)boUuid);

                DtoProperties itemProperties = new DtoProperties(null, attrDependencies);
                mapperService.transform(bo, boDto, itemProperties);
            }
        }
        catch (PrefixObjectLoaderException e)
        {
            // A loader failure is logged as a warning, and the empty object is still returned.
            LOG.warn(e.getMessage(), e);
        }

        return boDto;
    }

    private Map<String, Collection<String>> toPlainMap(Multimap<String, String> multimap)
    {
        Map<String, Collection<String>> map = Maps.newHashMap();
        for (Entry<String, Collection<String>> e : multimap.asMap().entrySet())
        {
            // Each key's values are copied into a new HashSet, so the stored map is detached from
            // the multimap's views.
            map.put(e.getKey(), Sets.newHashSet(e.getValue()));
        }
        return map;
    }

}
