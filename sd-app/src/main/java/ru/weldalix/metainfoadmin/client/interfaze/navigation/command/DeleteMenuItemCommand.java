/*
 * Deletes a navigation menu item after the user confirms, and warns about every descendant that
 * goes with it. execute prepares the parameter and opens a question dialog that names the item,
 * with extra text listing all descendant titles. On YES the item is unlinked from its parent's
 * children, or from the settings' top-level list, before a DeleteNavigationMenuItemAction with the
 * item's stored path and code is dispatched. Any other answer sends null to the callback. The
 * local tree is therefore changed before the server request goes out.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.LinkedList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.DeleteNavigationMenuItemAction;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

/**
 * Комманда удаления пункта меню.
 */
public class DeleteMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{
    public static final String ID = "deleteMenuItemCommand";
    /**
     * Shows the confirmation dialog.
     */
    @Inject
    private Dialogs dialogs;
    /**
     * Supplies the generic confirm-delete caption and question template.
     */
    @Inject
    private CommonMessages cmessages;
    /**
     * Supplies the menu-element label and the descendant-list wrapper text.
     */
    @Inject
    private NavigationSettingsMessages messages;
    /**
     * Sends the delete action to the server.
     */
    @Inject
    private DispatchAsync dispatch;

    /**
     * <p>Constructor for DeleteMenuItemCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    @Inject
    public DeleteMenuItemCommand(@Assisted NavigationSettingsCommandParam param)
    {
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> param)
    {
        // The prepared parameter is held final for use inside the dialog callback.
        final NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)prepareParam(param);
        // additionalInfo returns null for a leaf item, and that null is passed to this
        // four-argument question overload as is.
        this.dialogs.question(this.cmessages.confirmDelete(), question(p), additionalInfo(p),
                new DialogCallback()
                {
                    @Override
                    public void handleSuccess(Dialogs.DialogResult result)
                    {
                        result.getWidget().hide();
                        // The dialog is already hidden at this point, and any button other than
                        // YES counts as cancel.
                        if (Dialogs.Buttons.YES.equals(result.getButtons()))
                            yesDelete(p);
                        else
                            cancelDelete(p);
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
     * <p>additionalInfo.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     * @return a {@link java.lang.String} object.
     */
    protected String additionalInfo(NavigationSettingsCommandParam param)
    {
        // Requires a non-null value whose children collection is non-null.
        final MenuItem item = param.getValue();
        // A leaf item gets no extra text, and null is returned rather than an empty string.
        if (item.getChildren().isEmpty())
            return null;
        final StringBuilder sb = new StringBuilder("<br>");
        // Breadth-first walk over all descendants, using the list as a FIFO queue: poll takes from
        // the head and addAll appends at the tail. For children A (which has child C) and B, the
        // text becomes <br>'A'<br>'B'<br>'C'<br>, one level at a time.
        final LinkedList<MenuItem> q = new LinkedList<MenuItem>();
        q.addAll(item.getChildren());
        while (!q.isEmpty())
        {
            final MenuItem i = q.poll();
            // Each title is wrapped in single quotes and followed by an HTML line break, so each
            // name sits on its own <br>-separated line.
            sb.append('\'').append(i.getTitle()).append("'<br>");
            q.addAll(i.getChildren());
        }
        // The builder is handed to the message method, which wraps the list in the localised
        // explanation.
        return this.messages.additionalDeleteMenuItemInfo(sb);
    }

    /**
     * <p>cancelDelete.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    protected void cancelDelete(NavigationSettingsCommandParam param)
    {
        // Cancellation is reported as success with null. Unlike DeleteCrumbCommand, this uses the
        // callback of the parameter passed in.
        param.getCallback().onSuccess(null);
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    /**
     * <p>question.</p>
     *
     * @param p a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     * @return a {@link java.lang.String} object.
     */
    protected String question(NavigationSettingsCommandParam p)
    {
        // Fills the generic confirmation template with the menu-element label and the item's
        // title. It requires a non-null value.
        return this.cmessages.confirmDeleteQuestion(this.messages.menuElement(), p.getValue().getTitle());
    }

    /**
     * <p>yesDelete.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    protected void yesDelete(NavigationSettingsCommandParam param)
    {
        final MenuItem item = param.getValue();
        // An item with a parent is removed from that parent's children. An item without one is
        // removed from the settings' top-level menu list.
        if (item.getParent_2() != null)
            item.getParent_2().getChildren().remove(item);
        else
            param.getSettings().getTopMenuItems().remove(item);
        final DeleteNavigationMenuItemAction action = new DeleteNavigationMenuItemAction();
        // The server path is read from the settings' path map by the item's code and raw-cast to
        // LinkedList.
        action.setPathToMenuItem((LinkedList)param.getSettings().getMenuItemPaths().get(item.getCode()));
        action.setMenuItemCode(item.getCode());
        // The server outcome goes to the passed parameter's callback through the decorator.
        this.dispatch.execute(action, new SimpleResultCallbackDecorator<>(param.getCallback()));
    }

}
