package ru.weldalix.dynaform.client.navtree.favorite;

import ru.weldalix.core.client.menu.subtree.SubNTree;

/**
 * Маркерный интерфейс для реализации Guice-провайдера объекта у дерева.
 */
public interface FavoriteSubNTree extends SubNTree
{
}
