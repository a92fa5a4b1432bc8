/*
 * Deletes a breadcrumb after the user confirms. execute prepares the parameter, builds a question
 * from the crumb's title through the helper and the crumb messages, and shows a yes/no dialog. The
 * dialog callback hides the dialog and then either dispatches a DeleteBreadCrumbAction carrying
 * the crumb or reports success with null. Both branches report to the callback of the parameter
 * given to the constructor, so the caller hears back whether the user confirmed or cancelled.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.DeleteBreadCrumbAction;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbHelper;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb.BreadCrumbMessages;

/**
 * Комманда удаления крошки.
 */
public class DeleteCrumbCommand extends BaseCommandImpl<Crumb, NavigationSettings>
{
    public static final String ID = "deleteCrumbCommand";

    /**
     * Supplies the crumb title that appears in the confirmation question.
     */
    @Inject
    private BreadCrumbHelper helper;

    /**
     * Shows the yes/no confirmation dialog.
     */
    @Inject
    private Dialogs dialogs;

    /**
     * Sends the delete action to the server asynchronously.
     */
    @Inject
    private DispatchAsync dispatch;

    /**
     * Supplies the generic confirm-delete caption for the dialog.
     */
    @Inject
    private CommonMessages cmessages;

    /**
     * Supplies the crumb-specific deletion question template.
     */
    @Inject
    private BreadCrumbMessages messages;

    /**
     * <p>Constructor for DeleteCrumbCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam} object.
     */
    @Inject
    public DeleteCrumbCommand(@Assisted BreadCrumbCommandParam param)
    {
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<Crumb, NavigationSettings> param)
    {
        // The prepared parameter is cast and held final so the anonymous dialog callback can use
        // it after the user answers.
        final BreadCrumbCommandParam p = (BreadCrumbCommandParam)prepareParam(param);
        this.dialogs.question(this.cmessages.confirmDelete(), question(p), new DialogCallback()
        {
            @Override
            public void handleSuccess(Dialogs.DialogResult result)
            {
                // The dialog is hidden before the branch, so it closes whichever button was
                // pressed.
                result.getWidget().hide();
                // Any button other than YES, not only NO, leads to the cancel path.
                if (Dialogs.Buttons.YES.equals(result.getButtons()))
                {
                    yesDelete(p);
                }
                else
                {
                    cancelDelete(p);
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    /**
     * <p>cancelDelete.</p>
     *
     * @param p a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam} object.
     */
    protected void cancelDelete(BreadCrumbCommandParam p)
    {
        // Cancellation is reported as success with a null result. It uses this.param, the
        // parameter given to the constructor, not the prepared p.
        this.param.getCallback().onSuccess(null);
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    /**
     * <p>yesDelete.</p>
     *
     * @param p a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.BreadCrumbCommandParam} object.
     */
    protected void yesDelete(BreadCrumbCommandParam p)
    {
        // Only the crumb travels in the action. No local settings object is edited here, unlike
        // menu-item deletion.
        final Crumb item = p.getValue();
        final DeleteBreadCrumbAction action = new DeleteBreadCrumbAction();
        action.setCrumb(item);
        // The decorator wraps the constructor-time callback, so the server outcome goes to that
        // caller even though the crumb came from p.
        this.dispatch.execute(action, new SimpleResultCallbackDecorator<>(this.param.getCallback()));
    }

    private String question(BreadCrumbCommandParam p)
    {
        // The title comes from the helper rather than directly from the crumb and is then inserted
        // into the localised question.
        final String title = helper.getCrumbTitle(p.getValue());
        return this.messages.deleteQuestion(title);
    }

}
