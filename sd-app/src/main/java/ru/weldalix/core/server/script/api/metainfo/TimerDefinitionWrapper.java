/*
 * Exposes a timer definition to scripts, and most getters forward directly to the TimerDefinition.
 * Title and description are localized through an I18nUtil bean that is fetched from SpringContext
 * on first use and then kept in the instance. getTitle and getDescription must call
 * ensureInitialized before touching i18nUtil, because that field starts out null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Обертка для определения таймера
 */
public class TimerDefinitionWrapper implements ITimerDefinitionWrapper
{
    private final TimerDefinition timerDefinition;

    public TimerDefinitionWrapper(TimerDefinition timerDefinition)
    {
        super();

        this.timerDefinition = timerDefinition;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getCode()
     */
    public String getCode()
    {
        return timerDefinition.getCode();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getDescription()
     */
    public String getDescription()
    {
        ensureInitialized();

        // Safe to dereference only because ensureInitialized ran first. Without that call, the
        // first description request would hit a null field.
        return i18nUtil.getLocalizedDescription(timerDefinition);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getResolutionTimeAttribute()
     */
    public String getResolutionTimeAttribute()
    {
        return timerDefinition.getResolutionTimeAttribute();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getServiceTimeAttribute()
     */
    public String getServiceTimeAttribute()
    {
        return timerDefinition.getServiceTimeAttribute();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getTimeMetric()
     */
    public String getTimeMetric()
    {
        // Returns the enum constant's name via name() rather than the constant itself, so scripts
        // compare strings. A null metric throws NullPointerException here.
        return timerDefinition.getTimeMetric().name();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getTimeZoneAttribute()
     */
    public String getTimeZoneAttribute()
    {
        return timerDefinition.getTimeZoneAttribute();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#getTitle()
     */
    public String getTitle()
    {
        ensureInitialized();

        return i18nUtil.getLocalizedTitle(timerDefinition);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#isRemoved()
     */
    public boolean isRemoved()
    {
        return timerDefinition.isRemoved();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITimerDefinitionWrapper#isSystem()
     */
    public boolean isSystem()
    {
        return timerDefinition.isSystem();
    }

    /**
     * Null until ensureInitialized first runs, then reused by every later title or description
     * call on this wrapper.
     */
    private I18nUtil i18nUtil;

    /**
     * Looks the bean up only while the field is null, so a successful lookup happens once per
     * wrapper instance.
     */
    private void ensureInitialized()
    {
        if (null == i18nUtil)
        {
            i18nUtil = SpringContext.getInstance().getBean(I18nUtil.class);
        }
    }
}
