package ru.weldalix.admin.client.navtree.settings.system;

import ru.weldalix.admin.client.navtree.settings.SettingsSubNTree;

/**
 * Подменю "Настройки" администрирования
 *
 */
public interface SystemSettingsSubNTree extends SettingsSubNTree
{
}
