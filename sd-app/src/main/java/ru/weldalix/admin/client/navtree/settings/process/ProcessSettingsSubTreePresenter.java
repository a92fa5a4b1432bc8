/*
 * Builds the business-process settings sub-menu. After the inherited binding it adds one root node
 * and appends under it every process setting that the registry's filter keeps, in registry order.
 */
package ru.weldalix.admin.client.navtree.settings.process;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Inject;

import ru.weldalix.admin.client.ProcessSettingsPlace;
import ru.weldalix.admin.client.navtree.settings.AdminSettingsSubTreePresenter;
import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;

/**
 * Подменю "Бизнес процессы" в настройках
 *
 */
public class ProcessSettingsSubTreePresenter extends AdminSettingsSubTreePresenter<ProcessSettingsSubNTree>
{
    @Inject
    public ProcessSettingsSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The returned root node is the parent for every entry added in the loop below.
        ITreeItem businessProcessSettingsItem = addRootItem(messages.menuItemBusinessProcessSettings(),
            ProcessSettingsPlace.INSTANCE, "businessProcessSettings");

        for (SettingsItem item : settingsRegistry.getProcessSettings())
        {
            // Passing the current child count as the index appends each entry, so three entries
            // land at 0, 1 and 2 in the order the registry returns them.
            addTreeItem(item, businessProcessSettingsItem, businessProcessSettingsItem.getChildCount(), item.getTitle(),
                item.getPlace());
        }
    }
}
