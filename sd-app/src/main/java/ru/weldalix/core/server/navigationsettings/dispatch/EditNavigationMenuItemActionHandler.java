/*
 * Creates a menu item or edits an existing one, and may move it under another parent.
 * validateSettings checks that the old parent, the item itself (for edits only) and any changed
 * new parent still exist. processAction maps the client item onto a fresh or stored MenuItemValue
 * and rejects chapters nested too deeply. It then appends the item, replaces it in place, or takes
 * it from the old parent and appends it to the new one.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.dispatch.EditNavigationMenuItemAction;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Обработчик действий редактирования пункта меню
 */
@Component
public class EditNavigationMenuItemActionHandler extends
    NavigationMenuItemActionHandler<EditNavigationMenuItemAction>
{
    @Inject
    private MappingService mappingService;
    @Inject
    private MetainfoUtils metainfoUtils;

    @Override
    protected void processAction(NavigationSettingsValue settings, EditNavigationMenuItemAction action)
    {
        // For an edit, the mapping target is the stored child found by getMenuItem, so its fields
        // are overwritten in place. For a new item, the target is a blank MenuItemValue.
        MenuItemValue item = mappingService.transform(action.getItem(), getMenuItem(settings, action));

        if (action.isNew())
        {
            MenuItemValue parent = findMenuItem(action.getNewPath(), settings);
            if (action.getItem().getType() == MenuItem.MenuItemType.chapter)
            {
                validateChapterNesting(action, parent);
            }
            getChildren(parent, settings).add(item);
            return;
        }

        MenuItemValue oldMenuItemParent = findMenuItem(action.getPathToMenuItem(), settings);
        MenuItemValue newMenuItemParent = findMenuItem(action.getNewPath(), settings);

        if (action.getItem().getType() == MenuItem.MenuItemType.chapter)
        {
            validateChapterNesting(action, newMenuItemParent);
        }

        // Parents are compared by reference. findMenuItem returns the stored objects, so the same
        // path yields the same instance, and two empty paths both give null (the top level).
        if (oldMenuItemParent == newMenuItemParent)
        {
            int index = getChildren(oldMenuItemParent, settings).indexOf(item);
            if (index == -1)
            {
                throw new FxException(messages.getMessage("DeleteNavigationMenuItem.itemIsAbsent",
                    action.getMenuItemCode()));
            }
            getChildren(oldMenuItemParent, settings).set(index, item);
        }
        else
        {
            // A move appends the item as the last child of the new parent, so its old position
            // among siblings is not kept.
            getChildren(oldMenuItemParent, settings).remove(item);
            getChildren(newMenuItemParent, settings).add(item);
        }

    }

    @Override
    protected void validateSettings(EditNavigationMenuItemAction action, NavigationSettingsValue settings)
    {
        // Проверить, не был ли удален родитель и сам объект, и существует ли новый родитель
        MenuItemValue parent = validateParent(action.getPathToMenuItem(), settings);
        if (!action.isNew())
        {
            validateItem(parent, action.getMenuItemCode(), settings);
        }
        // When the paths are equal, the new parent is the one already checked by validateParent on
        // the old path.
        if (!ObjectUtils.equals(action.getPathToMenuItem(), action.getNewPath()))
        {
            validateParent(action.getNewPath(), settings);
        }
    }

    /**
     * Supplies the object the mapping writes into. For a new item it is a fresh instance.
     * Otherwise it is the stored child with the action's code under the old path, which
     * validateItem has already required to exist.
     */
    private MenuItemValue getMenuItem(NavigationSettingsValue settings, EditNavigationMenuItemAction action)
    {
        if (action.isNew())
        {
            return new MenuItemValue();
        }
        MenuItemValue oldMenuItemParent = findMenuItem(action.getPathToMenuItem(), settings);
        return findChild(oldMenuItemParent, action.getMenuItemCode(), settings);
    }

    /** Валидирует добавление в главу такой главы. */
    private void validateChapterNesting(EditNavigationMenuItemAction action, MenuItemValue parent)
    {
        // Collects the chapters among the edited item's direct children by composing the type
        // extractor with an equality test against chapter.
        final Collection<MenuItem> chapterChildren = FunctionalIterables.make(action.getItem().getChildren())
            .filter(Predicates.compose(Predicates.equalTo(MenuItem.MenuItemType.chapter), MenuItem.TYPE_EXTRACTOR))
            .toSet();
        final boolean hasChapterChildren = !chapterChildren.isEmpty();

        // The size of the new path is the number of ancestors the chapter will have. With two or
        // more ancestors it is always rejected, naming the parent. With exactly one ancestor it is
        // rejected only if the chapter has child chapters. For example, path ["a"] with a chapter
        // child fails, path ["a"] with only plain children passes, and an empty path always
        // passes.
        if (action.getNewPath().size() >= 2)
        {
            throw new FxException(messages.getMessage(
                "EditNavigationMenuItemActionHandler.validateChapterNesting2",
                metainfoUtils.getLocalizedValue(parent.getTitle_3())));
        }
        else if (action.getNewPath().size() == 1 && hasChapterChildren)
        {
            throw new FxException(messages.getMessage(
                "EditNavigationMenuItemActionHandler.validateChapterNesting1", action.getItem().getTitle()));
        }
    }

}
