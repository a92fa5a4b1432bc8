/*
 * Memberless sub-tree type that identifies the catalogs sub-tree module.
 */
package ru.weldalix.admin.client.navtree.metainfo.catalog;

import ru.weldalix.admin.client.navtree.metainfo.MetainfoSubNTree;

public interface CatalogSubNTree extends MetainfoSubNTree
{

}
