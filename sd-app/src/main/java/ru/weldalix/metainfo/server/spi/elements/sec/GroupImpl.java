/*
 * Security group element whose localized titles live in its cache node rather than in a field.
 * addTitle writes a per-language value under the "title" key through ElementHelper. Each read
 * builds a new CachePropertiesAdapter over that same node and key, so reads reflect the node's
 * current content. initCacheNode registers "title" as a multi-valued property, and it does so only
 * after the base class has set up the node.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.elements.sec.Group;

public class GroupImpl extends SecBaseElement<CacheNodeAdapter> implements Group, HasLocalizedTitleAsPropterties
{
    /** Свойство для заголовка */
    private static final String TITLE = "title";

    public GroupImpl(SecurityServiceBean service, CacheNodeAdapter cacheNode, String code)
    {
        super(service, cacheNode, code);
    }

    public GroupImpl(SecurityServiceBean service, String code)
    {
        super(service, code);
    }
    
    public void addTitle(String lang, String title)
    {
        ElementHelper.addLocalizedValue(getCacheNode(), TITLE, lang, title);
    }
    
    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }
    
    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }
    
    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(getCacheNode(), TITLE);
    }
    
    @Override
    public void initCacheNode(CacheNodeAdapter cacheAdapter)
    {
        super.initCacheNode(cacheAdapter);
        getCacheNode().initMultiProperties(TITLE);
    }
    
    @Override
    public String toString()
    {
        return "SecGroup [" + "code=" + getCode() + ", title=" + getTitle() + "]";
    }

}
