package ru.weldalix.metainfo.shared.eventaction;

/**
 * Тип условия действия
 *
 */
public enum ActionConditionType
{
    /** Скрипт */
    SCRIPT
}
