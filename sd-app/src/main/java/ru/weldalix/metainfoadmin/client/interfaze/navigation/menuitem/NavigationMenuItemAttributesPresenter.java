/*
 * Presents the attributes of one navigation menu item, with a toolbar for switching it on or off,
 * editing it and deleting it. init must be called with a context before binding, because onBind
 * reads the context's settings and item to build two command parameters. The refresh parameter
 * carries refreshCallback, which on success puts the returned settings and item into both
 * parameters and the context, then redraws. The delete parameter carries deleteCallback, which
 * unbinds the presenter and navigates away. refreshDisplay pushes the context into every injected
 * property description and shows exactly one of the two switch buttons.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam;

/**
 * Презентер формы с атрибутами пункта меню
 */
@SuppressWarnings("nls")
public class NavigationMenuItemAttributesPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * An ordered list from the provider bound under this name in NavigationMenuItemGinModule. The
     * same list supplies the widgets added in onBind and the values filled in refreshDisplay.
     */
    @Inject
    @Named(NavigationMenuItemGinModule.NAVIGATION_MENU_ITEM_ATTRIBUTES)
    private ArrayList<AttributePropertyDescription<?, NavigationMenuItemContext>> properties;
    @Inject
    private NavigationSettingsMessages messages;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private PlaceController placeController;

    /**
     * These fields are set only in onBind. refreshDisplay dereferences the toolbar, the button
     * presenters and the context, so it must not run before binding.
     */
    private ToolBarDisplayMediator toolBar;
    private NavigationMenuItemContext context;
    private ButtonPresenter enableButtonPresenter;
    private ButtonPresenter disableButtonPresenter;
    private NavigationSettingsCommandParam refreshParam;
    private NavigationSettingsCommandParam deleteParam;

    /**
     * Shared by the switch-on, switch-off and edit buttons through refreshParam.
     */
    private final AsyncCallback<NavigationSettings> refreshCallback =
        new SafeBasicCallback<NavigationSettings>()
    {
        @Override
        protected void handleSuccess(NavigationSettings settings)
        {
            refreshParam.setSettings(settings);
            deleteParam.setSettings(settings);
            context.setSettings(settings);

            // The item is found again by its code in the returned settings, so the context and
            // parameters point to the instance inside the new settings object rather than the old
            // one.
            MenuItem item = settings.findMenuItem(context.getItem().getCode());
            // Both parameters are updated so that later commands from any button send the current
            // settings and item, not the ones captured in onBind.
            refreshParam.setValue(item);
            deleteParam.setValue(item);
            context.setItem(item);

            // Redraw after the context changes, so the property values and switch button
            // visibility reflect the new item.
            refreshDisplay();
        }

    };

    private final AsyncCallback<NavigationSettings> deleteCallback =
            new BasicCallback<NavigationSettings>()
    {
        @Override
        protected void handleSuccess(NavigationSettings settings)
        {
            // A null result leaves the form open and bound.
            if (settings != null)
            {
                // Unbind before leaving so the presenter's toolbar and handlers are released
                // before the place changes.
                unbind();
                // Returns to the interface settings place, passing the "navigation" argument.
                placeController.goTo(new InterfaceSettingsPlace("navigation"));
            }
        }

    };

    /**
     * Конструктор.
     * @param display дисплей со свойствами
     * @param eventBus eventBus
     */
    @Inject
    public NavigationMenuItemAttributesPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Установить параметры пункта меню
     * @param context параметры пункта меню
     */
    public void init (NavigationMenuItemContext context)
    {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Each description reads its own value from the whole context through its function.
        for (AttributePropertyDescription<?, NavigationMenuItemContext> propDesc: properties)
        {
            propDesc.setValue(context);
        }
        // Only one switch button is ever visible. For an enabled item, switch-on is hidden and
        // switch-off is shown; for a disabled item it is the reverse.
        if (context.getItem().isEnabled())
        {
            enableButtonPresenter.getDisplay().asWidget().setVisible(false);
            disableButtonPresenter.getDisplay().asWidget().setVisible(true);
        }
        else{
            enableButtonPresenter.getDisplay().asWidget().setVisible(true);
            disableButtonPresenter.getDisplay().asWidget().setVisible(false);
        }
        // The toolbar is refreshed after the visibility changes so that its layout matches them.
        toolBar.refresh();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.menuElementAttributes());

        toolBar = new ToolBarDisplayMediator<NavigationSettingsCommandParam>(getDisplay().getToolBar());
        // Both parameters start from the same settings and item and differ only in their callback,
        // which decides what happens after a command succeeds.
        refreshParam = new NavigationSettingsCommandParam(context.getSettings(),
            context.getItem(), refreshCallback);
        deleteParam = new NavigationSettingsCommandParam(context.getSettings(),
                context.getItem(), deleteCallback);
        // The two switch buttons share the "switch" code and refreshParam; they differ by the
        // command they run.
        enableButtonPresenter = buttonFactory.create("switch", cmessages.switchOn(),
            "enableMenuItemCommand", refreshParam);
        disableButtonPresenter = buttonFactory.create("switch", cmessages.switchOff(),
                "disableMenuItemCommand", refreshParam);
        toolBar.add(enableButtonPresenter);
        toolBar.add(disableButtonPresenter);
        toolBar.add(buttonFactory.create("edit", cmessages.edit(),
                "editMenuItemCommand", refreshParam));
        toolBar.add(buttonFactory.create("del", cmessages.delete(),
                "deleteMenuItemCommand", deleteParam));
        toolBar.bind();
        // Properties are added in list order, so the order of the provider's list is the order on
        // the form.
        for (AttributePropertyDescription<?, NavigationMenuItemContext> propDesc: properties)
        {
            getDisplay().add(propDesc.getProperty(), propDesc.getDebugId());
        }
    }
}
