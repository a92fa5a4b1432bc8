/*
 * Presenter for the whole filter, holding one child presenter per AND group. On bind it injects
 * the stylesheet, builds and binds the group presenters, optionally builds the tool panel, resets
 * contents and refreshes, in that order. Removing selections first drops whole AND groups, then
 * asks each remaining group to drop selected OR conditions, and then rebinds. hideTools only has
 * effect when called before bind.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.ObjectListContext;

public class ListFilterPresenter<R extends ObjectListContext>
        extends
            AbstractListFilterElementContainerPresenter<ListFilterDisplay, ListFilter, ListFilterAndElement, R, ListFilterAndElementPresenter<R>>
{
    @Inject
    private ListFilterResources resources;

    @Inject
    @Named(ListFilterGinModule.LIST_FILTER_TOOLPANEL)
    private ToolPanel toolPanel;

    @Inject
    private ContentFactory<R> contentFactory;

    /**
     * Read once in onBind; clearing it afterwards leaves an already built tool panel in place.
     */
    private boolean showTools = true;

    @Inject
    public ListFilterPresenter(ListFilterDisplay display, EventBus eventBus,
            AbstractListFilterElementContainerConstants<ListFilter> constants)
    {
        super(display, eventBus, constants, "ListFilter");
    }

    /**
     * Спрятать тулпанель с кнопками удаления элемента и добавления и / или
     */
    public void hideTools()
    {
        showTools = false;
    }

    /**
     * Each removed AND element must have a registered child presenter code. Its presenter is
     * removed from contents and unbound before the remaining groups drop their OR conditions, and
     * bindContents then rebinds what is left.
     */
    public void removeSelectedElements(List<ListFilterAndElement> removedAndElements,
            List<ListFilterOrElement<?>> removedOrElements)
    {
        for (ListFilterAndElement element : removedAndElements)
        {
            String code = childPresenterCodes.get(element);
            contents.remove(code).unbind();
        }
        for (ListFilterAndElementPresenter<R> presenter : contents.values())
        {
            presenter.removeSelectedElements(removedOrElements);
        }
        bindContents();
    }

    @Override
    protected ListFilterAndElement createNewElement()
    {
        return new ListFilterAndElement();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The stylesheet must be injected before child displays use its class names.
        resources.style().ensureInjected();
        fillContents();
        bindContents();
        if (showTools)
            bindToolPanel();
        resetContents();
        refreshDisplay();
    }

    private void bindToolPanel()
    {
        // The tool panel is built asynchronously; the callback runs later, so the panel can appear
        // after onBind has returned.
        contentFactory.build(toolPanel, getContext(),
                new BasicCallback<ContentPresenter<ToolPanel, R>>(getDisplay())
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    protected void handleSuccess(ContentPresenter<ToolPanel, R> value)
                    {
                        final ToolPanelContentPresenter<R> toolPanelPresenter = (ToolPanelContentPresenter<R>)value;
                        toolPanelPresenter.getDisplay().addStyleName(resources.style().filterToolPanel());
                        // Styling waits until the tool panel context reports ready. The child at
                        // index 2 then gets the filter reset button style, so the tool panel must
                        // have at least three child presenters by that time.
                        toolPanelPresenter.getContext().getReadyState().ready(new HasReadyState.ReadyCallback(this)
                        {
                            @Override
                            public void onReady()
                            {
                                ((Presenter)toolPanelPresenter.getChildPresenters().get(2)).getDisplay().asWidget()
                                        .addStyleName(resources.style().filterResetButton());
                            }
                        });
                        // Inserted at index 1 of the outer panel, so it sits right after the
                        // panel's first widget.
                        ListFilterPresenter.this.getDisplay().getPanel().insert(toolPanelPresenter.getDisplay(), 1);

                    }
                });
    }
}
