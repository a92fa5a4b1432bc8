package ru.weldalix.core.server.common;

import com.google.common.base.Function;
import com.google.common.cache.Cache;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Класс, обеспечивающий информацией о таймзоне GWT клиента
 */
@Component
public class GwtTimeZones
{
    /**
     * Класс, повторяющий структуру таймзоны GWT клиента. Объекты используются для сериализации через GSON.
     */
    final static class TimeZoneInfo implements Serializable
    {
        private static final long serialVersionUID = -8620282312913685790L;

        String id;
        String[] names;
        int std_offset;
        int[] transitions;
        
        public String getID()
        {
            return id;
        }
        
        // получить смещения в минутах
        public int getStandardOffset()
        {
            return std_offset;
        }

        public int[] getTransitions()
        {
            return transitions;
        }
        
        public String[] getNames()
        {
            return names;
        }
    }
    
    /**
     * Максимальное время, до которого ищутся смещения
     */
    final static long   MAX_CALCULATION_TIME  = DateTime.now().plusYears(20).getMillis();

    private final static Gson                                 GSON      = new GsonBuilder().serializeNulls().create();
    private final static Set<String>                          availableIDs;
    private static final String                               TIME_ZONES_TO_JSON_CACHE_NAME = "TimeZonesToJsonCache";
    private static final String                               TIME_ZONE_CACHE_NAME          = "TimeZoneCache";

    private static Cache<String, TimeZoneInfo>                timeZoneCache;
    private static ConcurrentMap<HashSet<String>, String>     timeZonesToJsonCache;

    /**
     * Only ids known to both Joda and java.util.TimeZone are exposed. If the lookup throws, the
     * field is still assigned (empty) in finally, and the exception propagates.
     */
    static
    {
        Set<String> intersectionTimeZones = java.util.Collections.emptySet();
        try
        {
            Set<String> jodatzIds = DateTimeZone.getAvailableIDs();
            Set<String> jatzIds = Sets.newHashSet(TimeZone.getAvailableIDs());
            // исключаем из списка доступных ТЗ те, которые не поддерживаются Java, например - GMT+12:34 и т.п.
            intersectionTimeZones = Sets.intersection(jodatzIds, jatzIds);
        }
        finally
        {
            availableIDs = intersectionTimeZones;
        }
    }

    @Inject
    DaoFactory daoFactory;

    @Inject
    MetainfoService metainfoService;

    @Inject
    SpringContext springContext;

    /**
     * Возвращает таймзоны, доступные в системе.
     * 
     * @return набор доступных таймзон
     */
    public Set<String> getAvailableIDs()
    {
        return availableIDs;
    }

    /**
     * Возвращает {@link TimeZoneInfo} для таймзоны.
     */
    public TimeZoneInfo getGwtTimeZoneInfo(String timeZoneId)
    {
        TimeZoneInfo tzi = timeZoneCache.getIfPresent(timeZoneId);
        if(tzi != null)
            return tzi;
        
        tzi = createTimeZoneInfo(timeZoneId);
        timeZoneCache.put(timeZoneId, tzi);
        return tzi;
    }

    /**
     * Отдаёт JSON представление таймзоны
     */
    public String getJSonGwtTimeZoneInfo(String timeZoneId)
    {
        return GSON.toJson(getGwtTimeZoneInfo(timeZoneId), TimeZoneInfo.class);
    }
    
    /**
     * Возвращает JSON строку таймзон, которые должны загружаться гвт клиентом на старте.
     * Это все таймзоны из справочника таймзон,
     * а также таймзона сервера и таймзона текущего пользователя, переданного в качестве аргумента.
     * 
     * @param personalSettings - настройки текущего пользователя. При передаче null
     *            таймзона текущего пользователя не попадает в итоговый JSON.
     */
    public String getPreLoadedGwtTimeZonesJSon(PersonalSettings personalSettings)
    {
        // определяем список таймзон, которые должны загружаться гвт клиентом
        final HashSet<String> tzCodes = Sets.newHashSet(getCatalogItemTimeZoneIDs());
        tzCodes.add(getServerTimeZoneID());
        addCurrentUserTimeZone(tzCodes, personalSettings);
        // Every requested code must be an available id. The message lists only the rejected ones,
        // which is why the available ids are removed from tzCodes first.
        if (!getAvailableIDs().containsAll(tzCodes))
        {
            tzCodes.removeAll(getAvailableIDs());
            throw new RuntimeException("Next timeZone codes are not allowed: " + tzCodes);
        }

        // ищем JSON для таймзон в кеше
        String cachedJson = timeZonesToJsonCache.get(tzCodes);
        if(null != cachedJson)
            return cachedJson;

        // не нашли - генерируем заново, и кладём результат в кеш,
        // при следующей загрузке этого же набора тайм зон, результат будет взят из кеша.
        TimeZoneInfo[] tzis = Collections2.transform(tzCodes, new Function<String, TimeZoneInfo>()
        {
            @Override
            public TimeZoneInfo apply(String input)
            {
                return getGwtTimeZoneInfo(input);
            }
        }).toArray(new TimeZoneInfo[]
        {});
        
        String result = GSON.toJson(tzis, TimeZoneInfo[].class);
        // When two threads race, putIfAbsent keeps the first stored JSON, and this thread returns
        // its own equal result.
        timeZonesToJsonCache.putIfAbsent(tzCodes, result);
        return result;
    }

    /**
     * Возвращает ИД тайм зоны сервера.
     * 
     * @return ИД тайм зоны сервера.
     */
    public String getServerTimeZoneID()
    {
        return DateTimeZone.getDefault().getID();
    }

    /**
     * The static caches are re-created on every bean initialisation; they are null until init has
     * run.
     */
    @PostConstruct
    public void init()
    {
        timeZoneCache = CacheBuilder.newBuilder(TIME_ZONE_CACHE_NAME).build();
        timeZonesToJsonCache = CacheBuilder.newBuilder(TIME_ZONES_TO_JSON_CACHE_NAME).expireAfterAccess(1,
            TimeUnit.DAYS).<HashSet<String>, String> build().asMap();
    }

    private void addCurrentUserTimeZone(Set<String> tzCodes, PersonalSettings personalSettings)
    {
        if(personalSettings != null && personalSettings.getTimeZoneId() != null)
            tzCodes.add(personalSettings.getTimeZoneId());
    }

    private int createOffsetInMinutes(int millis)
    {
        // Converts milliseconds to minutes, rounding to the nearest minute, e.g. 19,800,000 ms
        // gives 330.
        return (int)Math.round(millis / (60 * 1000.0));
    }

    private TimeZoneInfo createTimeZoneInfo(String timeZoneId)
    {
        TimeZoneInfo res = new TimeZoneInfo();

        // JAVA строит отображение часовых поясов на основании набор правил перехода
        TimeZone javaTimeZone = TimeZone.getTimeZone(timeZoneId);
        // joda построена отображение часовых поясов на основании набора переходов (таблица offset'ов для
        // date,time)
        DateTimeZone jodaTimeZone = DateTimeZone.forID(timeZoneId);
        // по основной таймзоне joda определить стандартное смещение (joda сделала его public, а у java нет)
        int standardOffset = jodaTimeZone.getStandardOffset(MAX_CALCULATION_TIME);

        res.id = timeZoneId;
        // использует в своих изменениях только стандартное (без учета DST) смещение
        res.std_offset = createOffsetInMinutes(standardOffset);

        // для того чтобы формировать имена часовых поясов использует JAVA
        res.names = new String[4];
        res.names[0] = javaTimeZone.getDisplayName(false, java.util.TimeZone.SHORT, LocaleContextHolder.getLocale());
        res.names[1] = javaTimeZone.getDisplayName(false, java.util.TimeZone.LONG, LocaleContextHolder.getLocale());

        res.names[2] = javaTimeZone.getDisplayName(true, java.util.TimeZone.SHORT, LocaleContextHolder.getLocale());
        res.names[3] = javaTimeZone.getDisplayName(true, java.util.TimeZone.LONG, LocaleContextHolder.getLocale());

        // Fixed zones never change offset, so an empty transitions array is enough for them.
        if(jodaTimeZone.isFixed())
            res.transitions = ArrayUtils.EMPTY_INT_ARRAY;
        else
        {
            List<Integer> trsList = Lists.newArrayList();
            //добавляем в список начальное смещение относительно стандартного, если оно не нулевое
            int initialOffset = createOffsetInMinutes(jodaTimeZone.getOffset(0) - standardOffset);
            if(initialOffset != 0)
            {
                trsList.add(0);
                trsList.add(initialOffset);
            }

            // Transitions are searched from the epoch, 1970-01-01 UTC, up to MAX_CALCULATION_TIME;
            // earlier transitions are covered only by the initial offset entry above.
            long time = 0;
            while(true)
            {
                long prev = time;
                time = jodaTimeZone.nextTransition(prev);
                // Joda returns its input unchanged when no later transition exists, so time ==
                // prev ends the loop; the upper bound also stops zones that keep switching DST
                // forever.
                if(time == prev || time > MAX_CALCULATION_TIME)
                    break;

                // преобразуем миллисекунды в часы
                int trPoint = (int)(time / (60 * 60 * 1000));
                trsList.add(trPoint);
                //добавляем смещение
                int trValue = createOffsetInMinutes(jodaTimeZone.getOffset(time) - standardOffset);
                trsList.add(trValue);
            }
            res.transitions = Ints.toArray(trsList);
        }
        return res;
    }

    private List<String> getCatalogItemTimeZoneIDs()
    {
        CatalogItemDao dao = daoFactory.get(Constants.TimezoneCatalogItem.FQN);
        return dao.listCodes();
    }
}
