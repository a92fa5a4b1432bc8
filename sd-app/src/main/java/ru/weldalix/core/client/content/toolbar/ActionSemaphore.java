/*
 * Singleton flag shared by everything it is injected into, recording whether an action handler is
 * running. startProcessing sets the flag and stopProcessing clears it.
 */
package ru.weldalix.core.client.content.toolbar;

import javax.inject.Singleton;

/**
 * Семафор в котором хранится признак выполнения ActionHandler.
 */
@Singleton
public class ActionSemaphore
{
    private boolean actionIsExecuted = false;

    public boolean isActionExecuted()
    {
        return actionIsExecuted;
    }

    public void startProcessing()
    {
        actionIsExecuted = true;
    }

    public void stopProcessing()
    {
        actionIsExecuted = false;
    }
}
