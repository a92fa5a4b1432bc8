package ru.weldalix.admin.shared;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Константы административного интерфейса
 */
public class Constants
{
    /**
     * Запись журнала действий технолога
     */
    public static class AdminLogRecord
    {
        /**
         * This is an alias of the core constant, so admin and core code always refer to the same
         * class FQN.
         */
        public static final ClassFqn FQN = ru.weldalix.core.shared.Constants.AdminLogRecord.FQN;
    }
}
