/*
 * Opens the menu-item form in add mode. Each execute takes a MenuItemFormPresenter typed with
 * ObjectFormAdd from the provider, passes it the settings, the parameter's menu item and the
 * callback, and binds it. init takes no mode flag here, unlike the crumb form, so add or edit is
 * set only by the presenter's type argument. Nothing is sent to the server by the command itself.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemFormPresenter;

/**
 * Комманда добавления пункта меню.
 */
public class AddMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{
    /**
     * Fixed identifier for this command.
     */
    public static final String ID = "addMenuItemCommand";

    /**
     * Провайдер окно с формой добавления пункта меню
     */
    @Inject
    Provider<MenuItemFormPresenter<ObjectFormAdd>> addMenuItemFormProvider;

    /**
     * <p>Constructor for AddMenuItemCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    @Inject
    public AddMenuItemCommand(@Assisted NavigationSettingsCommandParam param)
    {
        // The assisted parameter goes to the base class, while execute uses its own argument.
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> param)
    {
        // The cast requires a NavigationSettingsCommandParam. prepareParam is not applied, so the
        // argument is used exactly as given.
        final NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)param;
        // EditMenuItemCommand fetches the same presenter class with ObjectFormEdit. This type
        // argument is what makes this form an add form.
        final MenuItemFormPresenter<ObjectFormAdd> presenter = this.addMenuItemFormProvider.get();
        // The three-argument init carries no mode boolean, unlike CrumbFormPresenter.init.
        presenter.init(p.getSettings(), p.getValue(), p.getCallback());
        // Binding comes after init, so the presenter already has its settings, value and callback
        // when it binds.
        presenter.bind();
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.addIcon();
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        // Same "add" code as AddCrumbCommand, consistent with the add icon.
        return "add";
    }

}
