/*
 * Serves the tree for choosing a parent object, in which nodes that are one of the context's
 * current objects or lie below one cannot be selected. In list mode, getChilds and getHierarchy
 * resolve each child's ancestor chain through ScriptTreeDtObjectsResolver and let
 * deactivateHierarchyChilds walk it upward. In tree mode, processProperties instead passes the
 * IN_CURRENTS_HIERARCHY flag from parent to child as the tree expands. The root node is selectable
 * only when the attribute's class is nested in itself.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.script.spi.resolvers.ScriptTreeDtObjectsResolver;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Источник данных для деревьев родительства.
 *
 *
 */
@Component
public class ParentTreeDataSource extends DtoTreeDataSourceImpl
{
    /**
     * Property set on each node to tell whether it is a current object or a descendant of one.
     */
    private static final String IN_CURRENTS_HIERARCHY = "inCurrentsHierarchy";

    @Inject
    private ScriptTreeDtObjectsResolver treeResolver;

    @Override
    public List<ClassFqn> getChildClasses(DtoTreeServiceContext context)
    {
        // At the top level outside search, child classes come in a fixed order: folders, then the
        // root, then the related class in list mode.
        if(context.isHiddenRoot() && !context.isSearch())
        {
            List<ClassFqn> order = Lists.newArrayList();

            //Сначала папки
            if(context.isWithFolders())
            {
                ClassFqn foldersFqn = ClassFqn.parse("folder", context.getRelatedFqn().getId());
                order.add(foldersFqn);
            }
            //Затем корень
            if (isWithRoot(context))
            {
                order.add(Constants.Root.FQN);
            }
            //и листья вывода списка
            if (context.isList())
            {
                order.add(context.getRelatedFqn());
            }
            return order;
        }
        return super.getChildClasses(context);
    }

    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        ArrayList<DtObject> childs = super.getChilds(context);
        // Outside list mode, processProperties has already flagged the nodes, so no resolver call
        // is made.
        if (!context.isList())
            return childs;

        deactivateHierarchyChilds(context, childs);
        return childs;
    }

    @Override
    public HashMap<String, ArrayList<DtObject>> getHierarchy(DtoTreeServiceContext context,
            Collection<IUUIDIdentifiable> objects)
    {
        HashMap<String, ArrayList<DtObject>> result = super.getHierarchy(context, objects);
        // Children of every key are gathered into one list so that a single resolver call covers
        // them; the flags are set on the same objects held in the returned map.
        ArrayList<DtObject> childs = Lists.newArrayList();
        for (ArrayList<DtObject> childsList : result.values())
        {
            for (DtObject child : childsList)
            {
                childs.add(child);
            }
        }
        deactivateHierarchyChilds(context, childs);
        return result;
    }

    @Override
    protected boolean isWithRoot(DtoTreeServiceContext context)
    {
        ClassFqn objFqn = context.getAttributeFqn().getClassFqn();
        boolean isRelatedInSelf = isNestedInSelf(context, objFqn);
        // In list mode the root is shown only outside search and when the attribute's class nests
        // in itself; in tree mode it is always shown.
        if (context.isList() && (!isRelatedInSelf || context.isSearch()))
            return false;

        return true;
    }

    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        super.processProperties(context, dto, values);
        if (context.isList())
            return;
        // A node is flagged if it is a current object or its parent was flagged, so expanding a
        // current object X flags X's children and, level by level, its whole subtree.
        boolean inHierarchy = context.getCurrentObjects().contains(dto.getUUID())
                || context.getParent().getProperty(IN_CURRENTS_HIERARCHY, Boolean.FALSE);
        dto.setProperty(IN_CURRENTS_HIERARCHY, inHierarchy);
        if (inHierarchy)
        {
            dto.setProperty("dtoTree#selectable", false);
        }
        // The root's selectability depends only on self-nesting and overrides the value set above.
        boolean isRoot = Constants.Root.FQN.isSomeClass(dto.getMetaClass());
        if (isRoot)
        {
            ClassFqn objFqn = context.getAttributeFqn().getClassFqn();
            boolean isRelatedInSelf = isNestedInSelf(context, objFqn);
            dto.setProperty("dtoTree#selectable", isRelatedInSelf);
        }

    }

    /**
     * Walks up the "parent" chain from elem: the first node found in the set, elem itself or an
     * ancestor, gives true, while reaching null or the root gives false.
     */
    private boolean checkInHierarchy(DtObject elem, Set<String> currentObjectsSet)
    {
        if (elem == null)
            return false;
        boolean isRoot = Constants.Root.FQN.isSomeClass(elem.getMetaClass());
        if (isRoot)
            return false;
        if (currentObjectsSet.contains(elem.getUUID()))
            return true;
        return checkInHierarchy((DtObject)elem.get("parent"), currentObjectsSet);
    }

    private void deactivateHierarchyChilds(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        ArrayList<String> uuidsChilds = Lists.newArrayList(Lists.transform(childs, CommonUtils.UUIDExtractor.INSTANCE));
        ClassFqn sourceFqn = context.getAttributeFqn().getClassFqn().fqnOfClass();
        String attributeCode = context.getAttributeFqn().getCode();
        @SuppressWarnings("unchecked")
        Set<DtObject> childHierarchySet = (Set<DtObject>)treeResolver.resolve(uuidsChilds, context.getRelatedFqn(),
            sourceFqn, attributeCode, false);
        // Indexed by UUID so that each child finds its resolved copy, which carries the parent
        // chain.
        Map<String, DtObject> hierarchyMap = Maps.uniqueIndex(childHierarchySet,
            CommonUtils.UUIDExtractor.INSTANCE);

        Set<String> currentObjectsSet = Sets.newHashSet(context.getCurrentObjects());

        for (DtObject child : childs)
        {
            boolean isRoot = Constants.Root.FQN.isSomeClass(child.getMetaClass());
            if (isRoot)
            {
                ClassFqn objFqn = context.getAttributeFqn().getClassFqn();
                boolean isRelatedInSelf = isNestedInSelf(context, objFqn);
                child.setProperty("dtoTree#selectable", isRelatedInSelf);
                // In list mode the root is shown as a leaf; in tree mode it can be expanded.
                child.setProperty("dtoTree#isLeaf", context.isList());
                continue;
            }
            // A child the resolver did not return yields null, which counts as outside the
            // hierarchy, so the child stays selectable.
            boolean inHierarchy = checkInHierarchy(hierarchyMap.get(child.getUUID()), currentObjectsSet);
            child.setProperty("dtoTree#selectable", !inHierarchy);
            // Свойство, использовать для отмены обработки клика на объекте
            child.setProperty(IN_CURRENTS_HIERARCHY, inHierarchy);
        }
    }
}
