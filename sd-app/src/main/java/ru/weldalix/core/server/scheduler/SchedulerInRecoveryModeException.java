package ru.weldalix.core.server.scheduler;

/**
 * Исключение, отвечающее за то, что шедулер находится в состоянии восстановления.
 * <p>
 * Во время восстановления шедулер не может принять задачу на выполнение job-а. Данное исключение свидетельствует об этом.
 */
public class SchedulerInRecoveryModeException extends Exception
{

    /**
     * Carries no message or cause of its own.
     */
    private static final long serialVersionUID = 2232554089848037786L;

}
