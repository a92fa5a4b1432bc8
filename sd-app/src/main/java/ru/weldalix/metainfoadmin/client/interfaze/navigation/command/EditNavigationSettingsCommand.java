/*
 * Saves the navigation settings' visibility flags through a presenter-backed command. getPresenter
 * hands out an EditNavigationSettingsFormPresenter from the provider. onExecute sends only the
 * top-menu, left-menu and breadcrumb visibility flags of the settings it receives, inside an
 * EditNavigationSettingsMenuVisibilityAction. The server result is relayed to the given callback
 * decorator.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.EditNavigationSettingsMenuVisibilityAction;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.EditNavigationSettingsFormPresenter;

/**
 * The input value, the presenter's value and the result type are all NavigationSettings.
 */
public class EditNavigationSettingsCommand extends
        PresenterCommandImpl<NavigationSettings, NavigationSettings, NavigationSettings>
{
    /**
     * The literal equals the class's simple name but is written out rather than derived.
     */
    public static final String ID = "EditNavigationSettingsCommand";
    @Inject
    DispatchAsync dispatch;

    @Inject
    Provider<EditNavigationSettingsFormPresenter> editFormProvider;

    @Inject
    public EditNavigationSettingsCommand(@Assisted CommandParam<NavigationSettings, NavigationSettings> param)
    {
        // Unlike the other commands here, it accepts any CommandParam over NavigationSettings, not
        // a specific subtype.
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    /** {@inheritDoc} */
    @Override
    public void onExecute(NavigationSettings settings,
            CallbackDecorator<NavigationSettings, NavigationSettings> callback)
    {
        // Only the three visibility booleans travel to the server. Menu items, crumbs and other
        // settings fields are not part of this request.
        this.dispatch.execute(new EditNavigationSettingsMenuVisibilityAction(settings.isShowTopMenu(), settings
                .isShowLeftMenu(), settings.isShowBreadCrumb()), new SimpleResultCallbackDecorator<>(
                callback));
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    /** {@inheritDoc} */
    @Override
    protected CallbackPresenter<NavigationSettings, NavigationSettings> getPresenter(NavigationSettings value)
    {
        // The value argument is ignored, and the presenter is fetched from the provider on every
        // call.
        return this.editFormProvider.get();
    }

}
