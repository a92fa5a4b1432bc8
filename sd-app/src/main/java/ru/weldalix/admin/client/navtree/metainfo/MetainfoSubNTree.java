/*
 * Memberless sub-tree type that bounds the metainfo presenters' type parameter.
 */
package ru.weldalix.admin.client.navtree.metainfo;

import ru.weldalix.core.client.menu.subtree.SubNTree;

public interface MetainfoSubNTree extends SubNTree
{

}
