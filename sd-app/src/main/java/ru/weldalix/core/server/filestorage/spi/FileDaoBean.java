/*
 * Hibernate DAO for File entities, built on DefaultDao with entity name file and prototype scope.
 * Queries select files by source object, relation, storage or temporary status through the
 * project's HCriteria builder or plain Hibernate Criteria. Many results go through the FilesRegion
 * query cache. A recurring rule leaves out images extracted from RTF (imgFromRTF true) unless a
 * relation is given or the caller asks for them. A bulk HQL update keeps storage and compression
 * in step across all files sharing a hash.
 */
package ru.weldalix.core.server.filestorage.spi;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.transaction.Transactional;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * DAO для работы с файлами
 */
@Component
@Scope("prototype")
public class FileDaoBean
    extends DefaultDao<File>
    implements FileDao
{
    /**
     * Конструктор
     */
    public FileDaoBean()
    {
        super("file");
    }

    /**
     * Имя региона для кэширования запросов на файлы
     */
    private static final String FILE_QUERY_CACHE_REGION = "FilesRegion";

    @Override
    public void batchUpdateFileByHash(File file)
    {
        // A bulk HQL update does not change File objects already loaded in the session, so those
        // instances keep their old storage and compressed values.
        getSession().createQuery("update File set storage = :storage, compressed = :compressed where hash = :hash")
                .setString("storage", file.getStorage())
                .setBoolean("compressed", file.isCompressed())
                .setEntity("hash", file.getHash())
                .executeUpdate();
    }

    @Override
    public long countBySource(String sourceUUID)
    {
        // The row-count projection comes back as a Long, zero when the source has no files.
        return (Long)getSession().createCriteria(File.class)
                .add(Restrictions.eq("source", sourceUUID))
                .setProjection(Projections.rowCount())
                .uniqueResult();
    }

    @Override
    public Map<String, ArrayList<String>> get(Collection<String> relatedUUIDs, final String relation)
    {
        HCriteria criteria = HHelper.create();
        HCriteria master = criteria.addSource("file");
        master.add(HRestrictions.in(master.getProperty("source"), relatedUUIDs));
        // A null relation means files attached directly to the source: no relation and not RTF
        // images; a given relation matches exactly, RTF images included.
        if (null == relation)
        {
            master.add(HRestrictions.isNull(master.getProperty("relation")));
            master.add(HRestrictions.or(HRestrictions.isNull(master.getProperty("imgFromRTF")),
                                        HRestrictions.eq(master.getProperty("imgFromRTF"), false)));
        }
        else
        {
            master.add(HRestrictions.eq(master.getProperty("relation"), relation));
        }

        // Only id and source are selected, so each row is an Object array in this column order,
        // read below by index.
        criteria.addColumn(master.getProperty("id"));
        criteria.addColumn(master.getProperty("source"));

        List<Object> resultRaw = listCachable(criteria, FILE_QUERY_CACHE_REGION);
        HashMap<String, ArrayList<String>> map = new HashMap<>();

        // Every requested source gets an entry first, so sources without files map to an empty
        // list rather than being absent, and the lookup below finds a list for each returned row.
        for (String obj : relatedUUIDs)
        {
            map.put(obj, Lists.newArrayList());
        }

        for (Object obj : resultRaw)
        {
            Object[] array = (Object[])obj;
            // Numeric ids are converted to UUID strings with the file prefix before being grouped
            // under their source.
            String fileUUID = UuidHelper.toUuid((Long)array[0], "file");
            String sourceUUID = (String)array[1];
            map.get(sourceUUID).add(fileUUID);
        }

        return map;
    }

    @Override
    public List<File> get(String sourceUUID)
    {
        // By default RTF images are left out.
        return get(sourceUUID, false);
    }

    @Override
    public List<File> get(final String sourceUUID, boolean includeImgsFromRTF)
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("source"), sourceUUID));
        // Files whose imgFromRTF is unset count as ordinary files, so both null and false pass.
        if (!includeImgsFromRTF)
        {
            criteria.add(HRestrictions.or(HRestrictions.isNull(criteria.getProperty("imgFromRTF")),
                                          HRestrictions.eq(criteria.getProperty("imgFromRTF"), false)));
        }
        return listCachable(criteria, FILE_QUERY_CACHE_REGION);
    }

    @Override
    @Transactional
    public Collection<File> get(String sourceUUID, @Nullable final String relation)
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("source"), sourceUUID));
        // Same relation rule as the bulk lookup above, but for one source and returning whole
        // entities.
        if (null == relation)
        {
            criteria.add(HRestrictions.isNull(criteria.getProperty("relation")));
            criteria.add(HRestrictions.or(HRestrictions.isNull(criteria.getProperty("imgFromRTF")),
                                          HRestrictions.eq(criteria.getProperty("imgFromRTF"), false)));
        }
        else
        {
            criteria.add(HRestrictions.eq(criteria.getProperty("relation"), relation));
        }

        return listCachable(criteria, FILE_QUERY_CACHE_REGION);
    }

    @Override
    public List<File> getByRelation(String relation)
    {
        // Matches the relation alone; neither RTF images nor temporary files are filtered out
        // here.
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("relation"), relation));
        return listCachable(criteria, FILE_QUERY_CACHE_REGION);
    }

    @Override
    public List<File> getBySource(String sourceUUID, int count)
    {
        // Newest files first, at most count of them.
        return buildTimeLineCriteria(sourceUUID, count)
                .list();
    }

    @Override
    public List<File> getBySourceBeforeUUID(String sourceUUID, @Nonnull String lastUUID, int count)
    {
        // Paging backwards: only ids strictly lower than the id of lastUUID are kept, still newest
        // first and capped at count.
        return buildTimeLineCriteria(sourceUUID, count)
                .add(Restrictions.lt("id", UuidHelper.TO_ID.apply(lastUUID)))
                .list();
    }

    @Override
    public List<File> getBySourceSinceUUID(String sourceUUID, String sinceUUID, int count)
    {
        // The bound is inclusive here, so the file identified by sinceUUID is itself returned,
        // unlike the strict bound of the backward page.
        return buildTimeLineCriteria(sourceUUID, count)
                .add(Restrictions.ge("id", UuidHelper.TO_ID.apply(sinceUUID)))
                .list();
    }

    @Override
    public Collection<String> getFromStorage(String storage)
    {
        HCriteria criteria = HHelper.create().addSource(getEntityName());
        criteria.add(HRestrictions.eqNullSafe(criteria.getProperty("storage"), storage));
        criteria.addColumn(criteria.getProperty("id"));

        Query query = createQuery(criteria);
        // The query is read-only because only ids are projected; each result passes through
        // ID_EXTRACTOR and then the UUID converter to become a UUID string.
        query.setReadOnly(true);
        return toList(query,
                Functions.compose((Function)new CommonUtils.UUIDConverter(getFqn().getId()), ID_EXTRACTOR));
    }

    @Override
    public Collection<File> getOverdueTemporaryFiles()
    {
        // The cutoff is one hour before now. Example: at 14:00 a temporary file without a clear
        // date created at 12:59 is overdue, while one whose clear date is 13:30 is not yet.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -1);
        HCriteria criteria = createCriteria();
        // два варианта: по дате очистки, если она задана, иначе по дате создания
        criteria.add(HRestrictions.or(
                        HRestrictions.and(
                                HRestrictions.eq(criteria.getProperty("temporary"), true),
                                HRestrictions.isNull(criteria.getProperty("clearDate")),
                                HRestrictions.le(criteria.getProperty("creationDate"), cal.getTime())),
                        HRestrictions.and(
                                HRestrictions.eq(criteria.getProperty("temporary"), true),
                                HRestrictions.isNotNull(criteria.getProperty("clearDate")),
                                HRestrictions.le(criteria.getProperty("clearDate"), cal.getTime()))));

        // No limit, so every overdue file comes back in one list.
        return list(criteria, 0, DtoCriteria.NO_LIMIT);
    }

    @Override
    public Iterator<String> iterate(String relation)
    {
        Set<IObjectFilter> filters = Collections.singleton(Filters.eq("relation", relation));
        // Requests the UUIDs of files with this relation from offset 0 up to Integer.MAX_VALUE
        // with no ordering, so the result is effectively unbounded.
        return listUuids(filters, Collections.emptyList(), 0, Integer.valueOf(Integer.MAX_VALUE)).iterator();
    }

    /**
     * Создает criteria для получения списка файлов, привязанных к источнику
     *
     * @param sourceUUID uuid источника
     * @param count максимальное количество файлов
     * @return criteria для получения списка файлов
     */
    private Criteria buildTimeLineCriteria(String sourceUUID, int count)
    {
        // Plain Hibernate Criteria is returned so callers can add id restrictions before listing.
        Criteria criteria = getSession().createCriteria(getEntityName());
        criteria.add(Restrictions.eq("source", sourceUUID));
        // RTF images are excluded, as in the default get.
        criteria.add(Restrictions.or(Restrictions.isNull("imgFromRTF"), Restrictions.eq("imgFromRTF", false)));
        criteria.addOrder(Order.desc("creationDate"));
        criteria.setMaxResults(count);
        return criteria;
    }
}
