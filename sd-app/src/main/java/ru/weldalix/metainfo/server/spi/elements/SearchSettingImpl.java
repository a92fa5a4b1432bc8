package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nonnull;

import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Реализация настройки поиска.
 */
public class SearchSettingImpl extends MapProperties implements SearchSetting
{
    /**
     * Серийная версия
     */
    private static final long serialVersionUID = 8687519567857938311L;
    /**
     * Аттрибут. который инкапсулирует
     */
    private transient AttributeImpl attribute;
    /**
     * Константа для псевдонимов поиска
     */
    private static final String SEARCH_ALIAS = "searchAlias";
    /**
     * Константа для анализатора поиска
     */
    private static final String SEARCH_ANALYZER_KEY = "searchAnalyzer";
    /**
     * Константа для веса аттрибута индексация поиска
     */
    private static final String SEARCH_BOOST_KEY = "searchBoost";
    /**
     * Константа для флага простого поиска среди лицензированных значений
     */
    private static final String SEARCH_SIMPLE_FOR_LICENSED_KEY = "searchSimpleLicensed";
    /**
     * Константа для флага простого поиска среди НЕ лицензированных значений
     */
    private static final String SEARCH_SIMPLE_FOR_NOT_LICENSED_KEY = "searchSimpleForNotLicensed";
    /**
     * Константа для флага расширенного поиска среди лицензированных значений
     */
    private static final String SEARCH_EXTENDED_FOR_LICENSED_KEY = "searchExtendedForLicensed";
    /**
     * Константа для флага расширенного поиска среди Неоицензированных значений
     */
    private static final String SEARCH_EXTENDED_FOR_NOT_LICENSED_KEY = "searchExtendedForNotLicensed";
    /**
     * Код настройки поиска
     */
    public static final String CODE_KEY = "code";
    /**
     * Название
     */
    public static final String TITLE_KEY = "title";

    /**
     * Класс, в котором определен аттрибут
     */
    private static final String META_CLASS = "metaClass";
    /**
     * Класс, в котором объявлен аттрибут
     */
    public static final String DECLARED_METACLASS = "declaredMetaClass";

    /**
     * Код аттрибута
     */
    private static final String ATTR_CODE_KEY = "attrCode";

    /**
     * Конструктор по метаклассу.
     * 
     * @param metaclass
     *            метакласс
     */
    public SearchSettingImpl(ClassFqn metaclass)
    {
        // The alias and title maps are set to empty maps before anything else, so the getters
        // always see a map and addSearchAlias and addTitle have something to copy.
        super();
        initSearchAlias();
        initTitle();
        setMetaclass(metaclass);
    }

    /**
     * Конструктор по метаклассу и аттрибуту
     * 
     * @param metaclass
     *            метакласс
     * @param attr
     *            аттрибут
     */
    public SearchSettingImpl(ClassFqn metaclass, AttributeImpl attr)
    {
        // setAttribute then overwrites the declared metaclass, attribute code and current-language
        // title with the attribute's values.
        this(metaclass);
        setAttribute(attr);
    }

    /**
     * Конструктор по прототипу
     * 
     * @param ss
     *            настройка поиска
     */
    public SearchSettingImpl(SearchSetting ss)
    {
        super();
        initSearchAlias();
        initTitle();
        // setAll runs after the init calls, so maps from the prototype replace the empty ones.
        setAll(ss);
    }

    /**
     * Добавить в настройку псевдоним при поиске
     * 
     * @param lang
     *            - язык псевдонима
     * @param searchAlias
     *            - псевдоним
     */
    public void addSearchAlias(String lang, String searchAlias)
    {
        // The stored map is copied and a new map is stored, so a map already handed out by
        // getSearchAliasMap does not change. A repeated language replaces the earlier alias.
        Map<String, String> aliasMap = Maps.newHashMap(getSearchAliasMap());
        aliasMap.put(lang, searchAlias);
        setProperty(SEARCH_ALIAS, aliasMap);
    }

    /**
     * Добавить название аттрибута с языком
     * 
     * @param lang
     *            - язык
     * @param title
     *            - название
     */
    public void addTitle(String lang, String title)
    {
        // Copy-and-replace works the same way as for aliases. A repeated language overwrites the
        // earlier title.
        Map<String, String> map = Maps.newHashMap(getTitleMap());
        map.put(lang, title);
        setProperty(TITLE_KEY, map);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof SearchSetting))
        {
            return false;
        }
        SearchSetting ss = (SearchSetting)obj;
        // Equality depends only on code and metaclass. Titles, flags and boost do not count.
        return ObjectUtils.equals(getCode(), ss.getCode()) && ObjectUtils.equals(getMetaclass(), ss.getMetaclass());
    }

    @Override
    public String getAttrCode()
    {
        // A bound attribute takes precedence. Its code is read live, and the stored value is used
        // only when no attribute is set, for example after deserialization, since the attribute
        // field is transient.
        return null == attribute ? (String)getProperty(ATTR_CODE_KEY) : attribute.getCode();
    }

    /**
     * Получить аттрибут
     * 
     * @return аттрибут
     */
    public AttributeImpl getAttribute()
    {
        return attribute;
    }

    @Override
    public String getCode()
    {
        return (String)getProperty(CODE_KEY);
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // The live attribute is preferred to the stored value for the same reason as in
        // getAttrCode.
        return attribute == null ? (ClassFqn)getProperty(DECLARED_METACLASS)
                                 : attribute.getDeclaredMetaClass();
    }

    @Override
    public ClassFqn getMetaclass()
    {
        return (ClassFqn)getProperty(META_CLASS);
    }

    @Override
    public <T> T getProperty(String key, T defaultValue)
    {
        // A stored null is treated the same as a missing key, and both return the default.
        T value = getProperty(key);
        if (value == null)
        {
            return defaultValue;
        }
        else
        {
            return value;
        }
    }

    @Override
    public String getSearchAlias()
    {
        return ElementHelper.getLocalizedValueSimple(getSearchAliasProperties());
    }

    @Override
    public Map<String, String> getSearchAliasMap()
    {
        return getProperty(SEARCH_ALIAS);
    }

    /**
     * Получить настройки псевдонимов в соответствии с языком пользователя
     * 
     * @return iproperties настройки псевдонимов
     */
    public IProperties getSearchAliasProperties()
    {
        return new MapProperties(getSearchAliasMap());
    }

    @Override
    public String getSearchAnalyzer()
    {
        return getProperty(SEARCH_ANALYZER_KEY);
    }

    @Override
    public Float getSearchBoost()
    {
        Float result = getProperty(SEARCH_BOOST_KEY);
        // A missing, zero or negative boost returns 1, so 0 and -2 both come back as 1 and 2.5 is
        // returned unchanged.
        return null == result || result <= 0 ? 1 : result;
    }

    @Override
    public String getTitle()
    {
        // With no attribute bound, the title comes from the per-language map.
        return attribute == null ? ElementHelper.getLocalizedValueSimple(getTitleProperties())
                                 : attribute.getTitle();
    }

    /**
     * Получить названия настройки по языкам
     * 
     * @return названия настройки
     */
    public Map<String, String> getTitleMap()
    {
        return getProperty(TITLE_KEY);
    }

    /**
     * Получить настройки названий в соответствии с языком пользователя
     * 
     * @return iproperties настройки названий
     */
    public IProperties getTitleProperties()
    {
        return new MapProperties(getTitleMap());
    }

    @Override
    public int hashCode()
    {
        // Throws NullPointerException when no code has been set. This stays consistent with
        // equals, since equal settings share a code.
        return getCode().hashCode();
    }

    @Override
    @Nonnull
    public Boolean isExtendedSearchableForLicensed()
    {
        // A missing or null flag reads as false, so the method never returns null.
        return Boolean.TRUE.equals(getProperty(SEARCH_EXTENDED_FOR_LICENSED_KEY));
    }

    @Override
    @Nonnull
    public Boolean isExtendedSearchableForNotLicensed()
    {
        return Boolean.TRUE.equals(getProperty(SEARCH_EXTENDED_FOR_NOT_LICENSED_KEY));
    }

    @Override
    @Nonnull
    public Boolean isSimpleSearchableForLicensed()
    {
        return Boolean.TRUE.equals(getProperty(SEARCH_SIMPLE_FOR_LICENSED_KEY));
    }

    @Override
    @Nonnull
    public Boolean isSimpleSearchableForNotLicensed()
    {
        return Boolean.TRUE.equals(getProperty(SEARCH_SIMPLE_FOR_NOT_LICENSED_KEY));
    }

    /**
     * Установить код аттрибута
     * 
     * @param code
     *            код аттрибута
     */
    public void setAttrCode(String code)
    {
        setProperty(ATTR_CODE_KEY, code);
    }

    /**
     * Установить аттрибут, который инкапсулирует настройка
     * 
     * @param attribute
     *            аттрибут
     */
    public void setAttribute(AttributeImpl attribute)
    {
        this.attribute = attribute;
        // The attribute must not be null. Its values are also copied into the map, so they are
        // still there after the transient field is lost.
        setDeclaredMetaClass(attribute.getDeclaredMetaClass());
        setAttrCode(attribute.getCode());
        // The title is stored only under the current locale's language, and an existing title for
        // that language is replaced.
        addTitle(LocaleContextHolder.getLocale().getLanguage(), attribute.getTitle());
    }

    /**
     * Установить код настройки поиска
     * 
     * @param code
     *            код настройки поиска
     */
    public void setCode(String code)
    {
        setProperty(CODE_KEY, code);
    }

    /**
     * Установить класс, в котором определен аттрибут
     * 
     * @param declaredMetaClass
     *            класс, в котором определен аттрибут
     */
    public void setDeclaredMetaClass(ClassFqn declaredMetaClass)
    {
        setProperty(DECLARED_METACLASS, declaredMetaClass);
    }

    /**
     * Установить флаг допустимости расширенного при поиске для лицензированных поиска.
     * 
     * @param searchable
     *            флаг допустимости расширенного при поиске для лицензированных поиска
     */
    public void setExtendedSearchableForLicensed(Boolean searchable)
    {
        // A null argument is stored as false, so only TRUE and FALSE ever reach the map. The other
        // three flag setters do the same.
        setProperty(SEARCH_EXTENDED_FOR_LICENSED_KEY, Boolean.TRUE.equals(searchable));
    }

    /**
     * Установить флаг допустимости расширенного при поиске для НЕлицензированных поиска.
     * 
     * @param searchable
     *            флаг допустимости расширенного при поиске для НЕлицензированных поиска
     */
    public void setExtendedSearchableForNotLicensed(Boolean searchable)
    {
        setProperty(SEARCH_EXTENDED_FOR_NOT_LICENSED_KEY, Boolean.TRUE.equals(searchable));
    }

    /**
     * Установить код метакласса
     * 
     * @param metaclass
     *            метакласс
     */
    public void setMetaclass(ClassFqn metaclass)
    {
        setProperty(META_CLASS, metaclass);
    }

    /**
     * Установить анализатор
     * 
     * @param searchAnalyzer
     *            анализатор
     */
    public void setSearchAnalyzer(String searchAnalyzer)
    {
        setProperty(SEARCH_ANALYZER_KEY, searchAnalyzer);
    }

    /**
     * Установить вес аттрибута при поиске.
     * 
     * @param boost
     *            вес аттрибута при поиске.
     */
    public void setSearchBoost(Float boost)
    {
        setProperty(SEARCH_BOOST_KEY, boost);
    }

    /**
     * Установить флаг допустимости простого при поиске для лицензированных поиска.
     * 
     * @param searchable
     *            флаг допустимости простого при поиске для лицензированных поиска
     */
    public void setSimpleSearchableForLicensed(Boolean searchable)
    {
        setProperty(SEARCH_SIMPLE_FOR_LICENSED_KEY, Boolean.TRUE.equals(searchable));
    }

    /**
     * Установить флаг допустимости простого при поиске для НЕлицензированных поиска.
     * 
     * @param searchable
     *            флаг допустимости простого при поиске для НЕлицензированных поиска
     */
    public void setSimpleSearchableForNotLicensed(Boolean searchable)
    {
        setProperty(SEARCH_SIMPLE_FOR_NOT_LICENSED_KEY, Boolean.TRUE.equals(searchable));
    }

    /**
     * Инициализирует псевдонимы
     */
    private void initSearchAlias()
    {
        setProperty(SEARCH_ALIAS, Maps.newHashMap());
    }

    /**
     * Инициализировать название
     */
    private void initTitle()
    {
        setProperty(TITLE_KEY, Maps.newHashMap());
    }

}
