/*
 * Opens the menu-item form in edit mode. Each execute fetches a MenuItemFormPresenter typed with
 * ObjectFormEdit, initialises it with the settings, the item being edited and the callback, and
 * binds it. The only difference from AddMenuItemCommand is this form type argument, because init
 * takes no mode flag. The command makes no server call itself.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.MenuItemFormPresenter;

/**
 * Комманда редактирования пункта меню.
 */
public class EditMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{
    /**
     * Fixed identifier for this command.
     */
    public static final String ID = "editMenuItemCommand";

    /**
     * Провайдер окно с формой редактирования пункта меню
     */
    @Inject
    Provider<MenuItemFormPresenter<ObjectFormEdit>> editMenuItemFormProvider;

    /**
     * <p>Constructor for EditMenuItemCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    @Inject
    public EditMenuItemCommand(@Assisted NavigationSettingsCommandParam param)
    {
        // The assisted parameter goes to the base class.
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> param)
    {
        // The cast requires a NavigationSettingsCommandParam and skips prepareParam.
        NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)param;
        // The ObjectFormEdit type argument is what separates this presenter from the add variant.
        final MenuItemFormPresenter<ObjectFormEdit> presenter = this.editMenuItemFormProvider.get();
        // Same three-argument init as the add command. The value here is the item being edited.
        presenter.init(p.getSettings(), p.getValue(), p.getCallback());
        // Binding follows init so the presenter has its data first.
        presenter.bind();
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        // Shared edit icon, consistent with the "edit" multi-image code.
        return WidgetResources.INSTANCE.editIcon();
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
