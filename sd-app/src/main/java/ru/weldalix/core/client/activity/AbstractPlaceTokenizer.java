package ru.weldalix.core.client.activity;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.http.client.URL;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.place.shared.PlaceTokenizer;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сериализатор/десериализатор для {@link AbstractPlace}. Базируется на списке {@link Converter Конвертеров},
 * каждый из которых отвечает за свою часть placeToken'а.
 * 
 * @param <T>
 *            Тип {@link AbstractPlace}, с которым работает данный PlaceTokenizer.
 */
public abstract class AbstractPlaceTokenizer<T extends AbstractPlace> implements PlaceTokenizer<T>
{
    /**
     * Конвертер типа {@link ClassFqn} в строку и строки в {@link ClassFqn}.
     */
    public static class ClassFqnConverter implements Converter<ClassFqn>
    {
        @Override
        public ClassFqn toObject(@Nullable String value)
        {
            if (StringUtilities.isEmpty(value))
                return null;

            return ClassFqn.parse(value);
        }


        @Override
        public String toString(ClassFqn obj)
        {
            if (null == obj)
                return "";

            return obj.toString();
        }
    }

    /**
     * Конвертер для Enum'ов.
     *
     * @param <T>
     *            Тип Enum'а.
     */
    public static class EnumConverter<T extends Enum<T>> implements Converter<T>
    {
        /**
         * Конвертируемый Enum.
         */
        private Class<T> enumType;


        /**
         * Создается новый экземпляр.
         * 
         * @param enumType
         *            Класс Enum'а, к которому применим данный конвертер.
         */
        public EnumConverter(Class<T> enumType)
        {
            this.enumType = enumType;
        }


        @Override
        public T toObject(@Nullable String value)
        {
            // This throws for a null value or an unknown name, so a token with missing trailing
            // parts fails here unlike the other converters.
            return Enum.valueOf(enumType, value);
        }


        @Override
        public String toString(T obj)
        {
            return obj.name();
        }
    }

    /**
     * Список ({@link Iterable}) Зависимый конвертер.
     *
     * @param <T>
     *            Тип используемых конвертеров.
     */
    public static class IterableConverter<T> implements Converter<Iterable<T>>
    {
        /**
         * Сепаратор списка.
         */
        private static final Splitter SPLITTER = Splitter.on(",");

        /**
         * Сепаратор списка.
         */
        private static final Joiner JOINER = Joiner.on(",");

        /**
         * Зависимый конвертер.
         */
        private final Converter<T> itemConverter;


        /**
         * Создается новый экземпляр.
         * 
         * @param itemConverter
         *            Зависимый конвертер.
         */
        public IterableConverter(Converter<T> itemConverter)
        {
            this.itemConverter = itemConverter;
        }


        @Override
        public Iterable<T> toObject(@Nullable String value)
        {
            // A missing value yields an empty list, but an empty string yields a one-element list
            // holding whatever the item converter gives for "".
            if (null == value)
                return Lists.newArrayList();

            return Lists
                    .newArrayList(Iterables.transform(SPLITTER.split(value), new Function<String, T>()
                    {
                        @Override
                        public T apply(String input)
                        {
                            return itemConverter.toObject(input);
                        }
                    }));
        }


        @Override
        public String toString(Iterable<T> obj)
        {
            if (null == obj)
                return "";

            return JOINER.join(Iterables.transform(obj, new Function<T, String>()
            {
                @Override
                public String apply(T input)
                {
                    return itemConverter.toString(input);
                }
            }));
        }
    }

    /**
     * Конвертер типа {@link String} в строку и строки в {@link String}. По сути, преобразование "ничего в ничего":
     * избавление строки от "пустых" значений или наоборот.
     */
    public static class StringConverter implements Converter<String>
    {
        @Override
        public String toObject(@Nullable String value)
        {
            if (StringUtilities.isEmpty(value))
                return null;

            return value;
        }


        @Override
        public String toString(String obj)
        {
            if (null == obj)
                return "";

            return obj;
        }
    }

    /**
     * Конвертер типа {@link String} в строку и строки в {@link String}.
     */
    public static final StringConverter STRING_CONVERTER = new StringConverter();

    /**
     * Конвертер типа {@link ClassFqn} в строку и строки в {@link ClassFqn}.
     */
    public static final ClassFqnConverter CLASSFQN_CONVERTER = new ClassFqnConverter();

    /**
     * Логгер.
     */
    private static final Logger LOG = Logger.getLogger(AbstractPlaceTokenizer.class.getName());

    /**
     * Сепаратор placeToken'а.
     */
    private static final Splitter SPLITTER = Splitter.on(":");

    /**
     * Джоинер для placeToken'а.
     */
    private static final Joiner JOINER = Joiner.on(":");

    /**
     * Конвертеры заданной структуры placeToken'а.
     */
    private final List<Converter<?>> converters;


    /**
     * Создается новый экземпляр.
     * 
     * @param converters
     *            Конвертеры заданной структуры placeToken'а.
     */
    protected AbstractPlaceTokenizer(Iterable<Converter<?>> converters)
    {
        this.converters = Lists.newArrayList(converters);
    }


    @Override
    public T getPlace(String token)
    {
        String parameters = null;
        // Everything after the first '!' is the JSON parameter block and is never URL-decoded. A
        // '!' at the very end gives no parameters.
        final int parametersIndex = token.indexOf('!');
        if (-1 != parametersIndex)
        {
            if (parametersIndex + 1 < token.length())
            {
                parameters = token.substring(parametersIndex + 1);
            }
            token = token.substring(0, parametersIndex);
        }

        final List<Object> result = Lists.newArrayListWithCapacity(converters.size());
        final List<String> split = Lists.newArrayList(SPLITTER.split(token));
        // Missing trailing parts reach their converters as null, so the result list always has one
        // entry per converter. Extra parts beyond the converters are ignored.
        for (int i = 0; i < converters.size(); i++)
        {
            String item = null;
            if (i < split.size())
            {
                item = URL.decodeQueryString(split.get(i));
            }

            result.add(converters.get(i).toObject(item));
        }

        final T place = getPlace(result);

        if (null != parameters)
        {
            try
            {
                // Bad JSON is only logged at FINE level, and the place is still returned without
                // parameters.
                place.setParameters(new JSONObject(JsonUtils.safeEval(parameters)));
            }
            catch (Exception e)
            {
                if (LOG.isLoggable(Level.FINE))
                {
                    LOG.log(Level.FINE, e.getMessage(), e);
                }
            }
        }

        return place;
    }


    @Override
    public String getToken(T place)
    {
        final List<Object> items = Lists.newArrayList(place.getTokenParts());

        // Token parts beyond the number of converters are dropped silently.
        final int length = Math.min(items.size(), converters.size());
        final List<String> parts = Lists.newArrayListWithCapacity(length);
        for (int i = 0; i < length; i++)
        {
            // Only the characters that getPlace would split on or decode are escaped, so ordinary
            // tokens keep their form.
            //noinspection unchecked         
            parts.add(((Converter<Object>)converters.get(i)).toString(items.get(i)).replace("%", "%25")
                    .replace("+", "%2B").replace(":", "%3A"));
        }

        int last = length - 1;
        // Trailing empty parts are trimmed so that getPlace can rebuild them as nulls. For
        // example, ["a","",""] becomes "a" while ["a","","b"] keeps its middle gap.
        while (last >= 0 && StringUtilities.isEmpty(parts.get(last)))
        {
            last--;
        }

        final String token = JOINER.join(parts.subList(0, last + 1));
        final JSONObject parameters = place.getParameters();

        final String result;
        // Empty parameters are left out of the token, so the token round-trips without parameters.
        if (null == parameters || 0 == parameters.size())
        {
            result = token;
        }
        else
        {
            result = token + "!" + parameters.toString();
        }

        return result;
    }


    /**
     * Создание {@link AbstractPlace}'а на основании разобранных заранее данных.
     * 
     * @param parts
     *            Заранее разобранные данные для передачи в представить.
     * @return {@link AbstractPlace}
     */
    protected abstract T getPlace(List<Object> parts);

    /**
     * Конвертер объекта в его строковое представление и обратно. В отличии от стандартного конвертера, имеет generic.
     * 
     * @param <T>
     *            Тип объекта, обрабатываемого конвертером.
     */
    public interface Converter<T>
    {
        /**
         * Преобразование строки в объект.
         *
         * @param value
         *            Заданная строка.
         * @return Полученный из строки объект.
         */
        T toObject(@Nullable String value);


        /**
         * Преобразование заданого объекта в строку куска-токена placeToken'а.
         *
         * @param obj
         *            Заданный объект.
         * @return Полученная из объекта строка.
         */
        String toString(T obj);
    }
}
