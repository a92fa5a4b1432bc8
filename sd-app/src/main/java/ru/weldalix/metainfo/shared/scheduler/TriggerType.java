/*
 * Lists the two trigger kinds; fromValue and value convert by exact constant name, so XML text
 * must read e.g. "PERIODIC".
 */
package ru.weldalix.metainfo.shared.scheduler;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Типы триггеров.
 */
@XmlType(name = "TriggerType")
@XmlEnum
public enum TriggerType
{
    CONCRETE_DATE, PERIODIC;

    public static TriggerType fromValue(String v)
    {
        return valueOf(v);
    }

    public String value()
    {
        return name();
    }
}
