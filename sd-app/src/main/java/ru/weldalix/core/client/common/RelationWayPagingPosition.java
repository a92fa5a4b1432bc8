/*
 * A mutable, GWT-serializable pair of a paging offset and a more-data flag, kept for each relation
 * way in paged related-object requests.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.user.client.rpc.IsSerializable;

public class RelationWayPagingPosition implements IsSerializable
{

    /**
     * A new instance starts at position 0 with hasMore true.
     */
    int position = 0;
    
    boolean hasMore = true;

    public int getPosition()
    {
        return position;
    }

    public boolean hasMore()
    {
        return hasMore;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }    
    
}
