/*
 * Abstract presenter for tab bar content that hands its content, permission updates and child
 * lifecycle to a TabBarContentBasePresenterLogic. init passes the presenter and content to that
 * logic after the base init, and onBind registers the logic as a child presenter. The action bar
 * display given to bindActionBar is kept and drawn again on every tab selection.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.TabBar;

public abstract class TabBarContentBasePresenter<D extends TabBarContentBaseDisplay>
        extends AbstractContentPresenter<D, TabBar, DynaContext> implements
    UpdatePermissionsHandler
{
    public static final String TAB_PARAM_KEY = "tab";

    @Inject
    protected DynaformUtils dynaformUtils;
    @Inject
    protected MetainfoUtils metainfoUtils;
    protected TabBarContentBasePresenterLogic presenterLogic;
    private Display toolDisplay;

    @Inject
    public TabBarContentBasePresenter(D display, EventBus eventBus, String debugPrefix,
            TabBarContentBasePresenterLogic presenterLogic)
    {
        super(display, eventBus, debugPrefix);
        this.presenterLogic = presenterLogic;
    }

    @Override
    public void init(TabBar content, DynaContext context)
    {
        super.init(content, context);
        // The logic is initialised only after the base init has stored content and context.
        presenterLogic.init(this, content);
    }

    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        presenterLogic.onUpdatePermissions(event);
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        getDisplay().addTabSelectionHandler(new SelectionHandler<Integer>()
        {
            public void onSelection(SelectionEvent<Integer> event)
            {
                // Before bindActionBar has run there is no action bar to redraw, so tab selections
                // leave it alone.
                if (toolDisplay != null)
                {
                    getDisplay().drawActionBar(toolDisplay);
                }
            }
        });
        registerChildPresenter(presenterLogic);
    }

    /**
     * Draws the action bar at once and keeps it, so later tab switches draw it again.
     */
    void bindActionBar(Display toolDisplay)
    {
        this.toolDisplay = toolDisplay;
        getDisplay().drawActionBar(toolDisplay);
    }
}
