package ru.weldalix.admin.client.navtree.settings.process;

import ru.weldalix.admin.client.navtree.settings.SettingsSubNTree;

/**
 * Подменю "Бизнес процессы" настройки
 *
 */
public interface ProcessSettingsSubNTree extends SettingsSubNTree
{
}
