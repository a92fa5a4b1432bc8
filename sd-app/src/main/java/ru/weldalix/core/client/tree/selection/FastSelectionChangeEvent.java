/*
 * GWT event that carries a tree's selected DtObject values and a text message describing them.
 * Dispatching it calls the handler's onIndeterminatedSelectionChange with the event.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;

public class FastSelectionChangeEvent extends GwtEvent<FastSelectionChangeHandler>{

    /**
     * One type instance is shared by every event of this class, so handlers registered under
     * getType receive each fired event.
     */
    private static final Type<FastSelectionChangeHandler> TYPE = new Type<FastSelectionChangeHandler>();
    private final String treeValueMessage;
    private final List<DtObject> treeValue;

    /**
     * Get the event type.
     *
     * @return the handler type
     */
    public static Type<FastSelectionChangeHandler> getType()
    {
        return TYPE;
    }

    public FastSelectionChangeEvent(String treeValueMessage, List<DtObject> treeValue)
    {
        this.treeValueMessage = treeValueMessage;
        // The list is kept by reference, so changes the sender makes to it later are visible to
        // handlers.
        this.treeValue = treeValue;
    }

    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<FastSelectionChangeHandler> getAssociatedType()
    {
        return TYPE;
    }

    public List<DtObject> getTreeValue()
    {
        return treeValue;
    }

    public String getTreeValueMessage()
    {
        return treeValueMessage;
    }

	@Override
	protected void dispatch(FastSelectionChangeHandler handler) {
		handler.onIndeterminatedSelectionChange(this);
	}

}
