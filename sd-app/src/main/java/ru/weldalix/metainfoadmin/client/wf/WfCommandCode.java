/*
 * String keys under which WfCommandFactoryInitializer registers the workflow command providers in
 * CommandFactory. Distinct values keep each provider under its own key. The state, action and
 * condition codes are grouped by prefix, while RESET uses the value "wfReset".
 */
package ru.weldalix.metainfoadmin.client.wf;

/** команды для подсистемы декларативных команд */
public class WfCommandCode
{
    public static final String STATE_ADD = "stateAdd";
    public static final String ACTION_ADD = "actionAdd";
    public static final String ACTION_EDIT = "actionEdit";
    public static final String ACTION_DELETE = "actionDelete";
    public static final String CONDITION_ADD = "conditionAdd";
    public static final String CONDITION_EDIT = "conditionEdit";
    public static final String CONDITION_DELETE = "conditionDelete";
    public static final String ACTION_UP = "actionUp";
    public static final String ACTION_DOWN = "actionDown";
    public static final String STATE_DELETE = "stateDelete";
    public static final String STATE_DISABLE = "stateDisable";
    public static final String STATE_EDIT = "stateEdit";
    public static final String STATE_ENABLE = "stateEnable";
    public static final String STATE_UP = "stateUp";
    public static final String STATE_DOWN = "stateDown";
    public static final String RESET = "wfReset";
}
