/*
 * Presents a window's content: it wraps the incoming context with the window toolbar presenter
 * and, on bind, builds a tab bar presenter and a tool panel presenter through the content factory.
 * The tab bar display becomes the window's content, and the tool panel is placed into the tab
 * bar's fixed header. Once the context's ready state is reached, it subscribes to object-loaded
 * events, reveals the display and refreshes the tab bar. Unbinding destroys the context.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.WindowContentDisplay;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.events.ObjectLoadedEvent;
import ru.weldalix.core.client.events.ObjectLoadedHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Обработчик окна.
 */
public class WindowContentPresenter
        extends AbstractContentPresenter<WindowContentDisplay, Window, DynaContext>
        implements
            ObjectLoadedHandler,
            ActivityPresenter<UserPlace>,
            UpdatePermissionsHandler
{
    /**
     * Инструменты для построения дочерних композиций.
     */
    @Inject
    DynaformContentFactory factory;

    @Inject
    DynaformGinjector injector;

    @Inject
    CommonMessages barMessages;

    /**
     * Утилиты для работы с метаинформаций.
     */
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Утилиты для работы с формами.
     */
    @Inject
    FormUtils formUtils;

    /**
     * Supplies the CSS class that marks the tool panel as placed inside the display content.
     */
    @Inject
    private WidgetResources resources;

    /**
     * Дочерний презентер тулбара окна.
     */
    @Inject
    WindowToolPresenter windowToolPresenter;

    /**
     * Assigned only in the tool panel build callback in onBind, so it stays null until that
     * callback runs, and always when the window has no tab bar.
     */
    ToolPanelContentPresenter<DynaContext> toolPanelPresenter;

    /**
     * Дочерний обработчик заголовка вкладки.
     */
    TitledTabBarContentPresenter tabBarPresenter;

    @Inject
    public WindowContentPresenter(WindowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "Window");
    }

    /**
     * Place-based initialisation is a no-op; all setup comes from init(Window, DynaContext) and
     * onBind.
     */
    @Override
    public void init(UserPlace place)
    {
    }

    @Override
    public void init(Window content, DynaContext context)
    {
        // The base class receives a DynaContextDecorator holding windowToolPresenter, so the
        // context that onBind passes to factory.build is the decorated one.
        super.init(content, new DynaContextDecorator(context, windowToolPresenter));
    }

    @Override
    public String mayStop()
    {
        // Returning null lets the activity stop without asking the user to confirm.
        return null;
    }

    @Override
    public void onObjectLoaded(ObjectLoadedEvent e)
    {
        // Any ObjectLoadedEvent triggers a full redisplay; the handler is registered only inside
        // the ready callback in onBind.
        refreshDisplay();
    }

    @Override
    public void onUpdatePermissions(final UpdatePermissionsEvent event)
    {
        // Both child presenters are assigned in factory callbacks, so this forwarding needs onBind
        // to have built them from a tab bar.
        toolPanelPresenter.onUpdatePermissions(event);
        tabBarPresenter.onUpdatePermissions(event);
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        TabBar tabBar = getContent().getTabBar();
        // A window without a tab bar gets no children, no bound toolbar and no ready callback, so
        // this class never reveals it.
        if (null == tabBar)
        {
            // Пока не обрабатываем
            return;
        }
        // Sets the head flag on the tab bar model before the factory builds a presenter from it.
        tabBar.setHasHead(true);

        // Binding registers the toolbar's StartActionEvent listener, which clears its error
        // message when an action starts.
        windowToolPresenter.bind();

        // On success the tab bar presenter becomes the window content, takes the window toolbar
        // display as its action bar and is registered as a child.
        factory.build(
                tabBar,
                context,
                new ContextualCallback<TitledTabBarContentPresenter>(context)
                {
                    @Override
                    protected void handleSuccess(TitledTabBarContentPresenter value)
                    {
                        WindowContentPresenter.this.tabBarPresenter = value;
                        getDisplay().setContent(tabBarPresenter.getDisplay());
                        tabBarPresenter.bindActionBar(windowToolPresenter.getDisplay());
                        registerChildPresenter(tabBarPresenter);
                    }
                });

        // This callback dereferences tabBarPresenter to place the styled panel in its fixed inner
        // header, so it must run after the tab bar callback above has assigned it.
        factory.build(
                getContent().getToolPanel(),
                context,
                new ContextualCallback<ToolPanelContentPresenter<DynaContext>>(context)
                {
                    @Override
                    protected void handleSuccess(ToolPanelContentPresenter<DynaContext> value)
                    {
                        WindowContentPresenter.this.toolPanelPresenter = value;
                        WindowContentPresenter.this.toolPanelPresenter.getDisplay().addStyleName(
                                resources.all().toolPanelIsInsideUIDisplayContent());
                        WindowContentPresenter.this.toolPanelPresenter.getDisplay().addStyleName("FixedToolPanel");
                        WindowContentPresenter.this.tabBarPresenter.getDisplay()
                                .addToolPanelToFixedInnerHeader(
                                        WindowContentPresenter.this.toolPanelPresenter.getDisplay().asWidget());
                        WindowContentPresenter.this.tabBarPresenter.getDisplay().addStyleName("hasFixedToolPanel");
                        registerChildPresenter(WindowContentPresenter.this.toolPanelPresenter);
                    }
                });

        registerChildPresenter(windowToolPresenter);

        // Subscribing to object loads only once the context is ready means no redisplay can happen
        // before the reveal below.
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                registerHandler(eventBus.addHandler(ObjectLoadedEvent.getType(), WindowContentPresenter.this));
                revealDisplay();
                tabBarPresenter.refreshDisplay();
                formUtils.showDialogBox();
            }
        });

    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Runs after the base unbind; getContext() returns the decorated context created in init.
        getContext().destroy();
    }
}
