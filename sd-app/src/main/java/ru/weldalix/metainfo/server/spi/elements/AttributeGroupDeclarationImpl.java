/*
 * Keeps one metaclass attribute group in a CacheNodeAdapter: its code, hardcoded flag,
 * per-language title, member attribute codes and a separate ordering list. setAttributes checks
 * the given codes against the owning metaclass and drops unknown ones with a warning, while
 * setAttributesOrder stores a copy without any check. The list readers return unmodifiable views
 * or empty lists, and the node must come from the two-argument constructor or initCacheNode before
 * any accessor is used.
 */
package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.HasMetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Объявление группы атрибутов мета-класса
 */
public class AttributeGroupDeclarationImpl  implements ITitled, HasCode, HasMetaClass, HasHardcoded,
        HasCacheNodeAdapter<CacheNodeAdapter>
{
    private static final String TITLE = "title";
    private static final Logger LOG = LoggerFactory.getLogger(AttributeGroupDeclarationImpl.class);

    private static final String HARDCODED_KEY = "hardcoded";
    public static final String CODE_KEY = "code";
    private static final String ATTRIBUTES_KEY = "attributes";
    private static final String ORDER_KEY = "order";

    private final MetaClassImpl metaclass;

    private CacheNodeAdapter cacheNode;

    public AttributeGroupDeclarationImpl(MetaClassImpl metaclass)
    {
        super();
        this.metaclass = metaclass;
    }

    public AttributeGroupDeclarationImpl(MetaClassImpl metaclass, CacheNodeAdapter cacheNode)
    {
        this(metaclass);
        this.cacheNode = cacheNode;
    }

    public void addTitle(String lang, @Nullable String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
    }

    public void addTitleOverride(String lang, @Nullable String value)
    {
        ElementHelper.addLocalizedValueOverride(cacheNode, TITLE, lang, value);
    }

    /**
     * Never returns null: an absent list becomes an empty list and a stored one an unmodifiable
     * view, so callers cannot change the node's list through the result.
     */
    public List<String> getAttributeCodes()
    {
        List<String> stored = (List<String>)cacheNode.getProperty(ATTRIBUTES_KEY);
        return stored != null
                ? Collections.unmodifiableList(stored)
                : Collections.emptyList();
    }

    /**
     * This list is independent of getAttributeCodes; nothing here keeps the two consistent.
     */
    public List<String> getAttributesOrder()
    {
        List<String> stored = (List<String>)cacheNode.getProperty(ORDER_KEY);
        return stored != null
                ? Collections.unmodifiableList(stored)
                : Collections.emptyList();
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public String getCode()
    {
        return (String)cacheNode.getProperty(CODE_KEY);
    }

    public MetaClass getMetaClass()
    {
        return metaclass;
    }

    @Transient
    public MetaClassLite getMetaClassLite()
    {
        return getMetaClass();
    }

    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, TITLE);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        cacheNode.initMultiProperties(TITLE);
    }

    /**
     * A missing or null flag reads as false.
     */
    public boolean isHardcoded()
    {
        return Boolean.TRUE.equals(cacheNode.getProperty(HARDCODED_KEY));
    }

    /**
     * Keeps only codes the metaclass knows, preserving input order and any duplicates. Example:
     * attrs [a, x, b] against metaclass codes {a, b} logs x as missing and stores [a, b]. When a
     * code is missing the input is iterated twice, so it must be re-iterable; an empty input
     * stores an empty list.
     */
    public void setAttributes(Iterable<String> attrs)
    {
        List<String> store = Lists.newArrayList();
        Set<String> existedCodes = metaclass.getAttributeCodes();
        // The set difference against the metaclass codes leaves only the unknown ones.
        Set<String> notExists = CollectionUtils.asHashSet(attrs);
        notExists.removeAll(existedCodes);
        if (!notExists.isEmpty())
        {
            LOG.warn("Attrs not exists: " + notExists + ". Existed: " + existedCodes);
            for (String attrCode : attrs)
            {
                if (!notExists.contains(attrCode))
                {
                    store.add(attrCode);
                }
            }
        }
        else
        {
            Iterables.addAll(store, attrs);
        }

        // A new list is stored in both branches, so the caller's Iterable itself is never kept.
        cacheNode.putProperty(ATTRIBUTES_KEY, store);

    }

    /**
     * Copies the list so later changes by the caller do not reach the node; the codes are not
     * checked against the metaclass here.
     */
    public void setAttributesOrder(List<String> order)
    {
        cacheNode.putProperty(ORDER_KEY, Lists.newArrayList(order));
    }

    public void setCode(String code)
    {
        cacheNode.putProperty(CODE_KEY, code);
    }

    public void setHardcoded(boolean hardcoded)
    {
        cacheNode.putProperty(HARDCODED_KEY, hardcoded);
    }

    /**
     * Reads the node through getCode, getTitle and getAttributeCodes, so it also needs the cache
     * node to be set.
     */
    @Override
    public String toString()
    {
        return "AttributeGroupDeclaration [code=" + getCode() + ", title=" + getTitle() + ", attributes="
               + getAttributeCodes() + "]";
    }

}
