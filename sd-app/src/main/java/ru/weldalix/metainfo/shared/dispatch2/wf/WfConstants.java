package ru.weldalix.metainfo.shared.dispatch2.wf;

/**
 * Константы workflow
 */
public class WfConstants
{
    /**
     * Имя действия (название перехода)
     */
    public static final String AC_NAME_PROPERTY = "name";

    /**
     * Скрипт перехода
     */
    public static final String SCRIPT_PROPERTY = "script";
}
