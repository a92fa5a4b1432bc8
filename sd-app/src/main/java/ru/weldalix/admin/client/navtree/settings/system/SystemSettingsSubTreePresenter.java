/*
 * Builds the system settings sub-menu under one root node. Each system setting the registry
 * returns becomes a child, except entries whose place is a mail or scripts-and-modules place.
 * Those become branch nodes whose children come from the registry's mail or script lists. Nodes
 * are always appended, so the menu keeps the registry's order.
 */
package ru.weldalix.admin.client.navtree.settings.system;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.ITreeItem;
import com.google.inject.Inject;

import ru.weldalix.admin.client.SystemSettingsPlace;
import ru.weldalix.admin.client.navtree.settings.AdminSettingsSubTreePresenter;
import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.admin.client.settings.SettingsRegistry;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;
import ru.weldalix.metainfoadmin.client.mail.MailPlace;
import ru.weldalix.metainfoadmin.client.script.ScriptsAndModulesPlace;

/**
 * Подменю "Настройки" в настройках
 *
 */
public class SystemSettingsSubTreePresenter extends AdminSettingsSubTreePresenter<SystemSettingsSubNTree>
{
    /**
     * Injected separately and hides the inherited registry field; every method here reads this
     * one.
     */
    @Inject
    SettingsRegistry settingsRegistry;

    @Inject
    public SystemSettingsSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        ITreeItem settingsItem = addRootItem(messages.menuItemSettings(), SystemSettingsPlace.INSTANCE,
            "systemSettings");

        for (SettingsItem item : settingsRegistry.getSystemSettings())
        {
            // Checked by place type, so the mail entry's own item is not added; a freshly built
            // branch node takes its position in the order.
            if (item.getPlace() instanceof MailPlace)
            {
                fillMailSettingsItems(settingsItem);
            }
            else if (item.getPlace() instanceof ScriptsAndModulesPlace)
            {
                fillScriptsAndModules(settingsItem);
            }
            else
            {
                addTreeItem(item, settingsItem, settingsItem.getChildCount(), item.getTitle(), item.getPlace());
            }
        }

    }

    private void fillMailSettingsItems(ITreeItem root)
    {
        // The branch node gets no settings item, only the mail title and a new mail place; its
        // filtered children are appended in order.
        ITreeItem settingsItem = addTreeItem(null, root, root.getChildCount(), messages.mail(), new MailPlace());

        for (SettingsItem item : settingsRegistry.getMailSettings())
            addTreeItem(item, settingsItem, settingsItem.getChildCount(), item.getTitle(), item.getPlace());
    }

    private void fillScriptsAndModules(ITreeItem root)
    {
        // Same shape as the mail branch: it has no settings item, and its children are the script
        // entries, which the registry does not filter.
        ITreeItem settingsItem = addTreeItem(null, root, root.getChildCount(), messages.scriptsAndModules(), new ScriptsAndModulesPlace());

        for (SettingsItem item : settingsRegistry.getScriptSettings())
            addTreeItem(item, settingsItem, settingsItem.getChildCount(), item.getTitle(), item.getPlace());
    }
}
