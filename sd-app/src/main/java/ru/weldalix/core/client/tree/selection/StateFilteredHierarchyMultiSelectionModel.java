/*
 * Multi-selection over a tree that contains state nodes, which DtoStateHierarchy recognises by
 * UUID; a caller-given predicate decides which nodes may be selected. Selecting a node the
 * predicate rejects is ignored. Deselecting a state node under a case also queues deselection of
 * the same state on the nearest class ancestor. Selecting a state node runs this class's
 * selectChildren, which queues same-code state nodes in the subtrees of its non-state siblings.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;

/**
 * Модель выбора с поддержкой выбора статусов классов и типов
 */
public class StateFilteredHierarchyMultiSelectionModel extends HierarchicalMultiSelectionModel<DtObject>
        implements FilteredSelectionModel<DtObject>
{

    private final Predicate<DtObject> selModelFilter;

    /**
     * Конструктор, применяемый из фабрики
     * @param filter фильтр
     * @param keyProvider провайдер ключей
     */
    @Inject
    public StateFilteredHierarchyMultiSelectionModel(@Assisted Predicate<DtObject> filter, DtoKeyProvider keyProvider)
    {
        // An empty set of special items means the base deselect-all item is never selected or
        // queued here, because both setSelectedDeselectAllItem and resolveChanges check this set.
        super(keyProvider, Sets.<DtObject>newHashSet());
        this.selModelFilter = filter;
    }

    @Override
    public void setSelected(@Nullable DtObject object, boolean selected)
    {
        // Only selection is filtered: a deselect request, or a null object, always reaches the
        // base logic.
        if (selected && object != null && !isSelectable(object))
            return;

        super.setSelected(object, selected);
        // The extra change is put into the same pending selectionChanges after the base call, so
        // resolveChanges applies it in the same batch.
        if (!selected && (null != object))
            cleanClassState(object);
    }

    /**
     * Сбрасываем выделение со статуса класса при снятии выделения со статуса типа
     */
    protected void cleanClassState(DtObject object)
    {
        if (!DtoStateHierarchy.isStateNode(object.getUUID()))
            return; // не имеет отношения к статусам
        ClassFqn fqn = DtoStateHierarchy.getClassFqn(object.getUUID());
        // Class-level state nodes return here; only a case state pulls the matching class state
        // off.
        if (!fqn.isCase())
            return; // статусы классов не трогаем

        DtObject classSatateNode = getClassStateNode(object);
        if (classSatateNode != null)
        {
            // снимаем выделение со статуса класса
            selectionChanges.put(classSatateNode, false);
        }
    }

    @Override
    protected void selectChildren(DtObject object)
    {
        // Non-state nodes queue no descendants, which replaces the base recursive child selection.
        // For a state node with code X under class A, each non-state child of A is searched for
        // state nodes with code X.
        if (DtoStateHierarchy.isStateNode(object.getUUID()))
        {
            // выбираем потомков с соответствующим статусом
            for (DtObject child : hierarchy.getChildren(hierarchy.getParent(object)))
            {
                if (!object.equals(child) && !DtoStateHierarchy.isStateNode(child.getUUID()))
                {
                    selectChildren(DtoStateHierarchy.getStateCode(object.getUUID()), child);
                }
            }
        }
    }

    private DtObject getClassStateNode(DtObject caseSateNode)
    {
        DtObject parent = hierarchy.getParent(caseSateNode);
        // Each ancestor's UUID is parsed as a ClassFqn, and the walk stops at the first one that
        // is a class.
        while (parent != null && !ClassFqn.parse(parent.getUUID()).isClass())
            parent = hierarchy.getParent(parent);

        if (parent == null)
            return null; // узел класса среди предков не найден

        String stateCode = DtoStateHierarchy.getStateCode(caseSateNode.getUUID());
        // The class state node is found by building its UUID from the class fqn and the state
        // code, then looking it up among the class node's direct children; it is null if no such
        // child exists.
        String uuid = DtoStateHierarchy.generateUUID(ClassFqn.parse(parent.getUUID()), stateCode);
        return CommonUtils.getByUuid(hierarchy.getChildren(parent), uuid);
    }

    private void selectChildren(String stateCode, DtObject child)
    {
        for (DtObject grandChild : hierarchy.getChildren(child))
        {
            // State nodes end the search and are never descended; non-state nodes are recursed
            // into, whatever their depth.
            if (DtoStateHierarchy.isStateNode(grandChild.getUUID()))
            {
                if (stateCode.equals(DtoStateHierarchy.getStateCode(grandChild.getUUID()))
                        && isSelectable(grandChild))
                {
                    selectionChanges.put(grandChild, true);
                }
            }
            else
            {
                // значит идем глубже
                selectChildren(stateCode, grandChild);
            }
        }
    }

    @Override
    public boolean isSelectable(DtObject obj)
    {
        return selModelFilter.apply(obj);
    }
}
