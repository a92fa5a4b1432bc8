/*
 * Returns the timer-condition info creator registered for a condition code, obtaining it from an
 * injected Provider on each call. The code-to-type map is filled once in the constructor and only
 * read afterwards; the singleton instance is shared.
 */
package ru.weldalix.metainfoadmin.client.timer.forms.creator;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class TimerConditionFactoryImpl implements TimerConditionFactory
{
    /**
     * Keys are the condition codes "ScriptTimerCondition" and "StatusTimerCondition".
     */
    Map<String, TimerConditionType> timerConditionTypes = Maps.newHashMap();

    /**
     * Фабрика должна возвращать нужных создателей полей по коду их наследников.
     */
    @Inject
    public TimerConditionFactoryImpl(
            final Provider<ScriptTimerConditionInfoCreator> scriptTimerConditionInfoCreatorProvider,
            final Provider<StatusTimerConditionInfoCreator> statusTimerConditionInfoCreatorProvider)
    {
        timerConditionTypes.put("ScriptTimerCondition", new TimerConditionType()
        {
            @Override
            public TimerConditionInfoCreator createInfo()
            {
                return scriptTimerConditionInfoCreatorProvider.get();
            }
        });
        timerConditionTypes.put("StatusTimerCondition", new TimerConditionType()
        {
            @Override
            public TimerConditionInfoCreator createInfo()
            {
                return statusTimerConditionInfoCreatorProvider.get();
            }
        });
    }

    @Override
    public TimerConditionInfoCreator getTimerConditionInfoCreator(String timerConditionCode)
    {
        // Unknown codes, and null, yield null because the map holds no null key.
        if (!timerConditionTypes.containsKey(timerConditionCode)) {
            return null;
        }
        return timerConditionTypes.get(timerConditionCode).createInfo();
    }
}
