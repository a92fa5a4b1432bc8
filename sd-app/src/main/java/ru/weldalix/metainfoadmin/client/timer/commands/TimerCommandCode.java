package ru.weldalix.metainfoadmin.client.timer.commands;

/**
 * Codes for timer manager commands.
 *
 */
public interface TimerCommandCode
{
    /**
     * Edit timer command code.
     */
    String EDIT_TIMER = "editTimer";

    /**
     * Delete timer command code.
     */
    String DELETE_TIMER = "deleteTimer";

    /**
     * Copy timer command code.
     */
    String COPY_TIMER = "copyTimer";

    /**
     * Restore timer command code.
     */
    String RESTORE_TIMER = "restoreTimer";

    /**
     * Remove timer command code.
     */
    String REMOVE_TIMER = "removeTimer";

    /**
     * Remove/restore timer command code.
     */
    String REMOVE_RESTORE_TIMER = "removeRestoreTimer";
}
