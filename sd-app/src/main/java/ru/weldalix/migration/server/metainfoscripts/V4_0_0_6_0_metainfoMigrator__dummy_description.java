/*
 * Gives each stored metaclass's user attribute coded "author" a fresh code and reports what was
 * chosen. migrateMetainfo loads every "metaClass" entry and keeps those with such an attribute.
 * For each, it picks the first unused code of the form authorN, sets it, records fqn to new code,
 * and saves the class under its fqn string. The returned map has the shape the content and DB
 * migrators take. Predicates are built per code and cached, so repeated probes for author2,
 * author3 and so on reuse one instance each.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SystemAttribute;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class V4_0_0_6_0_metainfoMigrator__dummy_description
{
    /**
     * System attributes never match; any other attribute must be a UserAttribute, otherwise
     * checkState throws IllegalStateException.
     */
    private static class FlexAttributeFilter implements Predicate<Attribute>
    {
        private final String attrCode;
        
        public FlexAttributeFilter(String attrCode)
        {
            this.attrCode = attrCode;
        }
        
        @Override
        public boolean apply(Attribute input)
        {
            if (input instanceof SystemAttribute)
            {
                return false;
            }
            Preconditions.checkState(input instanceof UserAttribute);
            UserAttribute attr = (UserAttribute)input;
            return attrCode.equals(attr.getCode());
        }
    }
    
    /**
     * Non-static because it gets its attribute filter through the enclosing instance's cache.
     */
    private class MetaClassFlexAttributeFilter implements Predicate<MetainfoClass>
    {
        private final String attrCode;
        
        public MetaClassFlexAttributeFilter(String attrCode)
        {
            this.attrCode = attrCode;
        }
        
        @Override
        public boolean apply(MetainfoClass input)
        {
            Collection<Attribute> authorAttributes = Collections2.filter(
                    input.getClazz().getAttribute(), 
                    getAttributeFilter(attrCode));
            return !authorAttributes.isEmpty();
        }
    }
    
    @Inject
    MetaStorageService metaStorage;
    
    private final Map<String, MetaClassFlexAttributeFilter> metaClassFilterCache = Maps.newHashMap();
    
    private final Map<String, FlexAttributeFilter> attributeFilterCache = Maps.newHashMap();
    
    public Map<ClassFqn, String> migrateMetainfo()
    {
        Map<ClassFqn, String> result = Maps.newHashMap();
        Collection<MetainfoClass> metaClasses = Collections2.filter(
                metaStorage.get("metaClass"),
                getMetaClassFilter("author"));
        for (MetainfoClass metaClass: metaClasses)
        {
            String newCode = getAvailableCode(metaClass);
            // The metaclass filter has just shown that at least one matching attribute exists, so
            // next() has an element; only that first match is renamed.
            UserAttribute attr = (UserAttribute)Collections2.filter(
                    metaClass.getClazz().getAttribute(),
                    getAttributeFilter("author")).iterator().next();
            attr.setCode(newCode);
            result.put(metaClass.getClazz().getFqn(), newCode);
            metaStorage.save(metaClass, "metaClass", metaClass.getClazz().getFqn().toString());
        }
        return result;
    }
    
    private Predicate<Attribute> getAttributeFilter(String attrCode)
    {
        if (attributeFilterCache.containsKey(attrCode))
        {
            return attributeFilterCache.get(attrCode);
        }
        FlexAttributeFilter result = new FlexAttributeFilter(attrCode);
        attributeFilterCache.put(attrCode, result);
        return result;
    }
    
    /**
     * Only user attributes are checked, since the flex filters are reused here. The loop condition
     * assigns result before testing it, so the code that fails the test is the one returned; for
     * example, a class with author and author2 gets author3.
     */
    private String getAvailableCode(MetainfoClass metaClass)
    {
        String result;
        // ищем первый свободный код вида author2, author3, ...
        for (int pos = 2; getMetaClassFilter(result = "author" + pos).apply(metaClass); ++pos);
        return result;
    }
    
    private Predicate<MetainfoClass> getMetaClassFilter(String attrCode)
    {
        if (metaClassFilterCache.containsKey(attrCode))
        {
            return metaClassFilterCache.get(attrCode);
        }
        MetaClassFlexAttributeFilter result = new MetaClassFlexAttributeFilter(attrCode);
        metaClassFilterCache.put(attrCode, result);
        return result;
    }
}
