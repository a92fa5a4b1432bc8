/*
 * Data access for root objects: creation by title and lookup.
 */
package ru.weldalix.core.server.bo.root;

import ru.weldalix.core.server.bo.IDao;

public interface RootDao extends IDao<Root>
{
    Root create(String title);

    Root getCoreRoot();
}
