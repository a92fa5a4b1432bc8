package ru.weldalix.dynaform.client.navtree.coreroot;

import ru.weldalix.core.client.menu.subtree.SubNTree;

/**
 * Маркерный интерфейс для реализации Guice-провайдера объекта у дерева.
 */
public interface CoreRootSubNTree extends SubNTree
{
}
