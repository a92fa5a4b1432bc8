/*
 * Payload-free GWT event announcing that a tree searcher has finished searching or resetting. The
 * single static TYPE serves both getType and getAssociatedType, so registration and firing match.
 */
package ru.weldalix.core.client.tree.dto.searcher;

import com.google.gwt.event.shared.GwtEvent;

public class TreeSearcherReadyEvent extends GwtEvent<TreeSearcherReadyEventHandler>
{
    private static final Type<TreeSearcherReadyEventHandler> TYPE = new Type<TreeSearcherReadyEventHandler>();

    public static Type<TreeSearcherReadyEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<TreeSearcherReadyEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(TreeSearcherReadyEventHandler handler)
    {
        handler.onTreeSearcherReady(this);
    }

}
