/*
 * Switches a menu item and its whole subtree off. execute first sets enabled to false on the item
 * and, recursively, on every descendant in the local settings tree. It then dispatches a
 * SwitchNavigationMenuItemAction with enabled false, the item's stored path and its code; only
 * that one item's code is sent. isPossible limits the command to MenuItem inputs that are
 * currently enabled.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.LinkedList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.SwitchNavigationMenuItemAction;

/**
 * Комманда деактивации пункта меню.
 */
public class DisableMenuItemCommand extends BaseCommandImpl<MenuItem, NavigationSettings>
{
    public static final String ID = "disableMenuItemCommand";
    /**
     * Sends the switch action to the server.
     */
    @Inject
    private DispatchAsync dispatch;

    /**
     * <p>Constructor for DisableMenuItemCommand.</p>
     *
     * @param param a {@link ru.weldalix.metainfoadmin.client.interfaze.navigation.command.NavigationSettingsCommandParam} object.
     */
    @Inject
    public DisableMenuItemCommand(@Assisted NavigationSettingsCommandParam param)
    {
        super(param);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(CommandParam<MenuItem, NavigationSettings> cparam)
    {
        // The argument is passed through prepareParam before it is cast and used.
        final NavigationSettingsCommandParam p = (NavigationSettingsCommandParam)prepareParam(cparam);
        // The local subtree is disabled before the request is built, so the in-memory settings
        // already show the change while the call is pending.
        disableItem(p.getValue());
        final SwitchNavigationMenuItemAction action = new SwitchNavigationMenuItemAction();
        // The path is read from the settings' map by the item's code and raw-cast to LinkedList,
        // as the delete command does.
        action.setPathToMenuItem((LinkedList)p.getSettings().getMenuItemPaths().get(p.getValue().getCode()));
        // false here is what makes this a disable rather than an enable switch.
        action.setEnabled(false);
        action.setMenuItemCode(p.getValue().getCode());
        // The result goes to the constructor-time parameter's callback, not the one in p.
        this.dispatch.execute(action, new SimpleResultCallbackDecorator<>(this.param.getCallback()));
    }

    /** {@inheritDoc} */
    @Override
    public ImageResource getIcon()
    {
        // No image resource is supplied, so the command relies only on its "off" multi-image code.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPossible(Object input)
    {
        // Any input that is not a MenuItem, including null, makes the command unavailable.
        if (!(input instanceof MenuItem))
            return false;
        final MenuItem item = (MenuItem)input;
        // An already disabled item does not qualify, so the command is offered only when it would
        // change the item's state.
        return item.isEnabled();
    }

    /** {@inheritDoc} */
    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }

    /**
     * Depth-first recursion, so each level of nesting adds one stack frame.
     */
    private void disableItem(MenuItem item)
    {
        item.setEnabled(false);
        for (final MenuItem child : item.getChildren())
            disableItem(child);
    }

}
