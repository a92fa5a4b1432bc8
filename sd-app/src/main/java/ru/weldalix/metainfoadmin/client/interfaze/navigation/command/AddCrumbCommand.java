/*
 * Opens the breadcrumb form in add mode. Each execute fetches a CrumbFormPresenter for the
 * ObjectFormAdd variant from the injected provider, initialises it with the settings, the
 * parameter's crumb and its callback, and then binds it. The trailing true given to init is the
 * only difference from EditCrumbCommand, which passes false to the same presenter type. The
 * command makes no server call and never invokes the callback itself; both are left to the
 * presenter.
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
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.CrumbFormPresenter;

/**
 * Комманда добавления крошки.
 */
public class AddCrumbCommand extends BaseCommandImpl<Crumb, NavigationSettings>
{
    /**
     * Fixed identifier for this command. Unlike EditCrumbCommand, it is a literal and is not
     * derived from the class name.
     */
    public static final String ID = "addCrumbCommand";

    /**
     * Провайдер окно с формой добавления крошки
     */
    @Inject
    Provider<CrumbFormPresenter<ObjectFormAdd>> addCrumbFormProvider;

    /**
     * <p>Constructor for AddCrumbCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam} object.
     */
    @Inject
    public AddCrumbCommand(@Assisted BreadCrumbCommandParam param)
    {
        // The assisted parameter is handed to the base class. execute below works on the argument
        // it is given instead.
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<Crumb, NavigationSettings> param)
    {
        // The cast requires a BreadCrumbCommandParam, and any other CommandParam subtype throws
        // ClassCastException. Unlike the delete commands, the argument is not passed through
        // prepareParam.
        BreadCrumbCommandParam p = (BreadCrumbCommandParam)param;
        // The presenter is fetched from the provider on every execute rather than held in a field.
        final CrumbFormPresenter<ObjectFormAdd> presenter = this.addCrumbFormProvider.get();
        // true selects add mode for the shared crumb form. The edit command passes false here.
        presenter.init(p.getSettings(), p.getValue(), p.getCallback(), true);
        // init runs before bind, the same order that every form-opening command here uses.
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
        // Multi-image code for the base class. It matches the add icon returned by getIcon.
        return "add";
    }

}
