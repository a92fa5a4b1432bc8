/*
 * Matches a row property against a yes/no filter value, accepting several spellings of each
 * boolean. The accepted spellings per boolean are built once per locale language and kept in a
 * non-clustered cache. A row that lacks the property is treated as holding TRUE.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import com.google.common.cache.Cache;

import java.util.HashSet;

import javax.inject.Inject;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class ContainsYesNoFilterHandler extends FilterHandlerBase
{
    private static final String CACHE_NAME = "containsYesNoCache";

    @Inject
    private Formatters formatters;

    private Cache<String, HashSet<Object>> cache;

    public ContainsYesNoFilterHandler()
    {
        cache = CacheBuilder.newBuilder(CACHE_NAME).clustered(false).build();
    }

    @Override
    public boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        String name = filter.getName();
        // Default used when the row has no key with this name.
        Object propertyValue = Boolean.TRUE;
        if(dto.containsKey(name))
        {
            propertyValue = dto.getProperty(name);
        }
        Boolean filterValue = (Boolean)filter.getValue();
        return equals(filterValue, propertyValue);
    }

    private boolean equals(Boolean v1, Object v2)
    {
        // A null filter value matches rows whose property is empty, as judged by
        // ObjectUtils.isEmpty.
        if(v1 == null)
            return ObjectUtils.isEmpty(v2);
        HashSet<Object> set = getValues(v1);
        return set.contains(v2);
    }

    private String getCacheKey(boolean value)
    {
        // The key joins the language code with the boolean, for example "en" and true give
        // "entrue", so each language keeps its own set.
        return LocaleContextHolder.getLocale().getLanguage()+ value;
    }

    private HashSet<Object> getValues(boolean v)
    {
        String key = getCacheKey(v);
        HashSet<Object> result = cache.getIfPresent(key);
        if (result == null)
        {
            // The set holds the Boolean itself, "1"/"0", "true"/"false" and the formatter's
            // localized text; matching uses equals, so the property must be one of these exact
            // objects.
            result = new HashSet<>();
            result.add(v);
            result.add(v ? "1" : "0");
            result.add(v ? "true" : "false");
            result.add(formatters.yesNoFormatter(v));
            cache.put(key, result);
        }
        return result;
    }
}
