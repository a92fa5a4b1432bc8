/*
 * Builds the navigation panel from an injected, ordered list of sub-tree presenters. Each
 * sub-tree's widget goes into the display's inner panel, and each sub-tree is registered as a
 * child presenter. All sub-trees share one ReadyState created here, so their waits for readiness
 * observe the same state. A selection in one sub-tree clears the selection in every other one. The
 * hide button only fires a HideShowNavigationPanelEvent on the event bus, and this presenter also
 * subscribes to that event.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelHandler;
import ru.weldalix.core.shared.utils.ReadyState;

public class NavigationTreePresenter extends BasicPresenter<NavigationTreeDisplay> implements HideShowNavigationPanelHandler
{
    /**
     * Listener for one sub-tree that remembers which presenter owns the tree it listens to, so it
     * can skip that tree when clearing selections.
     */
    private class SubTreeSelectionHandler implements SelectionHandler<TreeItem>
    {
        private final Presenter sourcePresenter;

        public SubTreeSelectionHandler(Presenter sourcePresenter)
        {
            this.sourcePresenter = sourcePresenter;
        }

        /* (non-Javadoc)
         * @see com.google.gwt.event.logical.shared.SelectionHandler#onSelection(
         * com.google.gwt.event.logical.shared.SelectionEvent)
         */
        @Override
        public void onSelection(SelectionEvent<TreeItem> event)
        {
            for (SubNavigationTreePresenter<?> subTreePresenter : subTreePresenters)
            {
                // The comparison is by identity: the tree that raised the event keeps its new
                // selection, and only the others are reset.
                if (subTreePresenter != sourcePresenter)
                {
                    subTreePresenter.getDisplay().asTree().setSelectedItem(null);
                }
            }
        }

    }

    /**
     * Binding name under which the list of sub-tree presenters is injected; onBind adds them to
     * the panel in the order of that list.
     */
    public final static String SUB_NAVIGATION_TREES = "subNavigationTrees";

    @Inject
    @Named(SUB_NAVIGATION_TREES)
    protected List<SubNavigationTreePresenter<?>> subTreePresenters;

    protected final ReadyState readyState = new ReadyState(this);

    @Inject
    public NavigationTreePresenter(NavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onHideShowNavigationPanel(HideShowNavigationPanelEvent event)
    {

    }

    @Override
    protected void onBind()
    {
        getDisplay().getHideNavigationPanel().addClickHandler(new ClickHandler()
        {

            @Override
            public void onClick(ClickEvent event)
            {
                eventBus.fireEvent(new HideShowNavigationPanelEvent(true));
            }
        });
        
        registerHandler(eventBus.addHandler(HideShowNavigationPanelEvent.getType(), this));
        
        for (SubNavigationTreePresenter<?> subTreePresenter : subTreePresenters)
        {
            // init must come first, because each sub-tree waits on this shared ready state before
            // selecting or expanding items.
            subTreePresenter.init(readyState);
            getDisplay().getInnerPanel().add(subTreePresenter.getDisplay());
            registerChildPresenter(subTreePresenter);
            registerHandler(
                subTreePresenter.getDisplay().asTree().addSelectionHandler(new SubTreeSelectionHandler(subTreePresenter)));
        }
    }
}
