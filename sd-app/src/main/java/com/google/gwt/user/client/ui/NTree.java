/*
 * Extends GWT's Tree so that its items are NTreeItems, reaching private parts of Tree (the root
 * field, onSelection, showImage, element-chain lookup) through JSNI bridges. The constructor
 * installs an NTreeItem root. Image, indent and style choices come from settable providers and
 * style names that NTreeItem reads back. A search string is kept here and applied by an
 * NTreeSearchHelper. NTreeItem calls scheduleSearch after structural changes, so the filter is
 * rerun once after the current event loop. While searching, the helper turns
 * changeSelectionEnabled off so that closing and opening items does not move the selection.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.place.shared.Place;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class NTree extends Tree implements HasEnabled {
    public interface NTreeImageProvider {
        AbstractImagePrototype getImagePrototypeForItem(NTreeItem item, boolean isOpen);
    }

    public interface NTreeIndentSource {
        double getIndentForItem(NTreeItem item);
    }

    private NTreeImageProvider imageProvider;
    private NTreeIndentSource indentSource;
    private String selectedItemStyleName;
    private String hasChildrenStyleName;
    private String fontBoldStyleName;
    /**
     * When non-null, getElement returns this instead of the tree's own element; onBrowserEvent
     * sets it to the root item's element only for the length of one left mouse-down passed to
     * Tree.
     */
    private Element overrideElement = null;
    boolean enabled = true;

    /**
     * While false, maybeUpdateSelection skips Tree's selection update; NTreeSearchHelper clears it
     * while it closes and reopens items.
     */
    private boolean changeSelectionEnabled = true;
    private String searchString;
    private NTreeSearchHelper searchHelper = new NTreeSearchHelper(this);

    /**
     * Lets several item changes within one event loop queue a single deferred search; cleared by
     * the deferred command after it runs.
     */
    private boolean searchScheduled = false;

    public NTree() {
        super();
        // The root is written straight into Tree's private root field, so getRoot and the search
        // traversal start from an NTreeItem.
        NTreeItem root = new NTreeItem(true);
        setRootItem(root);
        // Attaches the root to this tree, so getNTree on the root returns this tree; the root's
        // insertItem and removeItem use that to reach styles, the indent source and
        // scheduleSearch.
        root.setTree(this);
    }

    public NTree(NTreeImageProvider imageProvider) {
        this();
        this.imageProvider = imageProvider;
    }

    public NTreeItem addItem(IsWidget w) {
        // The cast relies on items in this tree being NTreeItems, as created by the NTreeItem
        // root's add methods.
        return (NTreeItem) super.addItem(w);
    }

    public NTreeItem addItem(SafeHtml itemHtml) {
        return (NTreeItem) super.addItem(itemHtml);
    }

    public NTreeItem addItem(Widget widget) {
        return (NTreeItem) super.addItem(widget);
    }

    public Element getElement() {
        // Tree code that calls getElement during an overridden mouse-down sees the root item's
        // element instead of the tree's element.
        return overrideElement != null ? overrideElement : super.getElement();
    }

    public String getFontBoldStyleName() {
        return fontBoldStyleName;
    }

    public String getHasChildrenStyleName() {
        return hasChildrenStyleName;
    }

    public NTreeImageProvider getImageProvider() {
        return imageProvider;
    }

    public NTreeIndentSource getIndentSource() {
        return indentSource;
    }

    public String getSearchString() {
        return searchString;
    }

    @Override
    public NTreeItem getSelectedItem() {
        return (NTreeItem) super.getSelectedItem();
    }

    public String getSelectedItemStyleName() {
        return selectedItemStyleName;
    }

    public Place getSelectedPlace() {
        NTreeItem item = getSelectedItem();
        // Returns null when nothing is selected; otherwise it expects the selected item to carry
        // content set through insertItem or setContent.
        return item == null ? null : item.getContent().getPlace();
    }

    public NTreeItem insertItem(int beforeIndex, ITreeItemContent content)
    {
        // The content serves as the item's widget and user object, and learns its item through
        // setTreeItem, so getContent and the search helper can reach it.
        NTreeItem item = (NTreeItem) super.insertItem(beforeIndex, Widget.asWidgetOrNull(content));
        item.setUserObject(content);
        content.setTreeItem(item);
        return item;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onBrowserEvent(Event event) {
        int eventType = DOM.eventGetType(event);
        switch (eventType) {
        case Event.ONMOUSEDOWN:
            // Only left-button presses whose current target is the tree element are rerouted;
            // overrideElement is still null here, so getElement is the tree's element.
            if (DOM.eventGetCurrentTarget(event) == getElement() &&
                    event.getButton() == Event.BUTTON_LEFT) {
                Element hElem = DOM.eventGetTarget(event);
                if ("img".equalsIgnoreCase(hElem.getTagName())) {
                    // A press on a non-root item's open/close image breaks out to plain Tree
                    // handling at the end of the method.
                    if (isToggleImageElement(hElem)) {
                        break;
                    }
                }
                // Tree handles every other left mouse-down with the root item's element standing
                // in for the tree element; the finally block resets it even if Tree throws.
                overrideElement = getRoot().getElement();
                try {
                    super.onBrowserEvent(event);
                } finally {
                    overrideElement = null;
                }
                return;

            }
            break;
        }
        // Reached for all other event types, for other buttons or targets, and for toggle-image
        // presses.
        super.onBrowserEvent(event);
    }

    public void setChangeSelectionEnabled(boolean changeSelectionEnabled) {
        this.changeSelectionEnabled = changeSelectionEnabled;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnabled(boolean enabled) {
        // Children are touched only when the value actually changes; each widget of the tree that
        // implements HasEnabled receives the new value.
        if (this.enabled != enabled) {
            for (Widget widget : this) {
                if (widget instanceof HasEnabled) {
                    ((HasEnabled) widget).setEnabled(enabled);
                }
            }
        }
        this.enabled = enabled;
    }

    public void setFontBoldStyleName(String fontBoldStyleName) {
        this.fontBoldStyleName = fontBoldStyleName;
    }

    public void setHasChildrenStyleName(String styleName) {
        this.hasChildrenStyleName = styleName;
    }

    public void setImageProvider(NTreeImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public void setIndentSource(NTreeIndentSource indentSource) {
        this.indentSource = indentSource;
    }

    public NTree setSearchString(String searchString) {
        this.searchString = searchString;
        // Applies the filter right away; a null or empty string makes the helper show every item
        // again.
        searchHelper.search(searchString);
        return this;
    }

    public void setSelectedItem(TreeItem item, boolean fireEvents,
        boolean moveFocus)
    {
        // A null item clears the selection through Tree's public method, so moveFocus is ignored
        // in that case.
        if (item == null) {
            super.setSelectedItem(item, fireEvents);
            return;
        }

        // Non-null items go through Tree's private onSelection, the only path shown here that
        // honours moveFocus.
        _onSelection(item, fireEvents, moveFocus);
    }

    public void setSelectedItemStyleName(String styleName) {
        this.selectedItemStyleName = styleName;
    }

    /**
     * Collects the chain of elements leading from {@code parent} down to
     * {@code elm}, using the private implementation of {@link Tree}.
     *
     * @param chain
     *            an output parameter receiving the collected elements
     * @param parent
     *            the element the chain starts from
     * @param elm
     *            the element the chain leads to
     */
    protected native void collectElementChain(
        ArrayList<com.google.gwt.dom.client.Element> chain,
        com.google.gwt.dom.client.Element parent,
        com.google.gwt.dom.client.Element elm) /*-{
        this.@com.google.gwt.user.client.ui.Tree::collectElementChain(Ljava/util/ArrayList;Lcom/google/gwt/dom/client/Element;Lcom/google/gwt/dom/client/Element;)(chain, parent, elm);
    }-*/;

    /**
     * Bridge to Tree's private lookup that follows the element chain from the given index down
     * through item's children; isToggleImageElement starts it at index 0 from the root.
     */
    protected native NTreeItem findItemByChain(
        ArrayList<com.google.gwt.dom.client.Element> chain, int index,
        NTreeItem item) /*-{
        return this.@com.google.gwt.user.client.ui.Tree::findItemByChain(Ljava/util/ArrayList;ILcom/google/gwt/user/client/ui/TreeItem;)(chain, index, item);
    }-*/;

    /**
     * Reads Tree's private root field, which the constructor set to an NTreeItem.
     */
    protected native NTreeItem getRoot() /*-{
        return this.@com.google.gwt.user.client.ui.Tree::root;
    }-*/;

    /**
     * Checks whether the element lies inside the open/close image of a tree
     * item.
     *
     * @param elm
     *            The image element inside the tree
     * @return true if the element belongs to the image of a non-root item
     */
    protected boolean isToggleImageElement(com.google.gwt.dom.client.Element elm) {
        // construct a chain of nodes starting from a descendant element for
        // the Tree root.
        ArrayList<com.google.gwt.dom.client.Element> chain =
            new ArrayList<com.google.gwt.dom.client.Element>();

        // Called from onBrowserEvent before overrideElement is set, so the chain starts at the
        // tree's own element.
        collectElementChain(chain, getElement(), elm);

        NTreeItem item = findItemByChain(chain, 0, getRoot());

        // True only for a non-root item with an image element that contains elm; the root never
        // counts as a toggle target.
        return item != null && item != getRoot() &&
            item.getImageElement() != null &&
            DOM.isOrHasChild(item.getImageElement(), elm);
    }

    /**
     * @see com.google.gwt.user.client.ui.Tree#maybeUpdateSelection(com.google.gwt.user.client.ui.TreeItem, boolean)
     */
    @Override
    void maybeUpdateSelection(TreeItem itemThatChangedState, boolean isItemOpening) {
        // Selection follows open/close changes only while changeSelectionEnabled is true.
        if (changeSelectionEnabled) {
            super.maybeUpdateSelection(itemThatChangedState, isItemOpening);
        }
    }

    void scheduleSearch() {
        // With no active search string, structural changes leave visibility alone, and a search
        // already pending is not queued twice.
        if (searchScheduled || StringUtilities.isEmpty(searchString)) {
            return;
        }
        // scheduleFinally runs the command after the current event handling, so a batch of inserts
        // or removals triggers one search with the latest searchString.
        Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
            public void execute() {
                searchHelper.search(searchString);
                searchScheduled = false;
            }
        });
        // Set after scheduling; the command cannot run before this line, because it is deferred
        // until the current event handling ends.
        searchScheduled = true;
    }

    @Override
    void showClosedImage(TreeItem treeItem) {
        // With a provider, the closed image comes from it with isOpen false; otherwise Tree's
        // default image is used.
        if (imageProvider != null) {
            NTreeItem item = (NTreeItem) treeItem;
            showImage(item, imageProvider.getImagePrototypeForItem(item, false));
        }
        else {
            super.showClosedImage(treeItem);
        }
        // In both cases the toggle image floats right.
        treeItem.getImageElement().getStyle().setFloat(Style.Float.RIGHT);
    }

    @Override
    void showOpenImage(TreeItem treeItem) {
        if (imageProvider != null) {
            NTreeItem item = (NTreeItem) treeItem;
            showImage(item, imageProvider.getImagePrototypeForItem(item, true));
        }
        else {
            super.showOpenImage(treeItem);
        }
        com.google.gwt.dom.client.Element image = treeItem.getImageElement();
        image.getStyle().setFloat(Style.Float.RIGHT);
        // Unlike the closed case, the open image's holder is also centred vertically.
        treeItem.getImageHolderElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
    }

    /**
     * Bridge to Tree's private onSelection, used by setSelectedItem for non-null items.
     */
    private native void _onSelection(TreeItem item, boolean fireEvents,
        boolean moveFocus) /*-{
        this.@com.google.gwt.user.client.ui.Tree::onSelection(Lcom/google/gwt/user/client/ui/TreeItem;ZZ)(item, fireEvents, moveFocus);
    }-*/;

    /**
     * Writes Tree's private root field; only the constructor uses it.
     */
    private native void setRootItem(NTreeItem root) /*-{
        this.@com.google.gwt.user.client.ui.Tree::root = root;
    }-*/;

    /**
     * Bridge to Tree's private showImage, used when an image provider supplies the prototype.
     */
    private native void showImage(NTreeItem item, AbstractImagePrototype imagePrototype) /*-{
        this.@com.google.gwt.user.client.ui.Tree::showImage(Lcom/google/gwt/user/client/ui/TreeItem;Lcom/google/gwt/user/client/ui/AbstractImagePrototype;)(item, imagePrototype);
    }-*/;
}
