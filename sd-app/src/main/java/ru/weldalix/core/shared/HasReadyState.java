package ru.weldalix.core.shared;

/**
 * This interface is used by clients which haven't synchronous request-response model and which expect a client to start to do something immediately
 * when {@link #ready(IReadyCallback)} invoked or signal the client with some message if something gone wrong.<br>
 * <br>
 */
public interface HasReadyState
{
    /**
     * Marker interface for callback implementations.
     */
    public interface HasOwner
    {
        /**
         * Return an owner of implemented callback.
         * 
         * @return an owner of implemented callback
         */
        Object getOwner();
    }

    /**
     * Callback interface to be invoked when client enter ready state.
     */
    public interface IReadyCallback extends HasOwner
    {
        /**
         * Called when client enter ready state.
         */
        void onReady();
    }

    /**
     * Interface used to unregister a Synchronization callback.
     */
    interface SynchronizationCallbackRegistration
    {
        /**
         * Method used to unregister a Synchronization callback.
         */
        void unregister();
    }

    /**
     * Abstract callback class.
     * 
     */
    public static abstract class ReadyCallback implements IReadyCallback
    {
        /**
         * Callback owner.
         */
        private Object owner;

        /**
         * Constructor.
         * 
         * @param owner
         *            callback owner.
         */
        public ReadyCallback(Object owner)
        {
            // The owner is fixed at construction and may be null.
            this.owner = owner;
        }

        @Override
        public Object getOwner()
        {
            return owner;
        }

        /**
         * Callback implementation.
         */
        @Override
        public abstract void onReady();
    }

    /**
     * Abstract callback class.
     * 
     */
    public static abstract class SynchronizationCallback implements HasOwner
    {
        /**
         * Callback owner.
         */
        private Object owner;

        /**
         * Constructor.
         * 
         * @param owner
         *            callback owner.
         */
        public SynchronizationCallback(Object owner)
        {
            // The owner is fixed at construction and may be null.
            this.owner = owner;
        }

        /**
         * Callback on error.
         */
        public abstract void error();

        @Override
        public Object getOwner()
        {
            return owner;
        }

        /**
         * Callback called when we are moving from 'ready' state to 'not ready' state.
         */
        public abstract void notReady();

        /**
         * Callback called when to synhronization completed.
         */
        public abstract void ready();
    }

    /**
     * This method will be executed on client side after synchronization completed.
     * 
     * @param callback
     *            callback implementation
     */
    void ready(IReadyCallback callback);

    /**
     * This method used to register callback which would be called after unit is sleep and other units preempt this one.
     * 
     * @param callback
     *            new synchronization callback implementation
     * @return registration object that enable to remove registered callback from callbacks list
     */
    SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback callback);
}
