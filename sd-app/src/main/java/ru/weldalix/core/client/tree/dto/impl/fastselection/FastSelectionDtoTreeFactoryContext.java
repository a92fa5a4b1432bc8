/*
 * Holds the state of a fast-selection reference tree. The edited object and attribute are read
 * from the inherited prs context, which must be set before the derived getters are used.
 * Visible-node sets, the tree value and its message, and the empty flag stay null or false until
 * updateData copies them from a server response. The opened nodes and the selection change history
 * are single instances that callers change in place. Searched nodes, original selection and the
 * default-value flag are set separately through their setters.
 */
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;

import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class FastSelectionDtoTreeFactoryContext extends DtoTreeFactoryContext
{
    /** множество видимых частично выбранных узлов */
    private HashSet<String> partiallySelectedVisibleNodes;
    /** множество видимых полностью выбранных узлов */
    private HashSet<String> fullySelectedVisibleNodes;
    /** множество выбранных узлов на момент открытия радиализатора */
    private HashSet<String> originalFullySelectedNodes;
    /** множество видимых узлов, не имеющих дочерних */
    private HashSet<String> childlessVisibleNodes;
    /**
     * Null until the first updateData call.
     */
    private ArrayList<DtObject> treeValue;
    private String treeValueMessage;
    /** множество раскрытых узлов */
    private final HashSet<String> openedNodes = Sets.newHashSet();
    /** Истории изменения выбранных элементов, поступающих из треугольника*/
    private final ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChangeHistory = Lists.newArrayList();
    /**
     * Set by the tree widget when a search finishes, from the searcher's parents of matched
     * objects.
     */
    private HashSet<String> searchedNodes;
    /**
     * Copied from each response in updateData and false before the first one.
     */
    private boolean empty;
    private boolean defaultValueOverriden;

    /**
     * Returns null when the prs context has no edited object, as in a form without one.
     */
    public ClassFqn getAttrClassFqn()
    {
        return getPrsContext().getObject() == null ? null : getPrsContext().getObject().getMetaClass();
    }

    public String getAttrCode()
    {
        return getPrsContext().getAttribute() == null ? null : getPrsContext().getAttribute().getCode();
    }

    /**
     * Assumes the attribute type is an object reference, because the cast fails otherwise. The
     * widget compares item classes with this to decide which titles to bold.
     */
    public ClassFqn getChildFqn()
    {
        return ((ObjectAttributeType)getPrsContext().getAttributeType().cast()).getRelatedMetaClass();
    }

    public HashSet<String> getChildlessVisibleNodes()
    {
        return childlessVisibleNodes;
    }

    public HashSet<String> getFullySelectedVisibleNodes()
    {
        return fullySelectedVisibleNodes;
    }

    public String getObjectUuid()
    {
        return getPrsContext().getObject() == null ? null : getPrsContext().getObject().getUUID();
    }

    /**
     * Always the same set for the life of this context, and callers add or remove UUIDs directly.
     */
    public HashSet<String> getOpenedNodesUUID()
    {
        return openedNodes;
    }

    public HashSet<String> getOriginalFullySelectedNodes()
    {
        return originalFullySelectedNodes;
    }

    public HashSet<String> getPartiallySelectedVisibleNodes()
    {
        return partiallySelectedVisibleNodes;
    }

    public HashSet<String> getSearchedNodes()
    {
        return searchedNodes;
    }

    /**
     * A single list kept for the life of this context; callers append to it in place.
     */
    public ArrayList<FastSelectionDtObjectTreeSelectionChange> getSelectionChangeHistory()
    {
        return selectionChangeHistory;
    }

    public ArrayList<DtObject> getTreeValue()
    {
        return treeValue;
    }

    public String getTreeValueMessage()
    {
        return treeValueMessage;
    }

    public boolean isDefaultValueOverriden()
    {
        return defaultValueOverriden;
    }

    public boolean isEmpty()
    {
        return empty;
    }

    public void setDefaultValueOverriden(boolean defaultValueOverriden)
    {
        this.defaultValueOverriden = defaultValueOverriden;
    }

    /**
     * Only this setter changes the original selection, so updateData leaves it as it was.
     */
    public void setOriginalFullySelectedNodes(HashSet<String> originalFullySelectedVisibleNodes)
    {
        originalFullySelectedNodes = originalFullySelectedVisibleNodes;
    }

    public void setSearchedNodes(HashSet<String> searchedNodes)
    {
        this.searchedNodes = searchedNodes;
    }

    /**
     * Replaces each field with the response's reference rather than merging. A later response
     * fully supersedes an earlier one. Opened nodes, history, searched nodes and the original
     * selection are untouched.
     */
    public void updateData(GetDtObjectTreeSelectionStateResponse response)
    {
        fullySelectedVisibleNodes = response.getFullySelectedVisibleNodes();
        partiallySelectedVisibleNodes = response.getPartiallySelectedVisibleNodes();
        childlessVisibleNodes = response.getChildlessVisibleNodes();
        treeValue = response.getTreeValue();
        treeValueMessage = response.getTreeValueMessage();
        empty = response.isEmpty();
    }
}
