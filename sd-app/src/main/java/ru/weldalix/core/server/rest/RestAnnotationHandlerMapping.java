package ru.weldalix.core.server.rest;

import java.util.Set;

import org.springframework.web.servlet.mvc.annotation.DefaultAnnotationHandlerMapping;

/**
 *  Обработчик маппинга, регистрирующий для обработчика только сам путь, без дополнительных вариантов URL.
 */
public class RestAnnotationHandlerMapping
        extends DefaultAnnotationHandlerMapping
{
    @Override
    protected void addUrlsForPath(Set<String> urls, String path)
    {
        // Only the exact path is registered; no suffixed or extension variants of the URL.
        urls.add(path);
    }
}
