/*
 * Checks that adding script info for an event action also covers its condition's script when the
 * notification action has no customization script of its own. The service is subclassed so that
 * addInfoToCache only records script bodies. Its private number generator is replaced by
 * reflection with one that returns a fixed id, so no other services are needed.
 */
package ru.weldalix.core.server.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import ru.weldalix.core.server.eventaction.ScriptNumberGenerator;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;

/**
 * Информация о скриптах действий по событию и их условий
 */
public class ScriptInfoCacheServiceTest
{
    /**
     * Скрипт условия получает информацию и попадает в кэш и тогда, когда у оповещения нет скрипта кастомизации
     */
    @Test
    public void conditionScriptOfActionWithoutScript() throws Exception
    {
        // Script bodies passed to the cache, in call order.
        final List<String> cached = new ArrayList<>();
        ScriptInfoCacheService service = new ScriptInfoCacheService()
        {
            @Override
            public void addInfoToCache(ScriptCategory category, ScriptInfo info, ScriptHolders holder,
                Collection<ClassFqn> holderObjects, String location, String body)
            {
                cached.add(body);
            }
        };
        // Set by reflection because numberGenerator is private to ScriptInfoCacheService.
        Field generator = ScriptInfoCacheService.class.getDeclaredField("numberGenerator");
        generator.setAccessible(true);
        generator.set(service, new ScriptNumberGenerator()
        {
            @Override
            public int getId(Object obj)
            {
                // Same id 7 for every object.
                return 7;
            }
        });

        Event event = new Event();
        event.setEventType(EventType.add);
        // Notification action created without a customization script.
        EventAction eventAction = new EventAction(event, new NotificationEventAction());
        eventAction.setCode("notify");
        ScriptActionCondition condition = new ScriptActionCondition();
        condition.setCode("condition");
        // This body is what the cache is expected to receive.
        condition.setScript("return ''");
        eventAction.addCondition(condition);

        service.addEventActionScriptInfo(eventAction, null);
        assertNotNull(condition.getScriptInfo());
        // Exactly one cache entry, the condition's script; nothing is cached for the action
        // without a script.
        assertEquals(1, cached.size());
        assertEquals("return ''", cached.get(0));
    }
}
