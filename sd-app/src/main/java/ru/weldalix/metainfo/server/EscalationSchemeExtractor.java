/*
 * Guava Function that turns a scheme name into an EscalationSchemeValue by asking the injected
 * MetainfoService.
 */
package ru.weldalix.metainfo.server;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;

/**
 * Обертка метаинфы, для получения схемы эскалации по имени.
 */
@Component
public class EscalationSchemeExtractor implements Function<String, EscalationSchemeValue>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public EscalationSchemeValue apply(String input)
    {
        // A null name yields null without calling the service.
        if (input == null)
        {
            return null;
        }
        // Non-null names go to the service unchanged.
        return metainfoService.getEscalationScheme(input);
    }
}
