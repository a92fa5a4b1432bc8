package ru.weldalix.admin.client.navtree.metainfo.metaclass;

import ru.weldalix.admin.client.navtree.metainfo.MetainfoSubNTree;

/**
 * Type parameter that ties the content factory and presenter of the class subtree together; it
 * adds nothing of its own.
 */
public interface MetaClassSubNTree extends MetainfoSubNTree {
	//Marker interface, default values are good for us, no methods for override
}
