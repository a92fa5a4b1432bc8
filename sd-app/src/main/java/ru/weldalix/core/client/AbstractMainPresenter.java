/*
 * Base presenter for a main screen. On bind it builds the navigation tree as a child presenter
 * inside the navigation panel, shows the current user's logo and starts listening for hide/show
 * navigation panel events on the event bus. The adminMode flag, fixed at construction, chooses
 * which of the user's two logos is shown. The injected fields must be set before binding, because
 * onBind uses the navigation tree provider and the security helper.
 */
package ru.weldalix.core.client;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.menu.NavigationTreePresenter;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelHandler;

/**
 * @param <T>
 *            тип представления.
 */
public abstract class AbstractMainPresenter<T extends MainDisplay> extends BasicPresenter<T>
        implements HideShowNavigationPanelHandler
{
    /** Хранитель ссылки на сервис Dispatch */
    @Inject
    DispatchAsync dispatch;

    @Inject
    SecurityHelper securityHelper;

    @Inject
    Provider<NavigationTreePresenter> navigationTreeProvider;

    @Inject
    protected WidgetResources widgetResources;

    protected NavigationTreePresenter navigationTreePresenter;
    private final boolean adminMode;

    /**
     * @param display
     *            Экран по умолчанию.
     * @param eventBus
     *            Шина событий.
     */
    public AbstractMainPresenter(T display, EventBus eventBus, boolean adminMode)
    {
        super(display, eventBus);
        this.adminMode = adminMode;
    }

    @Override
    public void onHideShowNavigationPanel(HideShowNavigationPanelEvent event)
    {
        // When the panel is hidden, the control that shows it again becomes visible and the left
        // menu is hidden; when it is shown, the reverse happens.
        getDisplay().getShowNavigationPanel().setVisible(event.isHide());
        getDisplay().setShowLeftMenu(!event.isHide());
    }

    public void setDispatch(DispatchAsync dispatch)
    {
        this.dispatch = dispatch;
    }

    protected void bindNavigationTree()
    {
        // Each call takes a fresh presenter from the provider and registers it as a child before
        // its display is added to the panel.
        navigationTreePresenter = navigationTreeProvider.get();
        registerChildPresenter(navigationTreePresenter);
        getDisplay().getNavPanel().add(navigationTreePresenter.getDisplay());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        bindNavigationTree();
        updateLogo();
        registerHandler(eventBus.addHandler(HideShowNavigationPanelEvent.getType(), this));
    }

    protected void updateLogo()
    {
        CurrentUser info = securityHelper.getCurrentUser();
        // Admin mode shows the user's admin logo and any other mode shows the operator logo; the
        // chosen value goes to the header as the logo identifier.
        String logoUuid = adminMode ? info.getAdminLogo() : info.getOperatorLogo();
        getDisplay().getHeaderPanel().updateLogo(logoUuid);
    }
}
