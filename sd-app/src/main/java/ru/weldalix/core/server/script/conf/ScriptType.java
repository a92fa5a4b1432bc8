/*
 * Kinds of script a scriptConf entry can have, read and written by constant name.
 */
package ru.weldalix.core.server.script.conf;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "scriptType")
public enum ScriptType
{
    EVENT_ACTION,
    EVENT_ACTION_CONDITION,
    NOTIFICATION_CUSTOMIZATION,
    NOTIFICATION_CONDITIONS,
    ROLES,
    ACCESS_MATRIX,
    ATTRIBUTES,
    TIMER_CONDITIONS,
    STATE_ACTIONS,
}
