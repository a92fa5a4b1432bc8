package ru.weldalix.core.shared.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IClosure;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Общие вспомогательные методы и функции, доступные и на клиенте, и на сервере
 */
public class CommonUtils
{
    /**
     * Функция, всегда возвращающая одно и то же значение
     */
    public static class ConstantFunction<F, T> implements Function<F, T>
    {
        private final T value;

        public ConstantFunction(T value)
        {
            this.value = value;
        }

        @Override
        public T apply(F input)
        {
            return value;
        }
    }

    /**
     * Извлекает UUID из строки таблицы, представленной картой значений
     */
    public static class MapRowIdExtractor implements Function<Map<String, Object>, String>
    {
        @Override
        public String apply(Map<String, Object> input)
        {
            Object uuid = input == null ? null : input.get(UUID);
            return uuid == null ? null : uuid.toString();
        }
    }

    /**
     * Функция, возвращающая свой аргумент
     */
    public static class NoFunction<T> implements Function<T, T>
    {
        @Override
        public T apply(T input)
        {
            return input;
        }
    }

    /**
     * Извлекает название объекта
     */
    public static class TitleExtractor implements Function<ITitled, String>
    {
        public static final TitleExtractor INSTANCE = new TitleExtractor();

        @Override
        public String apply(ITitled input)
        {
            return input == null ? null : input.getTitle();
        }
    }

    /**
     * Преобразует идентификатор объекта в UUID с заданным префиксом
     */
    public static class UUIDConverter extends UuidHelper.ToUuidFunction
    {
        public UUIDConverter(String prefix)
        {
            super(prefix);
        }
    }

    /**
     * Извлекает UUID объекта
     */
    public static class UUIDExtractor implements Function<IUUIDIdentifiable, String>
    {
        public static final UUIDExtractor INSTANCE = new UUIDExtractor();

        @Override
        public String apply(IUUIDIdentifiable input)
        {
            return input == null ? null : input.getUUID();
        }
    }

    /**
     * Отбирает объекты с заданным UUID (или, если exclude = true, все объекты, кроме них)
     */
    public static class UUIDFilter implements Predicate<IUUIDIdentifiable>
    {
        /**
         * Отбирает объекты с заданным UUID
         */
        public static UUIDFilter eq(String uuid)
        {
            return new UUIDFilter(uuid, false);
        }

        private final String uuid;
        private final boolean exclude;

        public UUIDFilter(String uuid, boolean exclude)
        {
            this.uuid = uuid;
            this.exclude = exclude;
        }

        @Override
        public boolean apply(IUUIDIdentifiable input)
        {
            boolean equal = input != null && ObjectUtils.equals(uuid, input.getUUID());
            return exclude != equal;
        }
    }

    /**
     * Отбирает объекты, не находящиеся в архиве
     */
    public static final Predicate<ICoreRemovable> ACTIVE_PREDICATE_INSTANCE = new Predicate<ICoreRemovable>()
    {
        @Override
        public boolean apply(ICoreRemovable input)
        {
            return input != null && !input.isRemoved();
        }
    };

    /**
     * Сравнивает объекты по названию без учета регистра
     */
    public static final Comparator<ITitled> ITITLED_COMPARATOR = ITitled.IGNORE_CASE_COMPARATOR;

    /**
     * Сравнивает метаклассы по названию без учета регистра
     */
    public static final Comparator<MetaClassLite> METACLASSLITE_COMPARATOR = new Comparator<MetaClassLite>()
    {
        @Override
        public int compare(MetaClassLite o1, MetaClassLite o2)
        {
            return ITITLED_COMPARATOR.compare(o1, o2);
        }
    };

    /**
     * Извлекает название, если объект его имеет, иначе null
     */
    public static final Function<Object, String> SAFE_TITLE_EXTRACTOR = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            return input instanceof ITitled ? ((ITitled)input).getTitle() : null;
        }
    };

    /**
     * Извлекает код, если объект его имеет, иначе null
     */
    public static final Function<Object, String> SAFE_CODE_EXTRACTOR = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            return input instanceof HasCode ? ((HasCode)input).getCode() : null;
        }
    };

    /**
     * Код атрибута с уникальным идентификатором
     */
    private static final String UUID = "UUID";

    /**
     * Код атрибута признака архивности
     */
    private static final String REMOVED = "removed";

    /**
     * Префикс UUID суперпользователя (superUser$login)
     */
    private static final String SUPER_USER_UUID_PREFIX = "superUser$";

    /**
     * Допустимые годы дат (включительно)
     */
    private static final int MIN_YEAR = 1753;
    private static final int MAX_YEAR = 3000;

    /**
     * Проверяет, что атрибут задан
     * @throws FxException если атрибут не задан
     */
    public static void assertAttrNotNull(@Nullable Object attribute)
    {
        assertNotNull(attribute, "Attribute");
    }

    /**
     * Проверяет, что значение задано
     * @param name название значения для сообщения об ошибке
     * @throws FxException если значение не задано
     */
    public static void assertNotNull(@Nullable Object value, String name)
    {
        if (value == null)
        {
            throw new FxException(name + " is null");
        }
    }

    /**
     * Проверяет, что объект задан
     * @throws FxException если объект не задан
     */
    public static void assertObjectNotNull(@Nullable Object object)
    {
        assertNotNull(object, "Object");
    }

    /**
     * Проверяет, что код элемента справочника состоит только из латинских букв, цифр и символов "_", "-", "."
     */
    public static boolean checkCatalogItemCode(String code)
    {
        for (int i = 0; i < code.length(); i++)
        {
            char c = code.charAt(i);
            boolean latin = c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
            boolean digit = c >= '0' && c <= '9';
            if (!latin && !digit && c != '_' && c != '-' && c != '.')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Выполняет действие над каждым объектом коллекции
     */
    public static <T> void execute(Iterable<? extends T> objects, IClosure<? super T> closure)
    {
        for (T object : objects)
        {
            closure.execute(object);
        }
    }

    /**
     * @return названия объектов в порядке обхода коллекции
     */
    public static Collection<String> extactTitles(Iterable<? extends ITitled> objects)
    {
        List<String> result = new ArrayList<String>();
        for (ITitled object : objects)
        {
            result.add(object.getTitle());
        }
        return result;
    }

    /**
     * @return коды объектов в порядке обхода коллекции
     */
    public static Collection<String> extractCodes(Iterable<? extends HasCode> objects)
    {
        List<String> result = new ArrayList<String>();
        for (HasCode object : objects)
        {
            result.add(object.getCode());
        }
        return result;
    }

    /**
     * @return UUID объектов в порядке обхода коллекции (пустая коллекция для null)
     */
    public static Collection<String> extractUuids(@Nullable Iterable<? extends IUUIDIdentifiable> objects)
    {
        List<String> result = new ArrayList<String>();
        extractUuids(objects, result);
        return result;
    }

    /**
     * Добавляет UUID объектов в заданную коллекцию
     */
    public static void extractUuids(@Nullable Iterable<? extends IUUIDIdentifiable> objects, Collection<String> target)
    {
        if (objects == null)
        {
            return;
        }
        for (IUUIDIdentifiable object : objects)
        {
            target.add(object.getUUID());
        }
    }

    /**
     * Сравнение объектов по значению заданного атрибута (пустые значения - в начале)
     * @param property код атрибута
     * @param desc true - по убыванию, false - по возрастанию
     */
    public static <T extends DtObject, V extends Comparable<? super V>> Comparator<T> getDtObjectComparator(
            final String property, final boolean desc)
    {
        return new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                V v1 = o1.<V> getProperty(property);
                V v2 = o2.<V> getProperty(property);
                int result;
                if (v1 == null || v2 == null)
                {
                    result = v1 == null ? (v2 == null ? 0 : -1) : 1;
                }
                else
                {
                    result = v1.compareTo(v2);
                }
                return desc ? -result : result;
            }
        };
    }

    /**
     * @return объекты, не находящиеся в архиве (значение атрибута "removed" не равно true)
     */
    public static List<DtObject> getActiveObject(Iterable<DtObject> objects)
    {
        List<DtObject> result = new ArrayList<DtObject>();
        for (DtObject object : objects)
        {
            if (!Boolean.TRUE.equals(object.getProperty(REMOVED)))
            {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * @return объект коллекции с заданным UUID или null
     */
    @Nullable
    public static <T extends IUUIDIdentifiable> T getByUuid(Iterable<T> objects, @Nullable String uuid)
    {
        for (T object : objects)
        {
            if (object != null && ObjectUtils.equals(uuid, object.getUUID()))
            {
                return object;
            }
        }
        return null;
    }

    /**
     * Является ли UUID идентификатором суперпользователя
     */
    public static boolean isSuperUserUUID(@Nullable String uuid)
    {
        return uuid != null && uuid.startsWith(SUPER_USER_UUID_PREFIX);
    }

    /**
     * Лежит ли год даты в допустимом диапазоне (1753 - 3000); пустая дата допустима
     */
    @SuppressWarnings("deprecation")
    public static boolean isYearValid(@Nullable Date date)
    {
        if (date == null)
        {
            return true;
        }
        int year = date.getYear() + 1900;
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /**
     * Подготавливает свойства для отправки на сервер: возвращает новую карту с подготовленными значениями
     * (см. {@link #prepareForServerRequest(Object)})
     */
    public static MapProperties prepareForServerRequest(@Nullable IProperties properties)
    {
        if (properties == null)
        {
            return null;
        }
        MapProperties result = new MapProperties();
        for (String name : properties.propertyNames())
        {
            result.setProperty(name, prepareForServerRequest(properties.<Object> getProperty(name)));
        }
        return result;
    }

    /**
     * Подготавливает значение для отправки на сервер: объекты {@link DtObject} заменяются их копиями
     * {@link SimpleDtObject} (без клиентской структуры дерева и т.п.), коллекции - списками подготовленных
     * значений, остальные значения передаются как есть
     */
    public static Object prepareForServerRequest(@Nullable Object value)
    {
        if (value instanceof IProperties && !(value instanceof DtObject))
        {
            return prepareForServerRequest((IProperties)value);
        }
        if (value instanceof DtObject)
        {
            return new SimpleDtObject((DtObject)value);
        }
        if (value instanceof Collection<?>)
        {
            List<Object> result = new ArrayList<Object>();
            for (Object item : (Collection<?>)value)
            {
                result.add(prepareForServerRequest(item));
            }
            return result;
        }
        return value;
    }

    /**
     * Упорядочивает объекты по списку UUID; объекты, UUID которых нет в списке, идут в конце в исходном порядке.
     * Если список UUID не задан, возвращает копию списка объектов
     */
    public static <T extends IUUIDIdentifiable> List<T> sort(@Nullable List<String> uuids, List<T> objects)
    {
        List<T> result = new ArrayList<T>(objects.size());
        if (uuids == null)
        {
            result.addAll(objects);
            return result;
        }
        Map<String, T> byUuid = new HashMap<String, T>();
        List<T> rest = new ArrayList<T>();
        for (T object : objects)
        {
            if (uuids.contains(object.getUUID()))
            {
                byUuid.put(object.getUUID(), object);
            }
            else
            {
                rest.add(object);
            }
        }
        for (String uuid : uuids)
        {
            T object = byUuid.remove(uuid);
            if (object != null)
            {
                result.add(object);
            }
        }
        result.addAll(rest);
        return result;
    }
}
