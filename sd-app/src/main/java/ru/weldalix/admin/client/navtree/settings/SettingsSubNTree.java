package ru.weldalix.admin.client.navtree.settings;

import ru.weldalix.core.client.menu.subtree.SubNTree;

/**
 * Базовый тип настроек
 *
 */
public interface SettingsSubNTree extends SubNTree
{
}
