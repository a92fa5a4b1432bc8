/*
 * Describes a search-results location: the form mode (full or extended), the class whose objects
 * are listed, optional ready-made results, and JSON parameters that hold either a query text or a
 * filter tree. Tokenizer puts only the mode and class into the history token, so a place rebuilt
 * from a token has no results attached. Results travel only with places built in code.
 * JSONFilterConverter turns And/Or/Eq filter trees into nested JSON objects and back, and the
 * place uses it to store and read its search filter in the parameters.
 */
package ru.weldalix.fts.client.extended.result;

import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.place.shared.Prefix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.client.SearchPlace;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Место расширенного поиска.
 *
 */
public class ExtendedSearchResultsPlace extends OperatorAbstractPlace implements SearchPlace<SearchResult>
{
    /**
     * And and Or nodes carry a 'filters' array of children, and Eq carries 'attr', 'mcls' and
     * 'value'. Example: Or(Eq a, Eq b) becomes an object of type or whose filters array holds two
     * objects of type Eq.
     */
    public static class JSONFilterConverter implements AbstractPlaceTokenizer.Converter<Filters.Filter>
    {
        public Filters.Filter toFilter(JSONObject obj)
        {
            String type = obj.get("type").isString().stringValue();
            AttributeFqn attrFqn = null;
            String value = null;
            ClassFqn mcls = null;
            Filters.Filter filter = null;

            JSONValue fs = obj.get("filters");
            // A missing or non-array 'filters' entry gives an empty child list, which is what an
            // Eq node has.
            JSONArray arr = fs != null ? fs.isArray() : null;
            List<Filters.Filter> filters = new ArrayList<Filters.Filter>();
            for (int i = 0; i < (arr != null ? arr.size() : 0); i++)
            {
                // Children are parsed recursively before the node type is checked, so every nested
                // level is rebuilt the same way.
                filters.add(toFilter(arr.get(i).isObject()));
            }

            // Type names are compared ignoring case, so the 'Eq' written by toJSONObject matches
            // the 'eq' branch here. Any other type returns null.
            if ("and".equalsIgnoreCase(type))
            {
                filter = new Filters.And(filters);
            }
            else if ("or".equalsIgnoreCase(type))
            {
                filter = new Filters.Or(filters);
            }
            else if ("eq".equalsIgnoreCase(type))
            {
                attrFqn = AttributeFqn.parse(obj.get("attr").isString().stringValue());
                value = obj.get("value").isString().stringValue();
                mcls = ClassFqn.parse(obj.get("mcls").isString().stringValue());
                // The attribute code and its owning class both come from the parsed 'attr' value,
                // while 'mcls' names the class being searched.
                filter = new Filters.Eq(mcls, attrFqn.getCode(), value, attrFqn.getClassFqn());
            }

            return filter;
        }

        public JSONObject toJSONObject(Filters.Filter filter)
        {
            JSONObject obj = new JSONObject();
            if (filter instanceof Filters.And)
            {
                obj.put("type", new JSONString("and"));
                JSONArray arr = new JSONArray();
                int i = 0;
                for (Filters.Filter f : ((Filters.And) filter).getFilters())
                {
                    arr.set(i++, toJSONObject(f));
                }
                obj.put("filters", arr);
            }
            else if (filter instanceof Filters.Or)
            {
                obj.put("type", new JSONString("or"));
                JSONArray arr = new JSONArray();
                int i = 0;
                for (Filters.Filter f : ((Filters.Or) filter).getFilters())
                {
                    arr.set(i++, toJSONObject(f));
                }
                obj.put("filters", arr);
            }
            else if (filter instanceof Filters.Eq)
            {
                Filters.Eq eq = (Filters.Eq) filter;
                obj.put("type", new JSONString("Eq"));
                // The attribute class and code are joined into one AttributeFqn string, which
                // toFilter splits again with AttributeFqn.parse.
                obj.put("attr", new JSONString(new AttributeFqn(eq.getAttrMetaClass(),
                        eq.getAttribute()).toString()));
                obj.put("mcls", new JSONString(((Filters.Eq) filter).getMetaClass().toString()));
                obj.put("value", new JSONString(eq.getValue()));
            }
            // A filter of any other class produces an empty object with no type.
            return obj;
        }

        @Override
        public Filters.Filter toObject(String value)
        {
            // JsonUtils.safeEval parses the string as JSON and rejects text that is not valid
            // JSON.
            JSONObject obj = new JSONObject(JsonUtils.safeEval(value));
            return toFilter(obj);
        }

        @Override
        public String toString(Filters.Filter obj)
        {
            return toJSONObject(obj).toString();
        }
    }

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<ExtendedSearchResultsPlace>
    {
        public Tokenizer()
        {
            // Token parts are decoded in this order, matching getTokenParts: first the form mode,
            // then the class fqn.
            super(Arrays.<Converter<?>>asList(
                    new EnumConverter<ExtendedType>(ExtendedType.class),
                    CLASSFQN_CONVERTER
                    )
            );
        }

        @Override
        protected ExtendedSearchResultsPlace getPlace(List<Object> split)
        {
            // The two-argument constructor is used here, so search results are never restored from
            // a token.
            return new ExtendedSearchResultsPlace((ExtendedType) split.get(0), (ClassFqn) split.get(1));
        }
    }

    static final String PLACE_PREFIX = "esearch";
    static final JSONFilterConverter FILTER_CONVERTER = new JSONFilterConverter();
    /**
     * Тип формы
     */
    public enum ExtendedType
    {
        full, /* Тип полной формы */
        extended /* Тип формы расширенного поиска */
    }
    /**
     * Тип формы(расширенная/полная)
     */
    private ExtendedType type;
    /**
     * Метакласс результатов поиска
     */
    private ClassFqn fqn;
    /**
     * Результаты поиска(опционально, для получения не по запросу)
     */
    @CheckForNull
    private SearchResult searchResults;

    /**
     * Конструктор класса{@link ExtendedSearchResultsPlace}
     * 
     * @param type тип формы
     * @param fqn fqn
     */
    public ExtendedSearchResultsPlace(ExtendedType type, ClassFqn fqn)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.fqn = fqn;
        this.type = type;
    }

    /**
     * Конструктор класса{@link ExtendedSearchResultsPlace} 
     * 
     * @param type тип формы
     * @param fqn fqn
     * @param searchResults список найденных uuid
     */
    public ExtendedSearchResultsPlace(ExtendedType type, ClassFqn fqn,
            @Nullable List<String> searchResults)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.type = type;
        this.fqn = fqn;
        // The UUID list is wrapped in a SearchResult keyed by fqn, with false as the second
        // argument. For example, fqn X with [u1,u2] gives a map of X to [u1,u2].
        HashMap<ClassFqn, List<String>> value = new HashMap<ClassFqn, List<String>>();
        value.put(fqn, searchResults);
        this.searchResults = new SearchResult(value, false);
    }

    /**
     * Конструктор класса{@link ExtendedSearchResultsPlace}
     *  
     * @param type тип формы
     * @param fqn fqn
     * @param searchResults список найденных uuid для fqn
     */
    public ExtendedSearchResultsPlace(ExtendedType type, ClassFqn fqn, @Nullable SearchResult searchResults)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.type = type;
        this.fqn = fqn;
        this.searchResults = searchResults;
    }

    /**
     * Конструктор класса{@link ExtendedSearchResultsPlace}
     * 
     * fqn берётся из результатов поиска
     */
    public ExtendedSearchResultsPlace(ExtendedType type, @Nullable SearchResult searchResults)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.type = type;
        // fqn is the first key of the result map. When there are several keys, which one comes
        // first depends on the map's iteration order.
        this.fqn = searchResults.getObjects().keySet().iterator().next();
        this.searchResults = searchResults;
    }

    @Override
    @SuppressWarnings("unchecked")
    public AbstractPlace cloneIt()
    {
        // The copy holds the same SearchResult reference and gets the parameter copy returned by
        // cloneParameters.
        return new ExtendedSearchResultsPlace(this.type, this.fqn, this.searchResults).setParameters(cloneParameters());
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    @Override
    @CheckForNull
    public Filters.Filter getSearchFilter()
    {
        JSONObject parameters = getParameters();
        // The whole parameter object is parsed as the root filter node, but only when get("type")
        // returns a value and parameters exist. Otherwise the result is null.
        return get("type") != null && parameters != null ? FILTER_CONVERTER.toFilter(parameters) : null;
    }

    /**
     * Метод возвращает токен поискового запроса
     * 
     * @return Возращает токен запроса
     */
    public String getSearchRequest()
    {
        // Only the mode and class end up in this token, as listed by getTokenParts.
        return new Tokenizer().getToken(this);
    }

    @Override
    @Nullable
    public SearchResult getSearchResult()
    {
        return searchResults;
    }

    @Override
    public String getSearchText()
    {
        // Reads the 'query' value written by setSearchText.
        return getString("query");
    }

    public boolean isFull()
    {
        return ExtendedType.full.equals(type);
    }

    @Override
    public boolean isSomePlace(Object other)
    {
        if (other == null)
        {
            return false;
        }

        if (other instanceof ExtendedSearchResultsPlace)
        {
            // Two places match when their parameter objects are equal; mode, fqn and attached
            // results are not compared.
            return ObjectUtils.equals(getParameters(), ((ExtendedSearchResultsPlace) other).getParameters());
        }
        return false;
    }

    public ExtendedSearchResultsPlace setSearchFilter(Filters.Filter filter)
    {
        // Replaces all parameters with the serialized filter, so any query text set earlier is
        // dropped. setSearchText likewise drops a stored filter.
        setParameters(FILTER_CONVERTER.toJSONObject(filter));
        return this;
    }

    public ExtendedSearchResultsPlace setSearchText(String searchText)
    {
        JSONObject obj = new JSONObject();
        obj.put("query", new JSONString(searchText));
        setParameters(obj);
        return this;
    }

    @Override
    public String toString()
    {
        return "ExtendedSearchResultsPlace";
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        // The order here must match the converter list in Tokenizer, which decodes the parts by
        // position.
        return Arrays.<Object>asList(type, fqn);
    }
}
