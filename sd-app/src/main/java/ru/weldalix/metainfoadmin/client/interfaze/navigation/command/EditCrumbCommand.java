/*
 * Opens the breadcrumb form in edit mode. Each execute fetches a CrumbFormPresenter for the
 * ObjectFormEdit variant, initialises it with the settings, the crumb to edit and the callback,
 * and binds it. It passes false where AddCrumbCommand passes true. The command itself sends
 * nothing to the server.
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
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.CrumbFormPresenter;

/**
 * Комманда редактирования крошки.
 */
public class EditCrumbCommand extends BaseCommandImpl<Crumb, NavigationSettings>
{
    /**
     * The ID is derived from the class's simple name, giving "EditCrumbCommand", so renaming the
     * class changes the ID.
     */
    public static final String ID = EditCrumbCommand.class.getSimpleName();

    /**
     * Провайдер окна с формой редактирования крошки
     */
    @Inject
    Provider<CrumbFormPresenter<ObjectFormEdit>> editCrumbFormProvider;

    /**
     * <p>Constructor for EditCrumbCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam} object.
     */
    @Inject
    public EditCrumbCommand(@Assisted BreadCrumbCommandParam param)
    {
        // The assisted parameter is handed to the base class. execute uses its own argument.
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<Crumb, NavigationSettings> param)
    {
        // Direct cast without prepareParam. A parameter that is not a BreadCrumbCommandParam
        // throws ClassCastException.
        BreadCrumbCommandParam p = (BreadCrumbCommandParam)param;
        final CrumbFormPresenter<ObjectFormEdit> presenter = this.editCrumbFormProvider.get();
        // false selects edit mode for the form that is shared with the add command.
        presenter.init(p.getSettings(), p.getValue(), p.getCallback(), false);
        presenter.bind();
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        // Uses the shared edit icon, matching the "edit" multi-image code below.
        return WidgetResources.INSTANCE.editIcon();
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
