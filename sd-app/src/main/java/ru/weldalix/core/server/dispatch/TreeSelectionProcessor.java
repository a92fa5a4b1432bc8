/*
 * Computes the selection state of a tree-valued attribute. It first builds a UUID parent/child
 * graph under the core root, either by walking class parent relations and loading id/parent pairs
 * from TreeSelectionDao, or by paging children out of the filtered tree cache. The stored
 * attribute value is folded upward from the deepest nodes into fully and partially selected sets.
 * Each client selection change is then pushed up through its ancestors, and the stale marks below
 * it are cleared. The two execute methods answer client requests with visible node states or with
 * pruned nodes, while getAttributeValue turns the same state into the selected objects of the
 * target class. Every public method loads root and fills the shared graph fields before any
 * propagation runs.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.treefilter.IFilteredTreeCache;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;
import ru.weldalix.core.shared.dispatch.GetDtoTreeOriginalSelectionStateAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.NullParentRelation;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Prototype scope gives each lookup its own instance. The graph fields below are only ever added
 * to and pruned, never reset, so a second call on the same instance would build on the first
 * call's graph.
 */
@Component
@Scope("prototype")
public class TreeSelectionProcessor
{
    /**
     * Orders DTOs so that objects whose metaclass is of the target class come after all others. It
     * returns 0 within each group, so the stable Collections.sort keeps any earlier order inside a
     * group.
     */
    public static class FqnSorter implements Comparator<DtObject>
    {
        private final ClassFqn targetFqn;

        public FqnSorter(ClassFqn targetFqn)
        {
            this.targetFqn = targetFqn;
        }

        @Override
        public int compare(DtObject first, DtObject second)
        {
            // The XOR is true only when exactly one side is of the target class. For example,
            // comparing a target-class object with a group object returns 1, which puts the target
            // object later.
            if (first.getMetaClass().isSomeClass(targetFqn) ^ second.getMetaClass().isSomeClass(targetFqn))
            {
                if (first.getMetaClass().isSomeClass(targetFqn))
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
            return 0;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(TreeSelectionProcessor.class);
    /**
     * Limit on the number of fully selected nodes whose DTOs are fetched for the response; above
     * it, execute queries with an empty set.
     */
    static final int MAX_VALUE_SIZE = 10;

    /**
     * Keeps only values whose exact metaclass is in the given set; the input must also implement
     * IHasMetaInfo for the cast to succeed.
     */
    private static class PermittedTypesFilter implements Predicate<IUUIDIdentifiable>
    {
        private final Set<ClassFqn> permittedTypes;

        public PermittedTypesFilter(Set<ClassFqn> permittedTypes)
        {
            this.permittedTypes = permittedTypes;
        }

        @Override
        public boolean apply(IUUIDIdentifiable input)
        {
            return permittedTypes.contains(((IHasMetaInfo)input).getMetaClass());
        }
    }

    /**
     * Core root, reloaded at the start of every public method. Its UUID is the start of every
     * graph walk and the parent of objects that have no parent.
     */
    private Root root;

    /**
     * Parent UUID to child UUIDs. HashMultimap ignores a duplicate pair, and get returns a live
     * view, so removing from it edits the graph.
     */
    private final Multimap<String, String> children = HashMultimap.create();
    /**
     * Child UUID to its single parent UUID. The root is never a key, which is how the ancestor
     * walks stop.
     */
    private final Map<String, String> parents = Maps.newHashMap();

    /**
     * Nodes of non-target classes that have so far received no children in initConnectionsData.
     * They are pruned from the graph in the execute methods. setParentAndChildren never touches
     * this set, so it stays empty for script-filtered attributes.
     */
    private final HashSet<String> parentNodesWithoutChildren = Sets.newHashSet();
    /**
     * Nodes known to have at least one child. It keeps a node from being put back into
     * parentNodesWithoutChildren once it has shown up as a parent.
     */
    private final Set<String> parentNodesWithChildren = Sets.newHashSet();

    @Inject
    Dispatch dispatch;
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoService metainfoService;
    @Inject
    RootDao dao;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    IPrefixObjectLoaderService loader;
    @Inject
    TreeSelectionDao treeSelectionDao;
    @Inject
    IFilteredTreeCache cache;
    @Inject
    PermittedTypeRelationUtils permittedTypeUtils;

    /**
     * Shared timer. Each public method except the original-state execute starts one task and stops
     * it before returning, and the timing is printed only at debug level.
     */
    private final StopWatch sw = new StopWatch("TreeSelectionProcessor");

    /**
     * Returns client state for the visible part of the tree, follows the order: build graph,
     * prune, seed stored or default value, apply changes, then filter to visible nodes. The full
     * selection is still used for the leaf count and the DTO list, so those cover hidden nodes
     * too.
     */
    public GetDtObjectTreeSelectionStateResponse execute(GetDtObjectTreeSelectionStateAction action)
            throws DispatchException
    {
        sw.start(String.format("Calc client state of attribute %s of metaclass %s",
                action.getAttrCode(), action.getAttrClassFqn()));
        root = dao.getCoreRoot();

        // An empty attribute code means no attribute, so permitted types must then come from the
        // action, and the graph is built from relations.
        Attribute attr = ObjectUtils.isEmpty(action.getAttrCode()) ? null
                : metainfoService.getMetaClass(action.getAttrClassFqn()).getAttribute(action.getAttrCode());
        // Types set on the action take precedence over those declared by the attribute type.
        Set<ClassFqn> permittedTypes = null;
        if (action.getPermittedTypes() != null)
        {
            permittedTypes = action.getPermittedTypes();
        }
        else if (attr != null)
        {
            permittedTypes = attr.getType().getPermittedTypes();
        }

        // A script-filtered attribute takes its tree from the filtered cache; any other attribute
        // builds it from class relations and the permitted types.
        if (attr != null && attr.isFilteredByScript())
        {
            initFilteredConnectionsData(new AttributeFqn(action.getAttrClassFqn(), action.getAttrCode()), action.getProperties());
        }
        else
        {
            initConnectionsData(action.getTargetFqn(), permittedTypes);
        }

        // uuids of nodes opened on the client, the root is always opened
        Set<String> openedNodes = Sets.newHashSet(action.getOpenedNodes());
        openedNodes.add(root.getUUID());
        // Visible means opened, or a direct child of an opened node; this assumes each opened
        // node's ancestors are also open.
        Set<String> visibleNodes = getVisibleNodes(openedNodes);
        // nodesToSend collects every UUID pruned from the graph below, starting with the childless
        // non-leaf nodes.
        HashSet<String> nodesToSend = Sets.newHashSet(parentNodesWithoutChildren);
        // When values are excluded, the stored value's nodes are pruned along with childless
        // non-leaf nodes. They are reported in nodesToSend and are never seeded as selected.
        if (action.areAttrValuesExcluded())
        {
            Set<String> nodesToRemove = Sets.newHashSet(getTreeAttributeValue(
                    action.getUuid(), action.getAttrCode(), permittedTypes).getLeft());
            nodesToSend.addAll(nodesToRemove);
            nodesToRemove.addAll(parentNodesWithoutChildren);
            // Pruning also removes any parent left empty, level by level, so later propagation
            // never sees a branch without leaves.
            clearAttrValueFromConnections(children, parents, nodesToRemove, nodesToSend);
        }
        else
        {
            // Only childless non-leaf nodes are pruned here; clearAttrValueFromConnections adds
            // the parents it empties to nodesToSend.
            Set<String> nodesToRemove = Sets.newHashSet(parentNodesWithoutChildren);
            clearAttrValueFromConnections(children, parents, nodesToRemove, nodesToSend);
        }

        HashSet<String> fullySelectedNodes = Sets.newHashSet();
        HashSet<String> partiallySelectedNodes = Sets.newHashSet();

        // Filled only when the stored value is read below; stays empty for new objects,
        // rulesSettings objects and the excluded mode.
        ArrayList<String> titlesOfValuesOfNotPermittedTypes = Lists.newArrayList();

        List<FastSelectionDtObjectTreeSelectionChange> selChanges = action.getSelectionChanges();

        // Seeding needs both an edited object and an attribute. Otherwise only the client's
        // selection changes build the state.
        if (action.getUuid() != null && action.getAttrCode() != null)
        {
            // A tempUuid prefix marks an object not yet saved, so there is no stored value to
            // read. The attribute default, when usable and not overridden by the client, is
            // applied as changes before the client's own changes.
            if (action.getUuid().startsWith("tempUuid"))
            {
                /*
                    Если страница редактирования только что создана, проверяем, нет ли у древовидного атрибута значения по умолчанию.
                */
                if (!action.isDefaultValueOverriden())
                {
                    // attr is dereferenced here, so this path needs an attribute code that
                    // resolves to a real attribute.
                    List<FastSelectionDtObjectTreeSelectionChange> attrDefaultValue =
                        getAttributeDefaultValue(attr.getDefaultValue());
                    if (attrDefaultValue != null)
                    {
                        selChanges = Lists.newArrayList();
                        selChanges.addAll(attrDefaultValue);
                        selChanges.addAll(action.getSelectionChanges());
                    }
                }
            }
            else if (!"rulesSettings".equals(UuidHelper.toPrefix(action.getUuid())) &&
                    !action.areAttrValuesExcluded())
            {
                // Left holds UUIDs of stored values of permitted types, which seed the fully
                // selected set. Right holds sorted titles of stored values of other types, which
                // the tree cannot show.
                Pair<? extends Collection<String>, ArrayList<String>> attrValue = 
                        getTreeAttributeValue(action.getUuid(), action.getAttrCode(), permittedTypes);
                fullySelectedNodes.addAll(attrValue.getLeft());
                titlesOfValuesOfNotPermittedTypes = attrValue.getRight();
                // The order lists nodes breadth-first from the root. propagateAttrValueUpToNode
                // walks it backwards so that every child is settled before its parent.
                List<String> propagationOrder = buildRootPropagationOrder();
                propagateAttrValueUpToNode(fullySelectedNodes, partiallySelectedNodes, propagationOrder,
                        root.getUUID());
            }
        }

        // Changes are applied in client order. Going up first sets the node and fixes its
        // ancestors; going down then drops the now-stale marks of its descendants, whose state the
        // node's own mark now covers.
        for (FastSelectionDtObjectTreeSelectionChange selChange : selChanges)
        {
            propagateSelectionChangeUp(fullySelectedNodes, partiallySelectedNodes, selChange);
            propagateSelectionChangeDown(fullySelectedNodes, partiallySelectedNodes, selChange);
        }

        // Only visible nodes are reported, since the client holds state just for nodes it has
        // rendered.
        HashSet<String> fullySelectedVisibleNodes = Sets.newHashSet(Collections2.filter(fullySelectedNodes,
                Predicates.in(visibleNodes)));
        HashSet<String> partiallySelectedVisibleNodes = Sets.newHashSet(Collections2.filter(
                partiallySelectedNodes, Predicates.in(visibleNodes)));

        // Expands the selection into opened subtrees, so an open child of a selected node shows as
        // selected, although only its ancestor is in the set.
        fullySelectedVisibleNodes = propagateFullySelectedDownInVisibleRange(fullySelectedVisibleNodes, openedNodes);

        // Counts selected objects of the target class by walking down from every fully selected
        // node; prefix matching relies on UUIDs carrying the class id.
        HashSet<String> selectedLeaves = calculateTreeValue(fullySelectedNodes, action.getTargetFqn().getId());
        String treeValueMessage = getTreeValueMessage(selectedLeaves, action.getTargetFqn());

        // Captured before the size cut below, so the flag still reflects the real selection when
        // the DTO query gets an empty set.
        boolean empty = fullySelectedNodes.isEmpty();
        // With 11 or more fully selected nodes the set is emptied, and the DTO request below is
        // made with no UUIDs.
        if (fullySelectedNodes.size() > MAX_VALUE_SIZE)
        {
            fullySelectedNodes.clear();
        }
        // Only title, metaclass, UUID and parent are requested, which is all the client needs to
        // list the value.
        List<DtObject> treeDtoValue = dispatch.execute(
                new GetDtObjectListAction(new DtoCriteria(fullySelectedNodes).setProperties(new String[] {
                        "title", "metaClass", "UUID", "parent" }))).getObjects();
        // Two stable sorts: by title first, then FqnSorter. The result lists non-target objects
        // before target-class objects, each group in title order.
        Collections.sort(treeDtoValue, ITitled.COMPARATOR);
        Collections.sort(treeDtoValue, new FqnSorter(action.getTargetFqn()));

        sw.stop();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
        return new GetDtObjectTreeSelectionStateResponse(fullySelectedVisibleNodes, partiallySelectedVisibleNodes,
                nodesToSend, titlesOfValuesOfNotPermittedTypes, Lists.newArrayList(treeDtoValue), treeValueMessage, empty);
    }
    
    /**
     * Returns the UUIDs that leave the graph when the stored value is excluded. These are the
     * value's own nodes, childless non-leaf nodes, and every parent left empty by removing them.
     */
    public SimpleResult<HashSet<String>> execute(GetDtoTreeOriginalSelectionStateAction action)
            throws DispatchException
    {
        root = dao.getCoreRoot();
        
        Attribute attr = ObjectUtils.isEmpty(action.getAttrCode()) ? null
                : metainfoService.getMetaClass(action.getAttrClassFqn()).getAttribute(action.getAttrCode());
        Set<ClassFqn> permittedTypes = null;
        if (action.getPermittedTypes() != null)
        {
            permittedTypes = action.getPermittedTypes();
        }
        else if (attr != null)
        {
            permittedTypes = attr.getType().getPermittedTypes();
        }

        if (attr != null && attr.isFilteredByScript())
        {
            initFilteredConnectionsData(new AttributeFqn(action.getAttrClassFqn(), action.getAttrCode()), action.getProperties());
        }
        else
        {
            initConnectionsData(action.getTargetFqn(), permittedTypes);
        }      
        
        // Unlike the other public methods, this reads the stored value even for a tempUuid object;
        // it returns an empty pair only when the UUID is empty.
        Pair<? extends Collection<String>, ArrayList<String>> value = getTreeAttributeValue(action.getUuid(),
                action.getAttrCode(), permittedTypes);
        
        // The value's nodes and the childless non-leaf nodes are pruned in one pass, so a parent
        // emptied by both kinds of removal is found at once.
        HashSet<String> nodesToRemove = Sets.newHashSet(value.getLeft());
        HashSet<String> nodesToSend = Sets.newHashSet(parentNodesWithoutChildren);
        nodesToRemove.addAll(nodesToSend);
        // Value nodes that have no parent in the graph are skipped by the pruning, which is why
        // the value is added to the result separately below.
        clearAttrValueFromConnections(children, parents, nodesToRemove, nodesToSend);
        // Adding the full stored value ensures the result lists it even when some of its nodes
        // were never in the graph.
        nodesToSend.addAll(value.getLeft());
        
        return new SimpleResult<>(nodesToSend); 
    }
    
    /**
     * Shorthand that takes permitted types from the attribute and keeps stored values in the tree.
     */
    public HashSet<String> getAttributeValue(ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges,
            ClassFqn targetFqn,
            String editedObjectUuid,
            ClassFqn attrClassFqn,
            String attrCode,
            String uniqueId,
            IProperties properties) throws DispatchException
    {
        return getAttributeValue(selectionChanges, targetFqn, editedObjectUuid, attrClassFqn, attrCode, uniqueId, null, properties, false);
    }

    /**
     * Returns UUIDs of target-class objects under all fully selected nodes after the stored or
     * default value and the given changes are applied. Unlike execute, it neither prunes childless
     * non-leaf nodes nor filters by visibility.
     */
    public HashSet<String> getAttributeValue(ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges,
            ClassFqn targetFqn,
            String editedObjectUuid,
            ClassFqn attrClassFqn,
            String attrCode,
            String uniqueId,
            Set<ClassFqn> permTypes,
            IProperties properties,
            boolean attrValuesExcluded) throws DispatchException
    {
        sw.start(String.format("Calc value of attribute %s of metaclass %s", attrCode, attrClassFqn));
        root = dao.getCoreRoot();

        Attribute attr = ObjectUtils.isEmpty(attrCode) ? null
                : metainfoService.getMetaClass(attrClassFqn).getAttribute(attrCode);
        Set<ClassFqn> permittedTypes = null;
        // Without an explicit set, the attribute's declared permitted types are used; with an
        // empty attribute code, permittedTypes stays null.
        if (permTypes == null)
        {
            permittedTypes = ObjectUtils.isEmpty(attrCode) ? null
                : metainfoService.getMetaClass(attrClassFqn).getAttribute(attrCode).getType().getPermittedTypes();
        }
        else
        {
            permittedTypes = permTypes;
        }
        
        if (attr != null && attr.isFilteredByScript())
        {
            initFilteredConnectionsData(new AttributeFqn(attrClassFqn, attrCode), properties);
        }
        else
        {
            initConnectionsData(targetFqn, permittedTypes);
        }

        // Stays empty unless values are excluded, so the final addAll is a no-op in the normal
        // mode.
        Collection<String> attrValue = Collections.emptyList();
        if (attrValuesExcluded)
        {
            // The stored value is taken out of the tree, so changes cannot select or deselect it.
            // The nodes it empties are collected into a throwaway set.
            attrValue = getTreeAttributeValue(editedObjectUuid, attrCode, permittedTypes).getLeft();
            clearAttrValueFromConnections(children, parents, attrValue, Sets.<String> newHashSet());
        }

        HashSet<String> fullySelectedNodes = Sets.newHashSet();
        HashSet<String> partiallySelectedNodes = Sets.newHashSet();
        List<FastSelectionDtObjectTreeSelectionChange> selChanges = selectionChanges;
        // An empty non-temp UUID seeds nothing, so only the given changes count.
        if (editedObjectUuid != null && attrCode != null)
        {
            // Unlike execute, there is no override flag here, so a usable default is always
            // applied before the given changes.
            if (editedObjectUuid.startsWith("tempUuid"))
            { // новое значение
                selChanges = Lists.newArrayList();
                List<FastSelectionDtObjectTreeSelectionChange> attrDefaultValue =
                    getAttributeDefaultValue(attr.getDefaultValue());
                if (attrDefaultValue != null)
                {
                    // As in execute, a default that is not a list of selection changes is ignored.
                    selChanges.addAll(attrDefaultValue);
                }
                selChanges.addAll(selectionChanges);
            }
            else if (!ObjectUtils.isEmpty(editedObjectUuid))
            {
                // In the excluded mode, the stored value is not seeded, because it was already cut
                // from the graph and is added back at the end.
                if (!attrValuesExcluded)
                {
                    fullySelectedNodes.addAll(getTreeAttributeValue(editedObjectUuid, attrCode, permittedTypes)
                            .getLeft());
                    List<String> propagationOrder = buildRootPropagationOrder();
                    propagateAttrValueUpToNode(fullySelectedNodes, partiallySelectedNodes, propagationOrder,
                            root.getUUID());
                }
            }
        }
        
        // Same up-then-down order as in execute, for the same reason.
        for (FastSelectionDtObjectTreeSelectionChange selChange : selChanges)
        {
            propagateSelectionChangeUp(fullySelectedNodes, partiallySelectedNodes, selChange);
            propagateSelectionChangeDown(fullySelectedNodes, partiallySelectedNodes, selChange);
        }

        // The leaf walk uses the target class id prefix, so selected group nodes contribute only
        // the target-class objects below them.
        HashSet<String> result = calculateTreeValue(fullySelectedNodes, targetFqn.getId());

        // Restores the stored value that was cut from the graph, so excluded values stay in the
        // result whatever changes were made.
        if (attrValuesExcluded)
        {
            result.addAll(attrValue);
        }

        sw.stop();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\n" + sw.prettyPrint());
        }
        
        return result;
    }

    /**
     * Breadth-first walk of the current graph from the root. The root itself is left out, and each
     * node comes after its parent. For root with children A and B, where A has child C, the result
     * is A, B, C, in the order that children yields them. The walk ends only if the graph has no
     * cycles.
     */
    private List<String> buildRootPropagationOrder()
    {
        List<String> result = Lists.newArrayList();

        LinkedList<String> queue = Lists.newLinkedList();
        queue.add(root.getUUID());

        while (!queue.isEmpty())
        {
            String uuid = queue.poll();

            Collection<String> childrenUuids = children.get(uuid);
            result.addAll(childrenUuids);
            queue.addAll(childrenUuids);
        }
        return result;
    }

    /**
     * Combines the effective states of the given children. It returns TRUE if all are selected,
     * FALSE if none are, and null if they are mixed or any child is partial. An empty collection
     * leaves both flags true and yields FALSE.
     */
    private Boolean calcNodeState(Collection<String> children,
            HashSet<String> fullySelectedNodes,
            HashSet<String> partiallySelectedNodes)
    {
        boolean allSelected = true;
        boolean allNotSelected = true;
        for (String child : children)
        {
            Boolean state = getNodeState(child, fullySelectedNodes, partiallySelectedNodes);
            if (Boolean.FALSE.equals(state))
            {
                allSelected = false;
            }
            else if (Boolean.TRUE.equals(state))
            {
                allNotSelected = false;
            }
            else
            {
                return null;
            }
            if (!allNotSelected && !allSelected)
            {
                return null;
            }
        }
        // The final throw cannot be reached, because a mixed result has already returned null
        // inside the loop.
        if (allSelected && !allNotSelected)
        {
            return Boolean.TRUE;
        }
        else if (allNotSelected)
        {
            return Boolean.FALSE;
        }
        throw new RuntimeException("Should not be here");
    }

    /**
     * Breadth-first walk below each selected node, keeping nodes whose UUID prefix equals the
     * class id. A node reached twice through nested selections is stored once, since the result is
     * a set.
     */
    private HashSet<String> calculateTreeValue(Set<String> selectedNodes, String childMetaClassId)
    {
        HashSet<String> result = Sets.newHashSet();

        LinkedList<String> nodes = Lists.newLinkedList();
        nodes.addAll(selectedNodes);

        while (!nodes.isEmpty())
        {
            String node = nodes.poll();

            if (childMetaClassId.equals(UuidHelper.toPrefix(node)))
            {
                result.add(node);
            }
            nodes.addAll(children.get(node));
        }

        return result;
    }

    /**
     * Removes the given nodes from the graph. Any parent left with no children is then removed on
     * the next recursive pass and recorded in nodesToSend. For root→A→B, removing B empties A, and
     * removing A may in turn list the root, whose missing parent ends the recursion.
     */
    private void clearAttrValueFromConnections(Multimap<String, String> children,
            Map<String, String> parents,
            Collection<String> attrValues,
            Set<String> nodesToSend)
    {
        Set<String> thisLevelEmptyParents = Sets.newHashSet();
        for (String attrValue : attrValues)
        {
            // Nodes not in the graph, and the root, have no parent entry and are skipped.
            String attrValueParent = parents.get(attrValue);
            if (attrValueParent == null)
            {
                continue;
            }
            // Removal goes through the live multimap view, so the parent's entry vanishes once its
            // last child is gone.
            children.get(attrValueParent).remove(attrValue);
            parents.remove(attrValue);

            if (children.get(attrValueParent).isEmpty())
            {
                thisLevelEmptyParents.add(attrValueParent);
            }
        }
        // Parents emptied at this level are reported before they are removed, so callers see every
        // node that leaves the tree.
        nodesToSend.addAll(thisLevelEmptyParents);
        if (!thisLevelEmptyParents.isEmpty())
        {
            clearAttrValueFromConnections(children, parents, thisLevelEmptyParents, nodesToSend);
        }
    }

    /**
     * Возвращает значение по умолчанию для древовидного атрибута.
     * @param defaultValue - значение по умолчанию как результат доменной логики.
     * @return значение по умолчанию или null, если значение по умолчанию не может быть обработано как значение для
     * древовидного атрибута.
     */
    private List<FastSelectionDtObjectTreeSelectionChange> getAttributeDefaultValue(Object defaultValue)
    {
        if (defaultValue == null)
        {
            return null;
        }
        if (!(defaultValue instanceof Collection<?>))
        {
            return null;
        }
        Collection<?> col = (Collection<?>)defaultValue;
        if (col.isEmpty())
        {
            return null;
        }
        // Only the first element is checked; the rest of the collection is assumed to hold the
        // same type.
        Object element = col.iterator().next();
        if (element instanceof FastSelectionDtObjectTreeSelectionChange)
        {
            return (List<FastSelectionDtObjectTreeSelectionChange>)defaultValue;
        }
        return null;
    }

    /**
     * Own mark of a node, with no inheritance from ancestors: TRUE if fully selected, null if
     * partial, FALSE otherwise.
     */
    private Boolean getDirectValue(HashSet<String> fullySelectedNodes,
            HashSet<String> partiallySelectedNodes,
            String uuid)
    {
        if (fullySelectedNodes.contains(uuid))
        {
            return Boolean.TRUE;
        }
        else if (partiallySelectedNodes.contains(uuid))
        {
            return null;
        }
        else
        {
            return Boolean.FALSE;
        }
    }

    /**
     * Effective state of a node. Its own mark wins; otherwise the nearest marked ancestor decides.
     * A fully selected ancestor gives TRUE, because its selection covers the subtree. A partial
     * ancestor gives FALSE, because its selected part would be marked on some descendant.
     */
    private Boolean getNodeState(String uuid, HashSet<String> fullySelectedNodes,
            HashSet<String> partiallySelectedNodes)
    {
        if (fullySelectedNodes.contains(uuid))
        {
            return Boolean.TRUE;
        }
        else if (partiallySelectedNodes.contains(uuid))
        {
            return null;
        }
        else
        {
            // Walks up through parents until the root, whose parent entry is missing, ends the
            // loop.
            for (uuid = parents.get(uuid); uuid != null; uuid = parents.get(uuid))
            {
                if (fullySelectedNodes.contains(uuid))
                {
                    return Boolean.TRUE;
                }
                if (partiallySelectedNodes.contains(uuid))
                {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        }
    }
    
    /**
     * Splits the stored value of the attribute into UUIDs of permitted-type objects and the sorted
     * titles of the rest. An empty UUID returns two empty results without loading anything.
     */
    private Pair<? extends Collection<String>, ArrayList<String>> getTreeAttributeValue(String uuid,
            String attrCode,
            Set<ClassFqn> permittedTypes)
    {
        if (ObjectUtils.isEmpty(uuid))
        {
            return Pair.create(Collections.<String> emptySet(), Lists.<String> newArrayList());
        }
        // The attribute value must be a collection of business objects of the loaded object.
        Collection<AbstractBO> value = (Collection<AbstractBO>)accessorHelper.getAttributeValue(
                loader.get(uuid), attrCode);
        // Collections2 returns lazy views, so the filter and the UUID extraction run again each
        // time the left side is iterated.
        Collection<String> treeAttributeValue = Collections2.transform(
                Collections2.filter(value, new PermittedTypesFilter(permittedTypes)),
                (Function)CommonUtils.UUIDExtractor.INSTANCE);
        
        ArrayList<String> titlesOfValuesOfNotPermittedTypes = Lists.newArrayList(Collections2
                .transform(Collections2.filter(value, Predicates.not(new PermittedTypesFilter(permittedTypes))),
                        ITitled.TITLE_EXTRACTOR));
        Collections.sort(titlesOfValuesOfNotPermittedTypes);
        
        return Pair.create(treeAttributeValue, titlesOfValuesOfNotPermittedTypes);
    }

    /**
     * Message showing how many objects are selected, followed by the title of the target
     * metaclass.
     */
    private String getTreeValueMessage(Collection<String> treeValue, ClassFqn targetFqn)
    {
        return messages.getMessage(
                "GetDtObjectTreeSelectionStateActionHandler.objectsSelected",
                treeValue.size(), metainfoService.getMetaClass(targetFqn).getTitle());
    }

    /**
     * Opened nodes plus their direct children; nodes that are not in the graph contribute only
     * themselves.
     */
    private Set<String> getVisibleNodes(Set<String> openedNodes)
    {
        Set<String> result = Sets.newHashSet();
        for (String openedNode : openedNodes)
        {
            result.add(openedNode);
            result.addAll(children.get(openedNode));
        }
        return result;
    }

    /**
     * Breadth-first walk up the class graph, starting from the target class and following parent
     * relations. It loads id/parent pairs for each class and links the objects into the graph. The
     * target class is polled first, so its objects are linked before any other class, which
     * setParentAndChild relies on.
     */
    private void initConnectionsData(ClassFqn childFqn, Set<ClassFqn> permittedTypes)
    {
        // Normalises a type to its class, so leaf detection and loading work at class level.
        childFqn = childFqn.fqnOfClass();
        FunctionalIterable<Relation> relations = FunctionalIterables.make(metainfoService.getRelations());
        LinkedList<ClassFqn> openList = Lists.newLinkedList();
        Set<ClassFqn> closedList = Sets.newHashSet();

        openList.add(childFqn);
        while (!openList.isEmpty())
        {
            ClassFqn fqn = openList.poll();
            closedList.add(fqn);

            // The root class has no parent relations to follow and no objects to link.
            if (Constants.Root.FQN.equals(fqn))
            {
                continue;
            }

            /*
            Если есть связь не с рутом, между атрибутом и бизнес объектом парент следует брать не
            из NullParentRelation (т.к. это связь с рутом), а из любой другой связи. При этом
            NullParentRelation быть может, а может не быть не быть.

            Если выставить парентом NullParentRelation, то в случае разделения атрибута и бизнес объекта 
            между разными группами, между группами бизнес объекта и соответствующего атрибута будет связь,
            по которой не сможет пройти клиент, в связи с чем будет разрушено логическое дерево и отображение будет неверное.
            */
            ClassFqn notNullParentFqn = null;
            // The filter is lazy and is iterated twice, once by the loop and again for the hasNext
            // check below.
            Iterable<Relation> parentRelations = relations.filter(Predicates.and(RelationFilters.isParent(),
                    RelationFilters.left(fqn)));
            for (Relation relation : parentRelations)
            {
                ClassFqn parentFqn = relation.getRight();
                if (!closedList.contains(parentFqn))
                {
                    openList.add(parentFqn);
                }
                // A NullParentRelation points at the root, so its class must not be used to build
                // parent UUIDs. The last other relation's class is used instead, and a null parent
                // id already maps to the root below.
                if (!(relation instanceof NullParentRelation))
                {
                    notNullParentFqn = parentFqn;
                }
            }
            // Objects of the target class are the leaves; all other classes are grouping levels.
            boolean isLeaf = ObjectUtils.equals(fqn, childFqn);
            if (parentRelations.iterator().hasNext())
            {
                List<Object[]> tuples = Lists.newArrayList();
                if (isLeaf)
                {
                    // Only leaves are filtered by permitted types, and Constants.NOONE among them
                    // means no leaf is loaded.
                    if (!permittedTypes.contains(Constants.NOONE))
                    {
                        tuples = treeSelectionDao.getUuidAndParent(fqn, permittedTypes);
                    }
                }
                else
                {
                    // Grouping levels are loaded unfiltered; levels that end up without leaves are
                    // pruned later through parentNodesWithoutChildren.
                    tuples = treeSelectionDao.getUuidAndParent(fqn, null);
                }
                for (Object[] tuple : tuples)
                {
                    String uuid = UuidHelper.toUuid((Long)tuple[0], fqn.getId());
                    // Each tuple is id then parent id; a null parent id attaches the object
                    // directly under the root.
                    String parent = (tuple[1] == null) ? root.getUUID() : UuidHelper.toUuid((Long)tuple[1],
                            notNullParentFqn.getId());
                    setParentAndChild(parent, uuid, isLeaf);
                }
            }
            else
            {
                // A class without parent relations hangs all its objects under the root.
                List<Long> ids = treeSelectionDao.getUuidWithoutParent(fqn);
                for (Long id : ids)
                {
                    String uuid = UuidHelper.toUuid(id, fqn.getId());
                    setParentAndChild(root.getUUID(), uuid, isLeaf);
                }
            }
        }
    }
    
    /**
     * Builds the graph breadth-first from the root by asking the filtered cache for every node's
     * children in a single page. It does not track leaves, so parentNodesWithoutChildren stays
     * empty for these attributes.
     */
    private void initFilteredConnectionsData(AttributeFqn targetAttrFqn, IProperties properties) throws DispatchException
    {
        LinkedList<String> nodes = Lists.newLinkedList();
        nodes.add(root.getUUID());
        
        while (!nodes.isEmpty())
        {
            String parentUuid = nodes.poll();
            
            Collection<String> parentChildren = cache
                    .getChildrenUUIDs(targetAttrFqn, properties, parentUuid, 0, Integer.MAX_VALUE, null, null);
            nodes.addAll(parentChildren);
            setParentAndChildren(parentUuid, parentChildren);
        }
    }
    
    /**
     * Walks the order backwards, so children come before parents, until topNode is reached; the
     * root is never listed, so with the root as topNode every node is visited. A node whose
     * children are all selected becomes fully selected, and its children lose their own mark. For
     * A with children B and C both stored, A ends fully selected and B and C are removed; with
     * only B stored, A becomes partial.
     */
    private void propagateAttrValueUpToNode(HashSet<String> fullySelectedValues, HashSet<String> partiallySelectedValues,
            List<String> propagationOrder, String topNode)
    {
        // Backward iteration is what lets calcNodeState see settled child states.
        for (int i = propagationOrder.size() - 1; i >= 0; i--)
        {
            String uuid = propagationOrder.get(i);
            if (ObjectUtils.equals(uuid, topNode))
            {
                break;
            }
            Collection<String> nodeChildren = children.get(uuid);
            Boolean value = null;
            // A node with no children is selected exactly when it is in the stored value.
            if (nodeChildren.isEmpty())
            {
                if (fullySelectedValues.contains(uuid))
                {
                    value = Boolean.TRUE;
                }
                else
                {
                    value = Boolean.FALSE;
                }
            }
            else
            {
                // Children collapsed into this node were removed from the set but still count as
                // selected through getNodeState.
                value = calcNodeState(nodeChildren, fullySelectedValues, partiallySelectedValues);
            }
            if (value == null)
            {
                partiallySelectedValues.add(uuid);
            }
            else if (Boolean.TRUE.equals(value))
            {
                // Keeping the mark only on the highest fully selected node is the form the other
                // methods expect.
                fullySelectedValues.add(uuid);
                for (String child : children.get(uuid))
                {
                    fullySelectedValues.remove(child);
                }
            }
        }
    }

    /**
     * Видимый на клиенте узел дерева считается выбранным, если выбрано поддерево этого узла.
     */
    private HashSet<String> propagateFullySelectedDownInVisibleRange(HashSet<String> fullySelectedVisibleNodes,
            Set<String> openedNodes)
    {
        HashSet<String> result = Sets.newHashSet();

        LinkedList<String> nodes = Lists.newLinkedList();
        nodes.addAll(fullySelectedVisibleNodes);

        while (!nodes.isEmpty())
        {
            String node = nodes.poll();
            result.add(node);

            // Only opened nodes pass selection down, since the children of closed nodes are not
            // rendered.
            if (openedNodes.contains(node))
            {
                nodes.addAll(children.get(node));
            }
        }

        return result;
    }

    /**
     * Сбрасывает собственное состояние у всех узлов поддерева изменённого узла.
     */
    private void propagateSelectionChangeDown(HashSet<String> fullySelectedNodes,
            HashSet<String> partiallySelectedNodes,
            FastSelectionDtObjectTreeSelectionChange selectionChange)
    {
        LinkedList<String> nodes = Lists.newLinkedList();
        // The changed node keeps its new mark. Only its descendants are cleared, so their state is
        // inherited from it.
        nodes.addAll(children.get(selectionChange.uuid));

        while (!nodes.isEmpty())
        {
            String uuid = nodes.poll();
            fullySelectedNodes.remove(uuid);
            partiallySelectedNodes.remove(uuid);

            nodes.addAll(children.get(uuid));
        }
    }

    /**
     * Устанавливает состояние текущему узлу и пересчитывает состояние его предков и соседей.
     */
    private void propagateSelectionChangeUp(HashSet<String> fullySelectedNodes,
            HashSet<String> partiallySelectedNodes,
            FastSelectionDtObjectTreeSelectionChange selectionChange)
    {
        String uuid = selectionChange.uuid;
        // The root and any UUID not in the graph have no parent entry and are ignored.
        if (!parents.containsKey(uuid))
        {
            return; // root
        }
        // The new mark replaces any partial mark, so the node's own state matches the change.
        if (selectionChange.selected)
        {
            fullySelectedNodes.add(uuid);
            partiallySelectedNodes.remove(uuid);
        }
        else
        {
            fullySelectedNodes.remove(uuid);
            partiallySelectedNodes.remove(uuid);
        }
        String updatedChild = uuid;

        // Walks up through ancestors, stopping below the root, which never gets a mark of its own.
        for (uuid = parents.get(uuid); uuid != null && !root.getUUID().equals(uuid); uuid = parents.get(uuid))
        {
            // Siblings of the child just updated. The child's new state is passed separately, so
            // updateSelectedNodes can compare it with them.
            Collection<String> childrenUUIDs = Collections2.filter(children.get(uuid),
                    Predicates.not(Predicates.equalTo(updatedChild)));

            // A single child decides alone, using its own mark. Otherwise the siblings' combined
            // state is used: TRUE if all are selected, FALSE if none, null if mixed.
            Boolean value = childrenUUIDs.isEmpty() ? getDirectValue(fullySelectedNodes, partiallySelectedNodes,
                    updatedChild) : calcNodeState(childrenUUIDs, fullySelectedNodes, partiallySelectedNodes);

            boolean continuePropagation = updateSelectedNodes(uuid, updatedChild, value, fullySelectedNodes,
                    partiallySelectedNodes, childrenUUIDs);

            // Stops as soon as an ancestor's state is left unchanged, since nothing above it can
            // change.
            if (!continuePropagation)
            {
                break;
            }
            updatedChild = uuid;
        }
    }

    /**
     * Adds one edge and maintains the non-leaf bookkeeping. The leaf branch only records the
     * parent in parentNodesWithChildren. Leaves are linked first, so their parents are already
     * registered before they can appear as non-leaf children.
     */
    private void setParentAndChild(String parentUuid, String childUuid, boolean isLeaf)
    {
        if (children.containsKey(parentUuid))
        {
            children.get(parentUuid).add(childUuid);
        }
        else
        {
            ArrayList<String> childrenUuids = Lists.newArrayList();
            childrenUuids.add(childUuid);
            children.putAll(parentUuid, childrenUuids);
        }
        parents.put(childUuid, parentUuid);
        // A non-leaf child starts as childless unless it has already been seen as a parent, and
        // its parent leaves that set.
        if (!isLeaf)
        {
            parentNodesWithChildren.add(parentUuid);
            parentNodesWithoutChildren.remove(parentUuid);
            if (!parentNodesWithChildren.contains(childUuid))
            {
                parentNodesWithoutChildren.add(childUuid);
            }
        }
        else
        {
            parentNodesWithChildren.add(parentUuid);
        }
    }
    
    /**
     * Adds all children of one parent at once, with no leaf tracking.
     */
    private void setParentAndChildren(String parentUuid, Collection<String> parentChildren)
    {
        if (children.containsKey(parentUuid))
        {
            children.get(parentUuid).addAll(parentChildren);
        }
        else
        {
            ArrayList<String> childrenUuids = Lists.newArrayList();
            childrenUuids.addAll(parentChildren);
            children.putAll(parentUuid, childrenUuids);
        }
        for (String parentChild : parentChildren)
        {
            parents.put(parentChild, parentUuid);
        }
    }
    
    /**
     * Updates an ancestor from its updated child and the siblings' combined value. It returns true
     * when the ancestor changed, so the walk continues.
     */
    private boolean updateSelectedNodes(String uuid, String updatedChild, Boolean value, HashSet<String> fullySelectedNodes, HashSet<String> partiallySelectedNodes, Collection<String> childrenUUIDs)
    {
        // Both flags are read before any change, so they describe the state left by the previous
        // step.
        boolean updatedChildFullySelected = fullySelectedNodes.contains(updatedChild);
        // Effective state, so a parent covered by a selected ancestor also counts as selected.
        boolean parentFullySelected = Boolean.TRUE.equals(getNodeState(uuid, fullySelectedNodes, partiallySelectedNodes));
        boolean continuePropagation = false;
        // Mixed siblings make the parent partial. If it is already partial, nothing changes and
        // propagation stops.
        if (value == null && !partiallySelectedNodes.contains(uuid))
        {
            fullySelectedNodes.remove(uuid);
            partiallySelectedNodes.add(uuid);
            continuePropagation = true;
        }
        else if (Boolean.TRUE.equals(value))
        {
            // The child was just selected and completes a full set of siblings, so the selection
            // collapses into the parent. For parent P with children C1 and C2, where C2 is
            // selected and C1 is now selected too, P becomes full and neither child keeps a mark.
            if (updatedChildFullySelected && !parentFullySelected)
            {
                fullySelectedNodes.add(uuid);
                partiallySelectedNodes.remove(uuid);
                fullySelectedNodes.remove(updatedChild);
                for (String child : childrenUUIDs)
                {
                    fullySelectedNodes.remove(child);
                }
                continuePropagation = true;
            }
            else if (!updatedChildFullySelected && parentFullySelected)
            {
                // The parent was selected, but the child was deselected. The remaining children
                // get explicit marks, and the parent becomes partial, or unmarked when there are
                // no siblings to hold the selection.
                fullySelectedNodes.remove(uuid);
                if (childrenUUIDs.isEmpty())
                {
                    partiallySelectedNodes.remove(uuid);
                }
                else
                {
                    partiallySelectedNodes.add(uuid);
                } 
                for (String child : childrenUUIDs)
                {
                    fullySelectedNodes.add(child);
                }
                continuePropagation = true;
            }
        }
        else if (Boolean.FALSE.equals(value))
        {
            // Here all siblings are unselected, so the parent's state depends only on whether the
            // updated child is selected, partially or fully.
            boolean childNotSelected = !updatedChildFullySelected && !partiallySelectedNodes.contains(updatedChild);
            boolean currentNodeNotSelected = !parentFullySelected && !partiallySelectedNodes.contains(uuid);

            // The child is now empty while the parent still carries a mark, so the parent is
            // cleared.
            if (childNotSelected && !currentNodeNotSelected)
            {
                fullySelectedNodes.remove(uuid);
                partiallySelectedNodes.remove(uuid);

                continuePropagation = true;
            }
            else if (!childNotSelected)
            {
                // The child still has some selection while its siblings have none, so the parent
                // is partial.
                fullySelectedNodes.remove(uuid);
                partiallySelectedNodes.add(uuid);

                continuePropagation = true;
            }
        }
        return continuePropagation;
    }    
}
