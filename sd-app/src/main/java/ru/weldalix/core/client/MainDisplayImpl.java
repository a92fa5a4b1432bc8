/*
 * Builds the outer application frame from UiBinder: a header, a navigation panel, a content panel
 * holding one swappable main display, and a footer. Construction sets fixed element ids that other
 * widgets look up, sizes the layout table to the window and keeps it sized on resize, and wires
 * the navigation toggle to the event bus. When loaded, it asks the security helper to fire a
 * user-changed event and then subscribes to that event, showing a blocking session-changed dialog
 * on later ones; destroy drops that subscription. setHomePage needs a current user from the
 * security helper.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogWidget;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.events.UserChangedEvent;
import ru.weldalix.core.client.events.UserChangedEventHandler;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.personalsettings.PersonalSettingsPlace;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.core.client.widgets.gui.FooterPanel;
import ru.weldalix.core.client.widgets.gui.HeaderPanel;
import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

public abstract class MainDisplayImpl extends Composite implements MainDisplay, UserChangedEventHandler
{
    /**
     * UI Binder интерфейс
     */
    interface MainDisplayUiBinder extends UiBinder<HTMLPanel, MainDisplayImpl>
    {/* empty */
    }

    /** UI Binder экземпляр */
    private static MainDisplayUiBinder uiBinder = GWT.create(MainDisplayUiBinder.class);

    /**
     * Messages for the footer version text and for the session-changed dialog.
     */
    private static CommonMessages messages = GWT.create(CommonMessages.class);

    @UiField
    protected HTMLPanel globalWrapper;

    @UiField
    protected HeaderPanel headerPanel;

    @UiField
    FlowPanel mainPanelRow;

    @UiField
    FlowPanel navPanel;

    @UiField
    FlowPanel contentPanel;

    @UiField
    FlowPanel mainPanel;

    /**
     * Instance of {@link #footerPanel} for work with UI Binder
     */
    @UiField
    protected FooterPanel footerPanel;

    /**
     * Provided field: UiBinder uses the instance assigned in the constructor rather than creating
     * one, so that assignment must come before createAndBindUi.
     */
    @UiField(provided = true)
    ShowNavigationPanel showNavigationPanel;

    @Inject
    EventBus eventBus;

    @Inject
    PlaceController placeController;

    @Inject
    PlaceHistoryMapper placeHistoryMapper;

    /**
     * Security helper for getting access to the current user info
     */
    @Inject
    SecurityHelper securityHelper;

    @Inject
    CompanyInfoService companyInfoService;

    @Inject
    private WidgetResources widgetResources;

    /**
     * Child
     */
    protected Display content;

    /**
     * Indicates that an expensive processing is taking place
     */
    protected boolean processing;

    /**
     * Registration for events
     */
    private HandlerRegistration userChangedRegistration;

    /**
     * @param handlerFactory
     *            фабрика обработчиков необработанных исключений.
     * @param showNavigationPanel
     *            панель, по клику на которую показывается меню навигации
     */
    @Inject
    public MainDisplayImpl(CoreGinjector.UncaughtExceptionHandlerFactory handlerFactory,
            ShowNavigationPanel showNavigationPanel)
    {
        // The factory receives the handler currently installed, and its result replaces it
        // globally.
        GWT.setUncaughtExceptionHandler(handlerFactory.jsUncaughtExceptionHandler(GWT.getUncaughtExceptionHandler()));
        this.showNavigationPanel = showNavigationPanel;
        initWidget(uiBinder.createAndBindUi(this));
        // These fixed ids are looked up elsewhere; MainContentDisplayImpl reads the offset of
        // contentPanel, so they must be set before any such lookup.
        globalWrapper.getElement().setId("globalWrapper");
        mainPanelRow.getElement().setId("mainPanelRow");
        contentPanel.getElement().setId("contentPanel");
        navPanel.getElement().setId("navPanel");
        // Sized once now and again on every browser resize.
        setSizes();
        Window.addResizeHandler(new ResizeHandler()
        {
            @Override
            public void onResize(ResizeEvent event)
            {
                setSizes();
            }
        });
        showNavigationPanel.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // A click posts HideShowNavigationPanelEvent with false on the bus; the toggle
                // does not change its own visibility here.
                eventBus.fireEvent(new HideShowNavigationPanelEvent(false));
            }
        });
        // The toggle starts hidden.
        showNavigationPanel.setVisible(false);
    }

    @Override
    public void destroy()
    {
        // userChangedRegistration is set only in onLoad, so a display that was never loaded has
        // nothing to remove.
        if (userChangedRegistration != null)
        {
            userChangedRegistration.removeHandler();
        }
        removeFromParent();
    }

    @Override
    public Anchor getExtendedSearch()
    {
        // Returns null when the header has no search panel; getQuickSearch follows the same rule.
        return headerPanel.getSearchPanel() != null ? headerPanel.getSearchPanel().getExtendedLink() : null;
    }

    @Override
    public FooterPanel getFooterPanel()
    {
        return footerPanel;
    }

    @Override
    public HTMLPanel getGlobalWrapper()
    {
        return globalWrapper;
    }

    @Override
    public HeaderPanel getHeaderPanel()
    {
        return headerPanel;
    }

    @Override
    public FlowPanel getNavPanel()
    {
        return navPanel;
    }

    @Override
    public TextButtonBox getQuickSearch()
    {
        return headerPanel.getSearchPanel() != null ? headerPanel.getSearchPanel().getSearchBox() : null;
    }

    @Override
    public ShowNavigationPanel getShowNavigationPanel()
    {
        return showNavigationPanel;
    }

    @Override
    public void onUserChanged()
    {
        // Each button the dialog adds gets the session-changed label in place of its default text.
        // The returned widget is cast to DialogWidget so the glass overlay can be styled and
        // enabled, covering the page behind the dialog.
        DialogWidget w = (DialogWidget)new DialogsImpl()
        {
            @Override
            protected Button addBtn(Dialogs.Buttons btn, DialogWidget w, DialogCallback callback)
            {
                Button button = super.addBtn(btn, w, callback);
                button.setText(MainDisplayImpl.messages.sessionChangedButton());
                return button;
            }
        }.info(messages.sessionChangedHeader(), messages.sessionChangedMessage());
        w.setGlassStyleName(WidgetResources.INSTANCE.form().bLightboxFormDarkeningWithHideForm());
        w.setGlassEnabled(true);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T extends Display> T replaceContent(Display newContent)
    {
        // The previous display leaves mainPanel before the new one is added, so mainPanel holds at
        // most this one display, and null clears it. The cast to T is unchecked: the caller
        // chooses T, and a mismatch shows up as a ClassCastException where the caller uses the
        // result.
        Display oldContent = content;
        if (oldContent != null)
        {
            mainPanel.remove(oldContent);
        }
        content = newContent;
        if (null != content)
        {
            mainPanel.add(content);
        }
        return (T)oldContent;
    }

    @Override
    public void setAppInfo(Version appInfo)
    {
        // A null version leaves both footer labels untouched.
        if (appInfo == null)
        {
            return;
        }

        footerPanel.getVersionLabel().setText(messages.version(appInfo.getFullVersion()));
        footerPanel.getInfoLabel().setText(companyInfoService.getCopyright());
    }

    @Override
    public void setHomePage(Place home)
    {
        // Points the home link at the history token of home. The edit-profile link gets the token
        // of the current user's personal settings place, so securityHelper must already know that
        // user when this is called.
        String homeToken = placeHistoryMapper.getToken(home);
        Hyperlink homeLink = headerPanel.getHomeLink();
        homeLink.setTargetHistoryToken(homeToken);

        String personalSettingsToken = //
        placeHistoryMapper.getToken(new PersonalSettingsPlace(securityHelper.getCurrentUser().getUUID()));
        headerPanel.getHeaderTools().getEditProfileLink().setTargetHistoryToken(personalSettingsToken);
    }

    @Override
    public void setShowLeftMenu(boolean show)
    {
        // Showing the menu removes the navPanelHidden class from the global wrapper and hiding
        // adds it; the visual effect comes from that style.
        Element element = globalWrapper.getElement();
        if (show)
        {
            element.removeClassName(widgetResources.fixedHeader().navPanelHidden());
        }
        else
        {
            element.addClassName(widgetResources.fixedHeader().navPanelHidden());
        }
    }

    @Override
    public void setWidget(IsWidget content)
    {
        // Every widget passed here must implement Display or the cast throws ClassCastException;
        // null passes the cast and clears the content.
        replaceContent((Display)content);
    }

    @Override
    public void startProcessing()
    {
        this.processing = true;
    }

    @Override
    public void stopProcessing()
    {
        this.processing = false;
    }

    @Override
    protected void onLoad()
    {
        // The event is fired before this display subscribes, so an event that call delivers
        // synchronously does not open the session dialog here.
        securityHelper.fireUserChangedEvent();
        userChangedRegistration = eventBus.addHandler(UserChangedEvent.TYPE, this);
        super.onLoad();
    }

    private void setSizes()
    {
        // Looks up globalTable inside the wrapper, and nothing is sized when it is absent. The
        // table gets full width and a pixel height equal to the window's client height: a window
        // 800 px tall gives height 800px.
        Element table = globalWrapper.getElementById("globalTable");
        if (table != null)
        {
            table.getStyle().setProperty("width", 100D, Style.Unit.PCT);
            table.getStyle().setProperty("height", Window.getClientHeight(), Style.Unit.PX);
        }
    }

}
