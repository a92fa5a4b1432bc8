package ru.weldalix.dynaform.client.navtree.history;

import ru.weldalix.core.client.menu.subtree.SubNTree;

/**
 * Маркерный интерфейс для возможности подключения разных дочерних деревьев истории
 */
public interface HistorySubNTree extends SubNTree
{
}
