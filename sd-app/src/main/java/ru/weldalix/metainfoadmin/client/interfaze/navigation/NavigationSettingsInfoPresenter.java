/*
 * Shows the navigation visibility flags (top menu, left menu, breadcrumbs) as three boolean
 * properties, with an edit button on the toolbar. onBind sets the title, builds the toolbar and
 * adds the properties. refreshDisplay copies the flags from the shared settings field into the
 * properties and then refreshes the toolbar. So init, which sets that field, has to run before the
 * first refresh. When the edit command succeeds, its callback stores the returned settings and
 * redraws. The command always reaches settings through EditCommandParam, so it sees whatever
 * object the field holds at the moment it runs.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

public class NavigationSettingsInfoPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * The value is given as a source that reads the outer settings field on each call, not as a
     * copy taken when the param is built. After an edit replaces settings, the next edit therefore
     * starts from the new object.
     */
    final class EditCommandParam extends CommandParam<NavigationSettings, NavigationSettings>
    {
        public EditCommandParam(AsyncCallback<NavigationSettings> callback)
        {
            super(new FactoryParam.ValueSource<NavigationSettings>()
                    {
                        @Override
                        public NavigationSettings getValue()
                        {
                            return settings;
                        }
                    },
                    callback);
        }
    }

    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> showTopMenu;
    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> showLeftMenu;
    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> showBreadCrumb;
    @Inject
    private NavigationSettingsMessages messages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private ButtonFactory buttonFactory;

    /**
     * Built in the constructor from the display's toolbar; filled and bound in bindToolBar, and
     * refreshed with the current settings in refreshDisplay.
     */
    ToolBarDisplayMediator<NavigationSettings> toolBar;
    NavigationSettings settings;
    CommandParam<NavigationSettings, NavigationSettings> editParam;

    @Inject
    public NavigationSettingsInfoPresenter(InfoDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.toolBar = new ToolBarDisplayMediator<NavigationSettings>(display.getToolBar());
        setDebugId("navigation-settings-info");
    }

    public void init(NavigationSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void refreshDisplay()
    {
        refreshProperties();
        toolBar.refresh(settings);
    }

    protected void bindToolBar()
    {
        // On success the returned settings replace the field even if they are null; the redraw
        // that follows then reads from them.
        OnStartCallback<NavigationSettings> refreshCallback = new SafeOnStartBasicCallback<NavigationSettings>()
        {
            @Override
            protected void handleSuccess(NavigationSettings value)
            {
                settings = value;
                refreshDisplay();
            }
        };
        // editParam is kept in a field, so the param given to the button stays reachable after
        // bindToolBar returns.
        editParam = new EditCommandParam(refreshCallback);

        toolBar.add((ButtonPresenter<NavigationSettings>)buttonFactory.create("edit", cmessages.edit(),
                "EditNavigationSettingsCommand", editParam));

        toolBar.bind();
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(cmessages.visibility());
        // The toolbar is bound before the properties are added; neither step reads settings, so
        // binding needs no data.
        bindToolBar();
        bindProperties();
    }

    private void bindProperties()
    {
        showTopMenu.setCaption(messages.showTopMenu());
        getDisplay().add(showTopMenu);
        showTopMenu.ensureDebugId("showTopMenu");

        showLeftMenu.setCaption(messages.showLeftMenu());
        getDisplay().add(showLeftMenu);
        showLeftMenu.ensureDebugId("showLeftMenu");

        showBreadCrumb.setCaption(messages.showBreadCrumb());
        getDisplay().add(showBreadCrumb);
        showBreadCrumb.ensureDebugId("showBreadCrumb");
    }

    private void refreshProperties()
    {
        // Boolean.TRUE.equals turns a null flag into false, so a setting that was never set shows
        // as off; only an explicit TRUE shows as on.
        showTopMenu.setValue(Boolean.valueOf(Boolean.TRUE.equals(settings.isShowTopMenu())));
        showLeftMenu.setValue(Boolean.valueOf(Boolean.TRUE.equals(settings.isShowLeftMenu())));
        showBreadCrumb.setValue(Boolean.valueOf(Boolean.TRUE.equals(settings.isShowBreadCrumb())));
    }
}
