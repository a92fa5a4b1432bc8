/*
 * Base for security elements whose state is stored in a cache node adapter. The code given to a
 * constructor is kept in a field and copied into the node under CODE_KEY whenever a node is
 * attached, while getCode reads it back from the node. Equality and hashing delegate to the node,
 * so two elements are equal when they hold equal nodes.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;

/**
 * Базовая реализация элемента безопасности.
 *
 */
@SuppressWarnings({"checkstyle:AbstractClassName"})
public abstract class SecBaseElement <A extends CacheNodeAdapter> implements HasCacheNodeAdapter<A>
{

    /**
     * Функция получения кода из адаптера кеш-ноды
     */
    public static final Function<CacheNodeAdapter, String> CODE_EXTRACTOR = new Function<CacheNodeAdapter, String>()
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(CacheNodeAdapter node)
        {
            // Rejects a null node with an exception instead of returning null.
            Preconditions.checkNotNull(node);
            return node.<String>getProperty(CODE_KEY);
        }
    };

    protected final SecurityServiceBean service;
    
    private A cacheAdapter;
    /**
     * Код.
     */
    private String code;

    /**
     * Ключ для хранения кода
     */
    public static final String CODE_KEY = "code";

    /**
     * Создает пустой базовый элемент
     *
     * @param service Сервис работы с безопасностью
     */
    public SecBaseElement(SecurityServiceBean service) {
        this.service = service;
    }

    /**
     * Создает базовый с заданным кодом
     *
     * @param service Сервис работы с безопасностью
     * @param code Код
     */
    public SecBaseElement(SecurityServiceBean service, String code) {
        this(service);
        this.code = code;
    }
    
    /**
     * Создает базовый элемент c кеш-нодой
     *
     * @param service Сервис работы с безопасностью
     * @param cacheAdapter Кеш-нода
     */
    public SecBaseElement(SecurityServiceBean service, A cacheAdapter, String code) {
        this(service, code);
        this.cacheAdapter = cacheAdapter;

        initCacheProperties();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Requires the exact same class, so a subclass instance over an equal node is not equal.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        return getCacheNode().equals(((HasCacheNodeAdapter<?>)obj).getCacheNode());
    }

    @Override
    public A getCacheNode()
    {
        return cacheAdapter;
    }

    /**
     * Возвращает код.
     *
     * @return Код.
     */
    public String getCode()
    {
        // Reads the node rather than the field, so it fails while no node is attached.
        return cacheAdapter.<String>getProperty(CODE_KEY);
    }

    @Override
    public int hashCode()
    {
        return getCacheNode().hashCode();
    }

    @Override
    public void initCacheNode(A cacheAdapter)
    {
        this.cacheAdapter = cacheAdapter;
        initCacheProperties();
    }

    protected void initCacheProperties()
    {
        // With a null or empty code the node is left as it is.
        if (StringUtilities.isEmpty(code))
        {
            return;
        }
        
        // Writes only when the node differs; for code "admin" and a node already holding "admin",
        // nothing is put.
        if (!code.equals(cacheAdapter.getProperty(CODE_KEY)))
        {
            cacheAdapter.putProperty(CODE_KEY, code);
        }
    }   
}
