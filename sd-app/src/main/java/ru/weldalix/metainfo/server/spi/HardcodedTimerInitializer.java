/*
 * Passes the name timer.xml and the TimerDefinition type to the base initializer and adds every
 * TimerDefinition handed to save to the metainfo service, with no filtering.
 */
package ru.weldalix.metainfo.server.spi;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Инициализация хардкода timer
 */
@Component
public class HardcodedTimerInitializer extends HardcodedBasicInitializer<TimerDefinition>
{

    public HardcodedTimerInitializer()
    {
        super(LoggerFactory.getLogger(HardcodedThemeInitializer.class), "timer.xml", TimerDefinition.class);

    }

    @Override
    protected void save(MetainfoServiceBean service, TimerDefinition value)
    {
        service.addTimerDefinition(value);
    }

}
