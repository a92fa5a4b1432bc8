package ru.weldalix.fts.client.extended.forms;

import static com.google.common.base.Predicates.not;
import static com.googlecode.functionalcollections.FunctionalIterables.make;
import static ru.weldalix.fts.shared.Filters.and;
import static ru.weldalix.fts.shared.Filters.eq;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;
import com.google.inject.Singleton;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.Injector;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nonnull;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.shared.Filters.Filter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.ui.SearchParam;
import ru.weldalix.metainfo.shared.ui.SearchParamElement;

/**
 * Класс-контэйнер для хранения данных при построении поискового запроса из параметров поиска<br>
 * Содержит список классов и свойств, по которым идет поиск<br>
 * Формат SearchContext [classFqn.toString:SearchParamElement, {classFqn:SearchParamElement}*]
 * 
 */
@Singleton
public class SearchContext
{
    /**
     * Предикат поверки на наличие пустых значений <br>
     */
    static Predicate<SearchParamElement> isEmptyValue = new Predicate<SearchParamElement>()
    {

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(@Nonnull SearchParamElement input)
        {
            // A null element fails here with NullPointerException; values made only of whitespace
            // count as empty.
            return StringUtilities.isEmptyTrim(Preconditions.checkNotNull(input).getValue());
        }
    };

    /**
     * "Конструктор" для двух объектов
     * 
     * @param searchSetting объект, рассказывающий FTS о настройке для поиска
     * @param value значение параметра поиска
     */
    static SearchParamElement create(SearchSetting searchSetting, String value)
    {
        return new SearchParamElement(searchSetting, value);
    }

    /**
     * Хранилище значений ищущихся элементов
     */
    Multimap<ClassFqn, SearchParamElement> map = TreeMultimap.<ClassFqn, SearchParamElement> create(
            ClassFqn.SIMPLE_COMPARATOR, SearchParamElement.ORDER);

    /**
     * Текущее значение выбранного класса в дереве<br>
     * Определение фильтра текущих классов по соответсвующей id в ClassFqn 
     */
    Predicate<ClassFqn> keyFilter = new Predicate<ClassFqn>()
    {

        @Override
        public boolean apply(ClassFqn input)
        {
            // A class matches only when its id equals the current string exactly; with the initial
            // empty string, only classes whose id equals it are selected.
            return ObjectUtils.equals(current, input.getId());
        }
    };

    /**
     * Словарь с именем-описанием для вывода на форму
     */
    Map<ClassFqn, String> titles = Maps.newHashMap();

    /**
     * Значение текущего элемента в дереве<br>
     * Пустая строка в initial state
     */
    String current = "";

    /**
     * Добавление элемента в контекст по умолчанию, без значения параметра
     * 
     * @param classFqn id мета-класс в настройке
     * @param searchSetting настройка полнотекстового поиска для данного
     *        мета-класса
     */
    public void add(
        @Nonnull
        ClassFqn classFqn,
        @Nonnull
        SearchSetting searchSetting)
    {
        // Elements are added with an empty value, so they appear on the form but are left out of
        // queries and filters until a value is set.
        map.put(classFqn, create(searchSetting, ""));
    }

    /**
     * Построение поискового запроса в соответствии с установленными параметрами
     * контекста<br>
     * Только для значений не пустых строк<br>
     * Формат "Class1@attr1:search_string Class1@attr2:etc"
     */
    public String buildQuery()
    {
        // With no non-empty values this returns an empty string.
        return make(getNonEmtyValuesMap().entries()).map(buildQueryTerm()).join(" ");
    }

    /**
     * Построение поисковых фильтров для классов<br>
     * Идет по всем введенным значениям
     * 
     *
     */
    public Filter buildSearchFilter()
    {
        Collection<Filter> filters = make(getNonEmtyValuesMap().entries()).map(buildFilterTerm()).toCollection();
        // A single filter is returned alone rather than wrapped; zero or several go through and.
        return filters.size() == 1 ? filters.iterator().next() : and(filters);
    }

    /**
     * Полная очистка карты
     */
    public void clear()
    {
        current = "";
        map.clear();
    }

    /**
     * Очистка значений у всех элементов карты
     * 
     */
    public void clearValues()
    {
        make(map.values()).each(new Block<SearchParamElement>()
        {
            @Override
            public void apply(SearchParamElement input)
            {
                input.setValue("");
            }
        });
    }

    /**
     * Возвращение полного fqn текущего значения
     */
    public String getCurrent()
    {
        return current;
    }

    /**
     * Возвращение собранной по текущему значению карты 
     * 
     */
    public Multimap<ClassFqn, SearchParamElement> getCurrentMap()
    {
        return getFiltredMap(Predicates.<SearchParamElement> alwaysTrue());
    }
    
    /**
     * Возвращение собранной по текущему значению карты только с непустыми значениями
     */
    public Multimap<ClassFqn, SearchParamElement> getNonEmtyValuesMap()
    {
        return getFiltredMap(not(isEmptyValue));
    }

    /**
     * Получение словаря для вывода на форму
     * <br>FQN класса - Заголовок
     */
    public Map<ClassFqn, String> getTitles()
    {
        return titles;
    }

    /**
     * Установка текущего значения
     * Значение сразу перезаписывается в строку
     * @param current значение FQN
     */
    public SearchContext setCurrent(String current)
    {
        this.current = current;
        return this;
    }

    /**
     * Добавление значения в исходное множество
     * 
     * @param classFqn FQN класса
     * @param searchSetting настройка полнотекстового поиска 
     * @param value значение параметра поиска
     */
    public void setValue(
        @Nonnull
        ClassFqn classFqn,
        @Nonnull
        SearchSetting searchSetting,
        String value)
    {
        SearchParamElement bean = create(searchSetting, value);
        // Removal relies on the element's equality, so an old element for the same setting is
        // replaced rather than added beside the new one.
        map.remove(classFqn, bean);
        map.put(classFqn, bean);
    }

    /**
     * Добавляет Fqn класса в коллекцию заголовков 
     * 
     * @param fqn FQN класса
     * @param title заголовок
     */
    public void title(
        @Nonnull
        ClassFqn fqn,
        @Nonnull
        String title)
    {
        titles.put(fqn, title);
    }

    /**
     * Преобразование коллекции {@link SearchParamElement} в список и установка в списке {@link SearchParam}
     */
    public void updateParam(SearchParam param)
    {
        // The current string must be parseable as a ClassFqn.
        param.setClassFqn(ClassFqn.parse(current));
        param.setParams(Lists.newArrayList(getNonEmtyValuesMap().values()));
    }

    /**
     * Строитель фильтров
     * 
     */
    private Function<Entry<ClassFqn, SearchParamElement>, Filter> buildFilterTerm()
    {
        return new Function<Entry<ClassFqn, SearchParamElement>, Filter>()
        {
            @Override
            public Filter apply(Entry<ClassFqn, SearchParamElement> entry)
            {
                return eq(entry.getKey(),
                    entry.getValue().getSearchSetting().getAttrCode(),
                    entry.getValue().getValue(),
                    entry.getValue().getSearchSetting().getDeclaredMetaClass());
            }
        };
    }

    /**
     * Строитель запроса 
     */
    private Function<Entry<ClassFqn, SearchParamElement>, String> buildQueryTerm()
    {
        return new Function<Entry<ClassFqn, SearchParamElement>, String>()
        {
            @Override
            public String apply(Entry<ClassFqn, SearchParamElement> entry)
            {
                // For example, key "Class1", attribute "title" and value "abc" give
                // "Class1@title:abc".
                return entry.getKey().toString() + "@" + entry.getValue().getSearchSetting().getAttrCode() + ":"
                        + entry.getValue().getValue();
            }
        };
    }

    /**
     * Возвращение отфильтрованной по full fqn и значению текущего элемента map <br>
     */
    private Multimap<ClassFqn, SearchParamElement> getFiltredMap(
        @Nonnull
        Predicate<SearchParamElement> filter)
    {
        // A linked multimap keeps the sorted order read from the tree map.
        Multimap<ClassFqn, SearchParamElement> filtered = LinkedHashMultimap.create();
        return make(map.keySet()).filter(keyFilter).inject(filtered, valuesInjector(filter));
    }

    /**
     * Инжектор для преедактирования существующих значений согласно фильтру
     * 
     * @param valuesFilter предикат, указывающий на необходимые значения
     *        {@link SearchParamElement}
     */
    private Injector<Multimap<ClassFqn, SearchParamElement>, ClassFqn> valuesInjector(
        @Nonnull
        final Predicate<SearchParamElement> valuesFilter)
    {
        return new Injector<Multimap<ClassFqn, SearchParamElement>, ClassFqn>()
        {

            @Override
            public Multimap<ClassFqn, SearchParamElement> apply(
                @Nonnull
                Multimap<ClassFqn, SearchParamElement> memo,
                @Nonnull
                ClassFqn input)
            {
                // Only keys passing keyFilter reach here, so the result holds just the current
                // classes, each with its values that pass the given filter.
                memo.putAll(input, make(map.get(input)).filter(valuesFilter));
                return memo;
            }
        };
    }

}
