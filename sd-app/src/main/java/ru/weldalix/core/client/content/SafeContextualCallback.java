package ru.weldalix.core.client.content;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Differs from the base callback only in failure handling and the session-timeout handler flag.
 */
public class SafeContextualCallback<T> extends ContextualCallback<T>{
    
    /**
     * @param context Контекст для колбека
     */
    public SafeContextualCallback(Context context)
    {
        super(context);
    }

    /**
     * Создаёт колбек контекстный с возможностью индикации даже в неуспешном исходе
     *
     * @param context Контекст для колбека
     * @param display Display для передачи стандартного ProcessStartHandler
     */
    public SafeContextualCallback(Context context, Display display)
    {
        super(context,display);
    }

    /**
     * Создаёт колбек контекстный с возможностью индикации даже в неуспешном исходе
     *
     * @param context Контекст для колбека
     * @param readyState Объект с состоянием готовности
     */
    public SafeContextualCallback(Context context, ReadyState readyState)
    {
        super(context, readyState);
    }    

  @Override
    protected void handleFailure(Throwable th)
    {
        // When the session has timed out, the error message is suppressed and the base failure
        // handling never runs.
        if(hideErrorMsgIfSessionTimeOut()){
        	return;
    	}
        super.handleFailure(th);
    }

    /**
     * Enables the safer session-timeout handling that the check above relies on.
     */
    @Override
    protected boolean useSafetySTOutHandler(){
    	return true;
    }
}
