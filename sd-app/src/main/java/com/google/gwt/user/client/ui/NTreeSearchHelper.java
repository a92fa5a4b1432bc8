/*
 * Filters an NTree by a search string. It collects every item below the root breadth-first and
 * clears bold marks. Matches stay visible and the rest are hidden, then every item is closed with
 * selection tracking suspended. For a non-empty string, matches are bolded, their ancestors are
 * shown and opened top-down, and their descendants are shown. An empty string shows all items and
 * scrolls to the selected one.
 */
package com.google.gwt.user.client.ui;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.menu.NTreeItemContent;

/**
 * Helper-класс для поиска в дереве. Дерево будет показываться не полностью, а только в соответствии с поисковой строкой.
 */
class NTreeSearchHelper {

    private NTree tree;

    NTreeSearchHelper(NTree tree) {
        this.tree = tree;
    }

    /**
     * Показать дерево согласно поисковой строке. Если поисковая строка пуста, показываются все элементы.
     */
    void search(String searchString) {
        // The root itself is not in this collection.
        Collection<NTreeItem> items = getItems();
        removeBold(items);
        Set<NTreeItem> founded = searchItems(items, searchString);

        // скрыть всех и показать искомых. Предков и потомков оставляем на потом.
        for (NTreeItem item : items) {
            // For an empty string every item is a match, so all become visible.
            item.setVisible(founded.contains(item));
        }

        // Closing and opening items below would otherwise let Tree move the selection.
        tree.setChangeSelectionEnabled(false);
        close(items);

        if (!StringUtilities.isEmpty(searchString)) {
            addBold(founded);
            openAncestors(founded);
            // Descendants become visible but stay closed from the step above.
            showDescendants(founded);
        }
        else {
            tree.ensureSelectedItemVisible();
        }
        tree.setChangeSelectionEnabled(true);
    }

    private void addBold(Collection<NTreeItem> treeItems) {
        for (NTreeItem item : treeItems) {
            // Each item must carry an NTreeItemContent user object; the same holds in removeBold,
            // which runs on every item.
            NTreeItemContent content = (NTreeItemContent) item.getUserObject();
            content.asWidget().addStyleName(tree.getFontBoldStyleName());
        }
    }

    /**
     * Закрыть все элементы
     */
    private void close(Collection<NTreeItem> items) {
        for (NTreeItem item : items) {
            item.setState(false);
        }
    }

    /**
     * Получить список всех элементов дерева.
     *
     * @return Список всех элементов дерева
     */
    private Collection<NTreeItem> getItems() {
        Collection<NTreeItem> items = Lists.newArrayList();
        Queue<NTreeItem> queue = Lists.newLinkedList();
        // Starts from the root's children, so items come out level by level.
        queue.addAll(tree.getRoot().getChildrenList());
        while (!queue.isEmpty()) {
            NTreeItem item = queue.poll();
            items.add(item);
            queue.addAll(item.getChildrenList());
        }
        return items;
    }

    /**
     * Раскрыть всех предков.
     */
    private void openAncestors(Collection<NTreeItem> items) {
        for (NTreeItem item : items) {
            // Reversed so ancestors are opened outermost first.
            List<NTreeItem> ancestors = Lists.reverse(item.getAncestors());
            for (NTreeItem ancestor : ancestors) {
                ancestor.setVisible(true);
                ancestor.setState(true);
            }
        }
    }

    private void removeBold(Collection<NTreeItem> treeItems) {
        for (NTreeItem item : treeItems) {
            NTreeItemContent content = (NTreeItemContent) item.getUserObject();
            content.asWidget().removeStyleName(tree.getFontBoldStyleName());
        }
    }

    /**
     * @param items
     *            Список элементов для поиска
     * @param searchString
     *            Строка поиска
     * @return Все найденные элементы
     */
    private Set<NTreeItem> searchItems(Collection<NTreeItem> items, String searchString) {
        // A null or empty string matches every item.
        if (StringUtilities.isEmpty(searchString)) {
            return Sets.newHashSet(items);
        }
        Set<NTreeItem> result = Sets.newHashSet();
        for (NTreeItem item : items) {
            // Matching is left to the content's contains method.
            if (item.getContent().contains(searchString)) {
                result.add(item);
            }
        }
        return result;
    }

    private void showDescendants(Collection<NTreeItem> items) {
        for (NTreeItem item : items) {
            for (NTreeItem dencendant : item.getDescendants()) {
                dencendant.setVisible(true);
            }
        }
    }

}
