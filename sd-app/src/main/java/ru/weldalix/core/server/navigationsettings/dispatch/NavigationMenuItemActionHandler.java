/*
 * Base for handlers that change the menu tree. executeInTransaction loads the stored settings,
 * runs the subclass's validateSettings and then processAction on the same object. It saves the
 * result to the storage service and then the metainfo service, and answers with a
 * GetNavigationSettingsAction dispatch. The helpers walk the tree by lists of codes, where null
 * stands for the root whose children are the top menu items.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationSettingsAction;
import ru.weldalix.metainfo.server.MetainfoService;

public abstract class NavigationMenuItemActionHandler<T extends Action<SimpleResult<NavigationSettings>>> extends
    TransactionalActionHandler<T, SimpleResult<NavigationSettings>>
{

    @Inject
    protected MetainfoService service;

    @Inject
    protected Dispatch dispatch;
    @Inject
    protected MessageFacade  messages;
    @Inject
    protected NavigationSettingsStorageService storageService;

    @Override
    public SimpleResult<NavigationSettings> executeInTransaction(T action, ExecutionContext context)
        throws DispatchException
    {
        NavigationSettingsValue settings = service.getNavigationSettings();
        // Validation runs before any change, so a failed check throws before anything is modified
        // or saved.
        validateSettings(action, settings);
        processAction(settings, action);
        storageService.saveSettings(settings);
        service.saveNavigationSettings(settings);
        return dispatch.execute(new GetNavigationSettingsAction());
    }

    protected abstract void processAction(NavigationSettingsValue settings, T action);

    protected abstract void validateSettings(T action, NavigationSettingsValue settings);

    /**
     * Returns the first child of parent whose code matches, or null if there is none. The raw
     * Predicate cast lets HasCodeFilter run over MenuItemValue elements.
     */
    @SuppressWarnings("unchecked")
    protected MenuItemValue findChild(MenuItemValue parent, String code, NavigationSettingsValue settings)
    {
        return Iterables.find(getChildren(parent, settings),
            (Predicate)new HasCode.HasCodeFilter(code), null);
    }

    /**
     * Follows the path one code at a time from the root, so ["a","b"] finds top item "a" and then
     * its child "b". An empty path returns null, meaning the root. Callers check the path with
     * validateParent first.
     */
    protected MenuItemValue findMenuItem(LinkedList<String> path, NavigationSettingsValue settings)
    {
        MenuItemValue result = null;
        for (String code : path)
        {
            result = findChild(result, code, settings);
        }
        return result;
    }

    /**
     * A parent without a children list gets a new empty list that is not stored on the parent.
     */
    protected List<MenuItemValue> getChildren(MenuItemValue parent, NavigationSettingsValue settings)
    {
        if (parent == null)
        {
            return settings.getTopMenuItems();
        }
        return parent.getChildren() != null ? parent.getChildren() : Lists.<MenuItemValue> newArrayList();
    }

    /**
     * Throws the item-absent message when parent has no child with the code.
     */
    protected void validateItem(MenuItemValue parent, String code, NavigationSettingsValue settings)
    {
        MenuItemValue item = findChild(parent, code, settings);
        if (item == null)
        {
            throw new FxException(messages.getMessage("DeleteNavigationMenuItem.itemIsAbsent", code));
        }
    }

    /**
     * Walks the path like findMenuItem, but throws as soon as a step finds nothing, naming the
     * missing code. It returns the final parent, or null for an empty path.
     */
    protected MenuItemValue validateParent(List<String> path, NavigationSettingsValue settings)
    {
        MenuItemValue item = null;
        for (String code : path)
        {
            item = findChild(item, code, settings);
            if (item == null)
            {
                throw new FxException(messages.getMessage(
                    "DeleteNavigationMenuItem.parentItemIsAbsent", code));
            }
        }
        return item;
    }

}
