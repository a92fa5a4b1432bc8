/*
 * Keeps a per-tab tri-state selection over the metadata tree as two sets, fully and partially
 * selected nodes, cached per uniqueId for 15 minutes after each write. processSelection loads the
 * stored pair or rebuilds it from the client's history, toggles the clicked node, stores the pair
 * and reports the nodes visible in the client tree. A toggle cascades down to all descendants
 * through selectChildren and up through ancestors below TREE_ROOT through changeSelectParentTrue
 * or changeSelectParentFalse, using the server tree from MetainfoTreeExportServiceImpl. That
 * service's processContainer later reads and clears the pair.
 */
package ru.weldalix.core.server.export.tree;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.Constants;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

/**
 * Сервис выбора элементов в дереве с учётом выбора всех под-элементов
 */
@Component
public class MetainfoTreeMultiSelectionModel
{
    private static final int CACHE_TIMEOUT = 15;

    /**
     * Values are the live sets from the last store; processSelection changes them in place and
     * stores them again, which also restarts the 15-minute expiry.
     */
    private Cache<String, Pair<Set<DtObject>, Set<DtObject>>> selectedModelData = CacheBuilder.newBuilder()
            .expireAfterWrite(CACHE_TIMEOUT, TimeUnit.MINUTES).build();

    @Inject
    private MetainfoTreeExportServiceImpl metainfoTreeExportService;

    /**
     * Called by processContainer after it reads the selection, and by processSelection when the
     * client tree is empty.
     */
    public void cleanSelectedData(String uniqueId)
    {
        selectedModelData.invalidate(uniqueId);
    }

    /**
     * Возвращает выбранные данные
     * @param uniqueId
     * @return пара выбранных данных
     */
    public Pair<Set<DtObject>, Set<DtObject>> getSelectedData(String uniqueId)
    {
        // Returns null when nothing was stored for uniqueId or the entry has expired.
        return selectedModelData.getIfPresent(uniqueId);
    }

    /**
     * Метод определения выбранных элементов
     * @param object - выбираемый объект
     * @param clientTree - клиентское дерево
     * @param uniqueId - идентификатор вкладки
     * @param historySelected - ранее выбранные элементы
     * @return модель выбора
     */
    @SuppressWarnings("unchecked")
    public GetSelectionModelResponse processSelection(
            DtObject object,
            ArrayList<DtObject> clientTree,
            String uniqueId,
            ArrayList<DtObject> historySelected)
    {
        Set<DtObject> selectedFullySetServer = Sets.newHashSet();
        Set<DtObject> partiallySelectedSetServer = Sets.newHashSet();

        // Получаем серверное дерево после изменений
        TreeReflector<DtObject> serverTree = metainfoTreeExportService.getTree(uniqueId);

        // Чищу кеш выбранных данных
        if (clientTree.isEmpty())
        {
            cleanSelectedData(uniqueId);
        }

        // Заливаю сетами, данные о прошлой модели выбора
        Pair<Set<DtObject>, Set<DtObject>> selectedModelDataPair = getSelectedData(uniqueId);
        // A stored pair takes priority over historySelected, and its sets are changed in place by
        // the toggle below.
        if (selectedModelDataPair != null)
        {
            selectedFullySetServer = selectedModelDataPair.left;
            partiallySelectedSetServer = selectedModelDataPair.right;
        }
        else
        {
            // Each history item is applied in list order through the same toggle as a click,
            // starting from empty sets, and the result is stored.
            if (!historySelected.isEmpty() && serverTree != null)
            {
                // восстанавливаю выбор из истории
                restoreSelectedModelData(historySelected, uniqueId, selectedFullySetServer, partiallySelectedSetServer,
                        serverTree);
            }
            else
            {
                selectedFullySetServer.clear();
                partiallySelectedSetServer.clear();
            }
        }

        // With no clicked object the call only reports the current state and stores nothing new.
        if (serverTree != null && object != null)
        {
            setSelectedOrdinaryItem(object, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            setSelectedData(selectedFullySetServer, partiallySelectedSetServer, uniqueId);
        }

        // составлять финальный результат
        ArrayList<DtObject> selectedSet = Lists.newArrayList(Collections2.filter(selectedFullySetServer,
                new Predicate<DtObject>()
                {
                    @Override
                    public boolean apply(DtObject input)
                    {
                        // Only nodes present in the client tree are reported; contains on the
                        // ArrayList is a linear scan per node.
                        return clientTree.contains(input);
                    }
                }));
        // Unlike the other two lists this one is not limited to the client tree, so its size
        // counts every fully selected non-aggregate node in the server-side selection.
        ArrayList<DtObject> selectedSetNotAgg = Lists.newArrayList(Collections2.filter(selectedFullySetServer,
                Predicates.not(MetainfoTreeExportServiceImpl.AGGREGATE_PREDICATE)));
        ArrayList<DtObject> indeterminatedSet = Lists.newArrayList(Collections2.filter(partiallySelectedSetServer,
                new Predicate<DtObject>()
                {
                    @Override
                    public boolean apply(DtObject input)
                    {
                        return clientTree.contains(input);
                    }
                }));

        // The response holds the visible fully and partially selected nodes and the total number
        // of selected non-aggregate nodes.
        return new GetSelectionModelResponse(selectedSet, indeterminatedSet, selectedSetNotAgg.size());
    }

    /**
     *
     * Метод установки выбранных данных
     * @param selectedSet - выбранное множество
     * @param indeterminatedSet - частично выбранное множество
     * @param uniqueId - идентификатор, закэшированный в сервисе
     */
    public void setSelectedData(Set<DtObject> selectedSet, Set<DtObject> indeterminatedSet, String uniqueId)
    {
        // The given sets themselves are stored, so later in-place changes to them are seen by
        // getSelectedData.
        Pair<Set<DtObject>, Set<DtObject>> selectedModelDataPair = new Pair<Set<DtObject>, Set<DtObject>>(selectedSet,
                indeterminatedSet);
        selectedModelData.put(uniqueId, selectedModelDataPair);
    }

    /**
     *
     * Метод, снимающий выбор у родительского элемента или устанавливающий ему неопределенный статус
     * @param delete
     */
    private void changeSelectParentFalse(
            DtObject object,
            boolean delete,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Climbs one level per call and stops at TREE_ROOT, so the parent chain of every toggled
        // node must reach it; a null parent would fail on equals.
        DtObject parent = serverTree.getParent(object);
        if (!parent.equals(Constants.MetainfoTransfer.TREE_ROOT))
        {
            // When no other child of parent is still selected, parent is cleared too and the climb
            // continues with delete=true so it is excluded from the grandparent's check; otherwise
            // parent becomes partial and the climb continues with delete=false so it counts as a
            // selected child above.
            if (hasLastSelectedChild(parent, object, delete, selectedFullySetServer, partiallySelectedSetServer,
                    serverTree))
            {
                changeSelectParentFalse(parent, true, selectedFullySetServer, partiallySelectedSetServer, serverTree);
                partiallySelectedSetServer.remove(parent);
                selectedFullySetServer.remove(parent);
            }
            else
            {
                selectedFullySetServer.remove(parent);
                partiallySelectedSetServer.add(parent);
                changeSelectParentFalse(parent, false, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            }
        }
    }

    /**
     *
     * Метод, устанавливающий полный статус выбора у родительского элемента
     */
    private void changeSelectParentTrue(
            DtObject object,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Climbs to TREE_ROOT, making each ancestor fully selected when all its children are and
        // adding it to the partial set otherwise.
        DtObject parent = serverTree.getParent(object);
        if (!parent.equals(Constants.MetainfoTransfer.TREE_ROOT))
        {
            if (isFullChild(parent, selectedFullySetServer, serverTree))
            {
                selectedFullySetServer.add(parent);
                partiallySelectedSetServer.remove(parent);
                changeSelectParentTrue(parent, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            }
            else
            {
                partiallySelectedSetServer.add(parent);
                changeSelectParentTrue(parent, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            }
        }
    }

    /**
     * Метод определения, является ли дочерний элемент последним выбранным
     *
     * @param parent - родительский элемент дерева
     * @param object - дочерний элемент
     * @param delete
     * @return результат проверки
     */
    private boolean hasLastSelectedChild(
            DtObject parent,
            DtObject object,
            boolean delete,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Stays true only when no child other than the excluded object is fully or partially
        // selected.
        boolean result = true;
        for (DtObject child : serverTree.getChildren(parent))
        {
            // By operator precedence this reads (child is object and delete) or (child is in
            // neither set); such children are skipped and any other child makes the result false.
            // Example: with children X (the object, delete=true) and Y partial, Y gives false, so
            // the parent becomes partial.
            if ((child.equals(object) && delete) || (!(selectedFullySetServer.contains(child)))
                    && !(partiallySelectedSetServer.contains(child)))
            {
                continue;
            }
            result = false;
        }
        return result;
    }

    /**
     * Метод определения, выбраны ли все дочерние элементы у родительского элемента
     *
     * @param parent - родительский элемент дерева
     * @return результат проверки
     */
    private boolean isFullChild(
            DtObject parent,
            Set<DtObject> selectedFullySetServer,
            TreeReflector<DtObject> serverTree)
    {
        // A parent with no children counts as fully selected; the loop does not stop at the first
        // unselected child.
        boolean fullChild = true;
        for (DtObject child : serverTree.getChildren(parent))
        {
            if (!selectedFullySetServer.contains(child))
            {
                fullChild = false;
            }
        }
        return fullChild;
    }

    /**
     *
     * Метод, восстанавливающий данные выбора в модели
     */
    private void restoreSelectedModelData(
            ArrayList<DtObject> historySelected,
            String uniqueId,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Items are toggled one by one, so an item listed twice is toggled twice, and later items
        // see the state left by earlier ones.
        for (DtObject object : historySelected)
        {
            setSelectedOrdinaryItem(object, selectedFullySetServer, partiallySelectedSetServer, serverTree);
        }
        setSelectedData(selectedFullySetServer, partiallySelectedSetServer, uniqueId);
    }

    /**
     *
     * Метод, выполняющий все действия по выбору дочерних элементов у выбранного объекта
     * @param object - текущий родительский объект
     */
    private void selectChildren(
            DtObject object,
            boolean statusObject,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Recurses through every descendant, clearing partial marks and adding each to or removing
        // it from the fully selected set according to statusObject.
        for (DtObject child : serverTree.getChildren(object))
        {
            if (partiallySelectedSetServer.contains(child))
            {
                partiallySelectedSetServer.remove(child);
            }

            if (statusObject)
            {
                selectedFullySetServer.add(child);
            }
            else
            {
                selectedFullySetServer.remove(child);
            }
            //выбор всех дочерних элементов
            selectChildren(child, statusObject, selectedFullySetServer, partiallySelectedSetServer, serverTree);
        }
    }

    /**
     *
     * Метод, устанавливающий статус выбора для обычного элемента дерева
     */
    private void setSelectedOrdinaryItem(
            DtObject object,
            Set<DtObject> selectedFullySetServer,
            Set<DtObject> partiallySelectedSetServer,
            TreeReflector<DtObject> serverTree)
    {
        // Reads the current state as false for unselected, null for partial and true for full;
        // membership in the full set overrides the partial check.
        Boolean statusObject = false;
        if (partiallySelectedSetServer.contains(object))
        {
            statusObject = null;
        }

        if (selectedFullySetServer.contains(object))
        {
            statusObject = true;
        }

        // A partial node is completed: it and all descendants become fully selected, then
        // ancestors are recomputed upward.
        if (statusObject == null)
        {
            selectedFullySetServer.add(object);
            partiallySelectedSetServer.remove(object);
            selectChildren(object, true, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            changeSelectParentTrue(object, selectedFullySetServer, partiallySelectedSetServer, serverTree);
        }
        else if (statusObject)
        {
            // A fully selected node is deselected with its whole subtree, and ancestors are
            // updated with delete=true so the node does not count as a selected sibling.
            selectedFullySetServer.remove(object);
            selectChildren(object, !statusObject, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            changeSelectParentFalse(object, true, selectedFullySetServer, partiallySelectedSetServer, serverTree);
        }
        else if (!statusObject)
        {
            // An unselected node is selected with its subtree. Example: folder F with unselected
            // children a and b; clicking a makes a full and F partial, then clicking b makes F
            // full and removes it from the partial set.
            selectedFullySetServer.add(object);
            selectChildren(object, !statusObject, selectedFullySetServer, partiallySelectedSetServer, serverTree);
            changeSelectParentTrue(object, selectedFullySetServer, partiallySelectedSetServer, serverTree);
        }
    }
}
