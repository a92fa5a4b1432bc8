package net.customware.gwt.dispatch.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;

/**
 * Elements of the Batch group of actions make it possible to combine several actions into one, avoiding the cost of
 * additional server requests. This Batch action acts as a container for other actions. Exception handling is
 * specified by the OnException value of the batch.
 * 
 */
public class BatchAction
    implements Action<BatchResult>
{
    // Enums
    //------------------------------------------------------------

    public static enum OnException implements IsSerializable
    {
        /**
         * Set per batch to choose how a failing action affects the rest of the batch.
         */
        CONTINUE, ROLLBACK
    }

    // Fields
    //------------------------------------------------------------

    private OnException onException;
    /**
     * Concrete ArrayList keeps GWT RPC from generating serializers for every List implementation.
     */
    private ArrayList<Action<?>> actions;

    // Constructors
    //------------------------------------------------------------

    public BatchAction(OnException onException, Action<?>... actions)
    {
        // A null varargs array throws NullPointerException here.
        this(onException, Arrays.asList(actions));
    }

    public BatchAction(OnException onException, List<Action<?>> actions)
    {
        this.onException = onException;
        this.actions = CollectionUtils.asArrayList(actions);
    }

    /** Used for GWT Serialization */
    BatchAction()
    {
    }

    // Accessors
    //------------------------------------------------------------

    public List<Action<?>> getActions()
    {
        // Returns the internal list itself, so changes made by callers alter this batch.
        return this.actions;
    }

    public OnException getOnException()
    {
        return this.onException;
    }

    // Object Implementation
    //------------------------------------------------------------

    @Override
    public String toString()
    {
        return "BatchAction [onException=" + getOnException() + ", actions=" + getActions() + "]";
    }
}
