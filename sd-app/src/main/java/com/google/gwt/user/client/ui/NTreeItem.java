/*
 * Tree item for NTree that can carry an ITreeItemContent as both its widget and user object, and
 * that reports ancestors, descendants and level. The insert overloads funnel into insertItem(int,
 * NTreeItem). That method sizes the new child's image holder from the tree's indent source and
 * marks this item with the tree's has-children style. It then asks the tree to rerun its search;
 * removeItem undoes the style and also schedules a search. Selection is routed through
 * NTree.setSelectedItem, and setSelected and setState keep the tree's selected-item and opened
 * styles in step. Most methods reach the tree through getNTree, which is null until the item
 * belongs to an NTree.
 */
package com.google.gwt.user.client.ui;

import com.google.common.collect.Lists;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.widgets.WidgetResources;

public class NTreeItem extends TreeItem implements ITreeItem {
    public NTreeItem() {
        super();
    }

    /**
     * Creates a Tree item with the specified HTML.
     * @param html the item's HTML
     */
    public NTreeItem(SafeHtml html) {
        super(html);
    }

    /**
     * Creates a Tree item with the specified HTML string.
     * @param html the item's HTML
     */
    public NTreeItem(String html) {
        // The string is wrapped as trusted HTML without escaping.
        super(SafeHtmlUtils.fromTrustedString(html));
    }

    /**
     * Creates a Tree item with the specified widget.
     * @param widget the widget
     */
    public NTreeItem(Widget widget) {
        super(widget);
    }

    /**
     * Constructs an NTree item.  This should only be called by {@link NTree#NTree()} to create
     * the root item.
     */
    NTreeItem(boolean isRoot) {
        // Package-private; creates a root item.
        super(isRoot);
    }

    public NTreeItem addItem(IsWidget w) {
        // Unwraps the IsWidget and delegates to the Widget overload.
        return addItem(Widget.asWidgetOrNull(w));
    }

    public NTreeItem addItem(SafeHtml itemHtml) {
        NTreeItem ret = new NTreeItem(itemHtml);
        addItem(ret);
        return ret;
    }

    public NTreeItem addItem(String itemHtml) {
        NTreeItem ret = new NTreeItem(itemHtml);
        addItem(ret);
        return ret;
    }

    public NTreeItem addItem(Widget widget) {
        NTreeItem ret = new NTreeItem(widget);
        addItem(ret);
        return ret;
    }

    @Override
    public NTreeItem addTextItem(String itemText) {
        NTreeItem ret = new NTreeItem();
        ret.setText(itemText);
        addItem(ret);
        return ret;
    }

    /**
     * @return список предков, для корневого элемента возвращает пустой список
     */
    public List<NTreeItem> getAncestors() {
        // Walks parent links upward, nearest first: for an item under B, where B sits under A and
        // A has no parent, the result is [B, A].
        List<NTreeItem> ancestors = Lists.newArrayList();
        NTreeItem item = getParentItem();
        while (item != null) {
            ancestors.add(item);
            item = item.getParentItem();
        }
        return ancestors;
    }

    @Override
    public NTreeItem getChild(int index) {
        return (NTreeItem) super.getChild(index);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<NTreeItem> getChildrenList() {
        List children = super.getChildren();
        // Returns a read-only view, or an empty list when TreeItem holds no children list.
        return children != null ? Collections.unmodifiableList(children) : Collections.<NTreeItem> emptyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ITreeItemContent> T getContent() {
        // The type is chosen by the caller; a mismatch surfaces as a ClassCastException where the
        // result is assigned.
        return (T) getUserObject();
    }

    /**
     * @return Список всех потомков. Пустой список, если потомков нет.
     */
    public List<NTreeItem> getDescendants() {
        List<NTreeItem> descendants = Lists.newArrayList();
        descendants.addAll(getChildrenList());

        // Breadth-first: the list grows while it is scanned and size is re-read each pass, so
        // children of appended items are visited too. Children A and B, with A1 under A, give [A,
        // B, A1].
        for (int index = 0; index < descendants.size(); index++) {
            NTreeItem current = descendants.get(index);
            descendants.addAll(current.getChildrenList());
        }
        return descendants;
    }

    @Override
    public Element getImageHolderElement() {
        return super.getImageHolderElement();
    }

    /**
     * Получить уровень элемента в дереве. Считается, что корень имеет уровень 0
     */
    public int getLevel() {
        // Counts parent links: an item with no parent is level 0, its child level 1.
        int res = 0;
        TreeItem item = getParentItem();
        while (item != null) {
            item = item.getParentItem();
            res++;
        }
        return res;
    }

    @Override
    public NTreeItem getParentItem() {
        return (NTreeItem) super.getParentItem();
    }

    @Override
    public Object getUserObject() {
        return super.getUserObject();
    }

    /**
     * @return {@code true}, если и только если текущий элемент имеет потомков
     */
    public boolean hasChildren() {
        return getChildCount() > 0;
    }

    public NTreeItem insertItem(
        int beforeIndex, ITreeItemContent content)
        throws IndexOutOfBoundsException
    {
        // Sets the same three links as NTree.insertItem with content: widget, user object and
        // back-reference from the content.
        NTreeItem item =
            insertItem(beforeIndex, Widget.asWidgetOrNull(content));
        item.setUserObject(content);
        content.setTreeItem(item);
        return item;
    }

    public void insertItem(int beforeIndex, NTreeItem item) {
        super.insertItem(beforeIndex, item);

        {
            // Without a tree or an indent source the image holder gets width 0 px.
            NTree tree = getNTree();
            NTree.NTreeIndentSource source = tree != null ? tree.getIndentSource() : null;
            double indent = source != null ? source.getIndentForItem(item) : 0;
            item.getImageHolderElement().getStyle()
                .setWidth(indent, Style.Unit.PX);
            item.getImageHolderElement().getStyle()
                .setVerticalAlign(Style.VerticalAlign.MIDDLE);
            item.getImageHolderElement().
                addClassName(WidgetResources.INSTANCE.navTreeCss().navTreeItemIcon());

            // Clears the inline margin on the leading side for the current locale direction: right
            // for RTL, left otherwise.
            if (LocaleInfo.getCurrentLocale().isRTL()) {
                item.getElement().getStyle().clearMarginRight();
            }
            else {
                item.getElement().getStyle().clearMarginLeft();
            }
        }

        // The first child just added marks this item as having children, if the tree has a style
        // for that.
        if (getChildCount() == 1 && getNTree() != null && getNTree().getHasChildrenStyleName() != null) {
            addStyleName(getNTree().getHasChildrenStyleName());
        }
        // Any insert under an attached item may change what the active filter shows.
        if (getNTree() != null) {
            getNTree().scheduleSearch();
        }
    }

    public NTreeItem insertItem(int beforeIndex, SafeHtml itemHtml)
        throws IndexOutOfBoundsException
    {
        NTreeItem ret = new NTreeItem(itemHtml);
        insertItem(beforeIndex, ret);
        return ret;
    }

    public void insertItem(int beforeIndex, TreeItem item) {
        // Passing a TreeItem that is not an NTreeItem fails with ClassCastException.
        insertItem(beforeIndex, (NTreeItem) item);
    }

    public NTreeItem insertItem(int beforeIndex, Widget widget)
        throws IndexOutOfBoundsException
    {
        NTreeItem ret = new NTreeItem(widget);
        insertItem(beforeIndex, ret);
        return ret;
    }

    public void invertState() {
        setState(!getState());
    }

    @Override
    public void removeItem(TreeItem item) {
        super.removeItem(item);
        // Unlike insertItem, this calls getNTree without a null check, so the item must belong to
        // an NTree.
        if (getChildCount() == 0 && getNTree().getHasChildrenStyleName() != null) {
            removeStyleName(getNTree().getHasChildrenStyleName());
        }
        getNTree().scheduleSearch();
    }

    public void setContent(ITreeItemContent object) {
        // Sets only the user object; unlike insertItem with content, it neither replaces the
        // widget nor calls setTreeItem.
        setUserObject(object);
    }

    public void setItemSelected(boolean selected) {
        // Defaults: no events fired, focus moved.
        setItemSelected(selected, false);
    }

    public void setItemSelected(boolean selected, boolean fireEvents) {
        setItemSelected(selected, fireEvents, true);
    }

    public void setItemSelected(boolean selected, boolean fireEvents,
        boolean moveFocus)
    {
        // Selecting always goes through the tree; deselecting clears the tree's selection only
        // when this item is the selected one, otherwise it does nothing.
        if (selected) {
            getNTree().setSelectedItem(this, fireEvents, moveFocus);
        }
        else if (equals(getNTree().getSelectedItem())) {
            getNTree().setSelectedItem(null, fireEvents, moveFocus);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        NTree tree = getNTree();
        // Requires the item to belong to an NTree. The selection style goes on the item element's
        // first child and is added or removed to match selected.
        if (null != tree.getSelectedItemStyleName()) {
            com.google.gwt.user.client.Element tblElement =
                DOM.getFirstChild(getElement());
            setStyleName(tblElement, tree.getSelectedItemStyleName(), selected);

            updateState(false, false);
        }
    }

    @Override
    public void setState(boolean open, boolean fireEvents) {
        super.setState(open, fireEvents);

        // The opened class mirrors the open flag after TreeItem has changed state.
        if (open) {
            getElement().addClassName(WidgetResources.INSTANCE.navTreeCss().navTreeItemNodeOpened());
        }
        else {
            getElement().removeClassName(WidgetResources.INSTANCE.navTreeCss().navTreeItemNodeOpened());
        }
    }

    @Override
    public void setWidget(Widget newWidget) {
        super.setWidget(newWidget);
        // A new widget may change what the search matches, so an attached item asks for a rerun.
        if (null != getNTree()) {
            getNTree().scheduleSearch();
        }
    }

    NTree getNTree() {
        // Null while the item is not in a tree; throws ClassCastException if the tree is a plain
        // Tree.
        return (NTree) getTree();
    }
}
