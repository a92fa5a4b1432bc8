package ru.weldalix.core.server.metastorage.impl.userinfo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.server.advlist.AdvlistUtils;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 *
 * Сервис для cохранения и получения списка конфигураций для классов типов таблиц(редактируемого списка, расширенного оповещения и т.п.).
 */
@Component
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = {MetaStorageException.class})
public class AdvlistSettingsStorageServiceImpl
        extends AbstractStorageServiceImpl<AdvlistSettingsStorageValue, AdvlistSettingsStorageValueDao>
        implements AdvlistSettingsStorageService
{
    /**
     * Лог
     */
    private static final Logger LOG = LoggerFactory.getLogger(AdvlistSettingsStorageServiceImpl.class);

    /*
     * Контекст
     */
    @Inject
    SpringContext springContext;

    /**
     * Сервис для работы c фильтрами
     */
    @Inject
    AdvlistSettingsStorageServiceUtils storageUtils;

    /**
     * Утилиты для изменения данных презентаций
     */
    @Inject
    AdvlistUtils advlistUtils;

    /**
     * Кэш для презентации списка
     */
    @Inject
    AdvlistSettingsCache cache;

    /**
     * Использовать ли кэш для ускорения построения сущностей.
     */
    @Value("${use.advlist.presentation.cache}")
    private Boolean cacheEnabledProp;

    /**
     * Использовать ли кэш для ускорения построения сущностей.
     */
    private AtomicBoolean cacheEnabled = new AtomicBoolean(true);

    // Replaces each DtObject value in the filter conditions with a SimpleDtObject that holds only
    // UUID, title and metainfo, then runs transformToListFilter again. A null input or a null
    // filter is returned unchanged.
    private final Function<AdvlistSettings, AdvlistSettings> MINIMIZE_LIST_FILTER_VALUE = new Function<AdvlistSettings, AdvlistSettings>()
    {
        @Override
        public AdvlistSettings apply(@Nullable AdvlistSettings input)
        {
            if (input != null && input.getListFilter() != null)
            {
                for (ListFilterAndElement and : input.getListFilter().getElements())
                {
                    // An AND element with no OR list is skipped and not treated as an error.
                    if (and.getElements() == null)
                    {
                        continue;
                    }
                    for (@SuppressWarnings("rawtypes")
                    ListFilterOrElement or : and.getElements())
                    {
                        @SuppressWarnings("unchecked")
                        ListFilterOrElement<Object> orElement = or;
                        Object value = or.getValue();
                        // Only DtObject values are cut down; other values stay as they are.
                        if (!(value instanceof DtObject))
                        {
                            continue;
                        }
                        DtObject oldValue = (DtObject) value;
                        orElement.setValue(new SimpleDtObject(oldValue.getUUID(), oldValue.getTitle(), oldValue.getMetainfo()));
                    }
                }
                return storageUtils.transformToListFilter(input);
            }
            return input;
        }
    };

    /**
     * Отключает кэш настроек и очищает его
     */
    public void disableCache()
    {
        // The flag is cleared before the cache is emptied, so a concurrent deserialize that reads
        // the flag afterwards no longer puts new entries into the cache.
        cacheEnabled.set(false);
        LOG.info("Advlist settings cache disabled");
        cache.clearCache();
    }

    /**
     * Включает кэш настроек
     */
    public void enableCache()
    {
        // Turning the cache on does not refill it; entries come back one by one on later cache
        // misses in deserialize.
        cacheEnabled.set(true);
        LOG.info("Advlist settings cache enabled");
    }

    /**
     * Получает настройку по её id
     */
    @Override
    public AdvlistSettings get(long id)
    {
        return prepareValue(storageValueDao.get(id));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#get(long,
     * java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public AdvlistSettings get(long id, String contentUuid, ClassFqn cardFqn)
    {
        if (StringUtilities.isEmpty(contentUuid))
        {
            return get(id);
        }

        return prepareValue(storageValueDao.get(id), contentUuid, cardFqn);
    }

    /**
     * Метод возвращает настройки фильтра из метахранилища, применяется вместе с
     * {@link #transformValues(String, Collection, String, ClassFqn)}
     * 
     * @param authorUuid uuid автора
     * @param fqn fqn карточки
     * @return коллекция настроек
     */
    @Override
    public Collection<AdvlistSettings> get(String authorUuid, ClassFqn fqn)
    {
        return prepareValues(storageValueDao.get(fqn, authorUuid));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#get(java.lang.
     * String, ru.weldalix.metainfo.shared.ClassFqn, java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public Collection<AdvlistSettings> get(String authorUuid, ClassFqn fqn, String contentUuid,
            ClassFqn cardFqn)
    {
        if (StringUtilities.isEmpty(contentUuid))
        {
            return get(authorUuid, fqn);
        }
        return prepareValues(storageValueDao.get(fqn, authorUuid), contentUuid, cardFqn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#getActive(java
     * .lang.String, java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public AdvlistSettings getActive(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        return prepareValue(storageValueDao.get(storageValueDao.getActiveSettingsId(userUuid, contentUuid, cardFqn)));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#
     * getActiveForCurrentUser(java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public AdvlistSettings getActiveForCurrentUser(String contentUuid, ClassFqn cardFqn)
    {
        return getActive(getCurrentUserUuid(), contentUuid, cardFqn);
    }

    /**
     * Возвращает общую коллекцию настроек для всех uuid, применяется вместе с
     * {@link #transformValues(String, Collection, String, ClassFqn)}.
     * 
     * @param uuids коллекция uuid владельцев/получателей
     * @param fqn fqn карточки
     * @return коллекция настроек
     */
    @Override
    public Collection<AdvlistSettings> getCommon(Collection<String> uuids, ClassFqn fqn)
    {
        return prepareValues(storageValueDao.getCommonSettings(uuids, fqn));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#getCommon(java.
     * util.Collection, ru.weldalix.metainfo.shared.ClassFqn, java.lang.String)
     */
    @Override
    public Collection<AdvlistSettings> getCommon(Collection<String> uuids, ClassFqn fqn, String contentUuid)
    {
        if (StringUtilities.isEmpty(contentUuid))
        {
            return getCommon(uuids, fqn);
        }
        // The content UUID only chooses this branch; the query is the same as in the two-argument
        // getCommon.
        return prepareValues(storageValueDao.getCommonSettings(uuids, fqn));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#getDefault(java
     * .lang.String, java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public long getDefault(String ownerUuid, String contentUuid, ClassFqn cardFqn)
    {
        // A user record with settings id 0 means the owner turned down default settings, so 0 is
        // returned here without looking up the stored default.
        UserAdvlistSettings refusedSettings = storageValueDao.getUserAdvlistSettings(ownerUuid, 0, contentUuid, cardFqn);
        if (refusedSettings != null)
        {
            return 0;
        }
        return storageValueDao.getDefaultSettingsId(ownerUuid, contentUuid, cardFqn);
    }

    /**
     * Метод возвращает настройки фильтра из метахранилища, применяется вместе с
     * {@link #transformValue(String, AdvlistSettingsStorageValue, String, ClassFqn)}
     * 
     * @param fqn fqn класса карточки
     */
    @Override
    public Collection<AdvlistSettings> getForCurrentUserIsAutor(ClassFqn fqn)
    {
        return get(getCurrentUserUuid(), fqn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#
     * getForCurrentUserIsAutor(ru.weldalix.metainfo.shared.ClassFqn, java.lang.String,
     * ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public Collection<AdvlistSettings> getForCurrentUserIsAutor(ClassFqn fqn, String contentUuid, ClassFqn cardFqn)
    {
        if (StringUtilities.isEmpty(contentUuid))
        {
            return getForCurrentUserIsAutor(fqn);
        }
        return get(getCurrentUserUuid(), fqn, contentUuid, cardFqn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#getForOwner
     * (java.lang.String)
     */
    @Override
    public Collection<AdvlistSettings> getForOwner(String ownerUuid)
    {
        return prepareValues(storageValueDao.getSettingsForOwner(ownerUuid));
    }

    /**
     * Включает кэш по настройке и заполняет его при старте.
     */
    @PostConstruct
    public void init0()
    {
        // The configuration property overrides the true set at field creation; if the property is
        // false, nothing is loaded into the cache at startup.
        cacheEnabled.set(cacheEnabledProp);
        if (cacheEnabled.get())
        {
            LOG.info("Advlist settings cache enabled");
            updateCache();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#remove(long)
     */
    @Override
    public void remove(long id)
    {
        // The UUID is built from the id before removal so the matching cache entry can be
        // invalidated.
        String uuid = UuidHelper.toUuid(id, AdvlistSettingsStorageValue.PREFIX);
        storageValueDao.removeSettings(id);
        cache.invalidate(uuid);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#removeUserSettings
     * (long)
     */
    @Override
    public void removeUserSettings(long settingsId)
    {
        storageValueDao.removeUserSettings(settingsId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#resetActiveSettingsForCurrentUser
     * (java.lang.String, ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public void resetActiveSettingsForCurrentUser(String contentUuid, ClassFqn cardFqn)
    {
        storageValueDao.resetActiveSettingsForUser(getCurrentUserUuid(), contentUuid, cardFqn);
    }

    /**
     * Метод для сохранения настроек расширенной фильтрации. Применяется вместе с
     * {@link #transformValue(String, AdvlistSettingsStorageValue, String, ClassFqn)}
     * 
     */
    @Override
    public long save(AdvlistSettings value, Set<String> ownerUuids, long key, @Nullable ClassFqn fqn)
    {
        // Referenced objects are reduced to UUIDs and values are wrapped in AnyType before
        // serialization; both calls change the passed object in place.
        advlistUtils.swapDtObjectToUUID(value);
        value = storageUtils.transformFromListFilter(value);
        String authorUuid = getCurrentUserUuid();
        try
        {
            StorageSerializer<AdvlistSettings> serializer = getSerializer("advlist");
            long id = storageValueDao.save(serializer.serialize(value), ownerUuids, authorUuid, key, fqn);
            String uuid = UuidHelper.toUuid(id, AdvlistSettingsStorageValue.PREFIX);
            // The saved id may be an existing record, so any cached copy of it is dropped.
            cache.invalidate(uuid);
            return id;
        }
        catch (MetaStorageException e)
        {
            // A MetaStorageException is rethrown as is, so it is not wrapped inside another one;
            // other failures are wrapped with the message of their cause.
            throw e;
        }
        catch (Exception e)
        {
            throw new MetaStorageException("Error saving advlist settings [msg=" + e.getMessage() + "]", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#setActiveForCurrentUser
     * (long, java.lang.String, boolean, boolean, java.lang.Boolean,
     * ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public void setActiveForCurrentUser(long id, String contentUuid, boolean active, boolean selectable,
            @Nullable Boolean def, ClassFqn cardFqn)
    {
        setActiveForUser(id, getCurrentUserUuid(), contentUuid, active, selectable, def, cardFqn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#setActiveForUser
     * (long, java.lang.String, java.lang.String, boolean, boolean, java.lang.Boolean,
     * ru.weldalix.metainfo.shared.ClassFqn)
     */
    @Override
    public void setActiveForUser(long id, String userUuid, String contentUuid, boolean active, boolean selectable,
            @Nullable Boolean def, ClassFqn cardFqn)
    {
        storageValueDao.setActiveSettingsForUser(id, userUuid, contentUuid, active, selectable, def, cardFqn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService#setDefault
     * (java.lang.String, java.lang.String, ru.weldalix.metainfo.shared.ClassFqn, long, boolean)
     */
    @Override
    public void setDefault(String ownerUuid, String contentUuid, ClassFqn cardFqn, long settingsId, boolean def)
    {
        UserAdvlistSettings userSettings = storageValueDao.getUserAdvlistSettings(ownerUuid, settingsId, contentUuid, cardFqn);
        // Without a user record for this owner, settings id, content and card the record is created
        // inactive and selectable, with the given default flag.
        if (userSettings == null)
        {
            storageValueDao.setActiveSettingsForUser(settingsId, ownerUuid, contentUuid, false, true, def, cardFqn);
            return;
        }
        userSettings.setDefault(def);
        storageValueDao.save(userSettings);
    }

    /**
     * Установка дао для работы с параметрами
     * 
     * @param storageValueDao Дао
     */
    @Autowired
    public void setValueDao(AdvlistSettingsStorageValueDao storageValueDao)
    {
        this.storageValueDao = storageValueDao;
    }

    /**
     * Десериализует настройки с учётом кэша и заполняет флаги активности и доступности для выбора
     */
    protected AdvlistSettings deserialize(StorageSerializer<AdvlistSettings> serializer,
            AdvlistSettingsStorageValue value, String contentUuid, ClassFqn cardFqn)
    {
        boolean enabled = cacheEnabled.get();
        AdvlistSettings result = enabled ? cache.get(value.getUUID()) : null;

        // On a cache hit the cached object is shared by all users, so the active and selectable
        // flags of the current user are filled on a copy and the cached object is left as it is.
        if (result != null)
        {
            result = copyForCurrentUser(result);
            fillActiveAndSelectable(result, value, contentUuid, cardFqn);
            return result;
        }

        // Order matters: filter values are unwrapped from AnyType and id, owners and author are
        // copied before swapUuidToDtObject turns the UUIDs back into objects.
        result = getFilledSettings(deserialize(serializer, value), value);
        advlistUtils.swapUuidToDtObject(result);

        if (enabled)
        {
            cache.put(value.getUUID(), result);
            result = copyForCurrentUser(result);
        }

        // With the cache on this runs on a copy, so the instance held in the cache does not get
        // this user's active and selectable flags.
        fillActiveAndSelectable(result, value, contentUuid, cardFqn);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl#deserialize(ru.weldalix.core
     * .server.metastorage.StorageSerializer,
     * ru.weldalix.core.server.metastorage.impl.AbstractStorageValue)
     */
    @Override
    protected <T extends Object> T deserialize(StorageSerializer<T> serializer,
            AdvlistSettingsStorageValue value)
    {
        return super.deserialize(serializer, value);
    }

    /**
     * Создает объект {@link AdvlistSettings} из полученной строки
     * 
     * @param type сериализуемый тип
     * @param value сериализованная строчка фильтра и ее uuid
     * @param contentUuid uuid контента, для которого получаются настройки
     * @param cardFqn fqn карточки, для которого получаются настройки
     * @return объект расширенной фильтрации
     */
    protected AdvlistSettings transformValue(String type, AdvlistSettingsStorageValue value, String contentUuid,
            ClassFqn cardFqn)
    {
        // A missing record, such as get(id) with an unknown id, gives null, and that null passes
        // through MINIMIZE_LIST_FILTER_VALUE and transformToListFilter.
        if (value == null)
        {
            return null;
        }
        StorageSerializer<AdvlistSettings> serializer = getSerializer(type);
        try
        {
            return deserialize(serializer, value, contentUuid, cardFqn);
        }
        catch (Exception e)
        {
            throw new MetaStorageException(getMetaStorageExceptionText(value), e);
        }
    }

    /**
     * Получает коллекцию настроек по сериализованным строчкам фильтра и их настройкам из метахранилища
     * 
     * @param type сериализуемый тип
     * @param values сериализованные строчки фильтров и их настроек
     * @param contentUuid uuid контента, для которого получаются настройки
     * @param cardFqn fqn карточки, для которого получаются настройки
     * @return коллекция фильтров
     */
    protected Collection<AdvlistSettings> transformValues(String type, Collection<AdvlistSettingsStorageValue> values,
            @Nullable String contentUuid, @Nullable ClassFqn cardFqn)
    {
        StorageSerializer<AdvlistSettings> serializer = getSerializer(type);
        List<AdvlistSettings> result = Lists.newArrayList();
        // One broken record stops the whole collection with a MetaStorageException that names that
        // record.
        for (AdvlistSettingsStorageValue value : values)
        {
            try
            {
                result.add(deserialize(serializer, value, contentUuid, cardFqn));
            }
            catch (Exception e)
            {
                throw new MetaStorageException(getMetaStorageExceptionText(value), e);
            }
        }
        return result;
    }

    /**
     * Создаёт поверхностную копию настроек из кэша, чтобы флаги текущего пользователя не попадали
     * в общий для всех пользователей экземпляр
     */
    private AdvlistSettings copyForCurrentUser(AdvlistSettings cached)
    {
        AdvlistSettings copy = new AdvlistSettings(cached.getTitle(), cached.getListFilter(), cached.getListSort(),
                cached.getColumnList(), cached.getPageSize());
        copy.setId(cached.getId());
        copy.setOwnerUuids(cached.getOwnerUuids());
        copy.setAuthorUUID(cached.getAuthorUUID());
        copy.setShowRelated(cached.isShowRelated());
        copy.setCurrentPage(cached.getCurrentPage());
        copy.setUuid(cached.getUuid());
        copy.setProfiles(cached.getProfiles());
        return copy;
    }

    /**
     * Заполняет флаги активность и доступность для выбора из пользовательских настроек
     */
    private void fillActiveAndSelectable(AdvlistSettings settings, AdvlistSettingsStorageValue value,
            String contentUuid, ClassFqn cardFqn)
    {
        // Without both content and card there is no user context, so the flags stay as they were
        // deserialized.
        if (null == contentUuid && null == cardFqn)
        {
            return;
        }

        // The flags are read for the current user, not for the author or owners of the setting.
        // Without a user record the defaults are set.
        UserAdvlistSettings us = storageValueDao.getUserAdvlistSettings(getCurrentUserUuid(), value.getId(), contentUuid,
                cardFqn);
        settings.setActive(us != null && us.isActive());
        settings.setSelectable(us == null || us.isSelectable());
    }

    /**
     * Получает uuid текущего пользователя
     */
    private String getCurrentUserUuid()
    {
        return springContext.getCurrentUserUuid();
    }

    /**
     * Заполняет настройки из AdvlistStorageValue
     * 
     * @param settings распарсеные настройки
     * @param value сериализованная строчка фильтра и ее uuid
     * @return объект расширенной фильтрации
     */
    private AdvlistSettings getFilledSettings(AdvlistSettings settings, AdvlistSettingsStorageValue value)
    {
        AdvlistSettings result = storageUtils.transformToListFilter(settings);
        result.setId(value.getId());
        result.setOwnerUuids(value.getOwnerUuids());
        result.setAuthorUUID(value.getAuthorUuid());
        return result;
    }

    /**
     * Создает объект фильтра из полученного значения и минимизирует данные о классах
     */
    private AdvlistSettings prepareValue(AdvlistSettingsStorageValue value)
    {
        // transformToListFilter also runs inside the minimize function and in getFilledSettings;
        // running it on values that are already unwrapped only has an effect through
        // AnyType.extractValue.
        AdvlistSettings transformedValue = transformValue("advlist", value, null, null);
        return storageUtils.transformToListFilter(MINIMIZE_LIST_FILTER_VALUE.apply(transformedValue));
    }

    /**
     * Создает объект фильтра из полученного значения и минимизирует данные о классах
     * 
     * @param value полученное из метахранилища значение фильтра
     * @param contentUuid uuid контента, для которого получаются настройки
     * @param cardFqn fqn карточки, для которого получаются настройки
     * @return объект фильтра
     */
    private AdvlistSettings prepareValue(AdvlistSettingsStorageValue value, String contentUuid, ClassFqn cardFqn)
    {
        AdvlistSettings transformedValue = transformValue("advlist", value, contentUuid, cardFqn);
        return storageUtils.transformToListFilter(MINIMIZE_LIST_FILTER_VALUE.apply(transformedValue));
    }

    /**
     * Получает коллекцию фильтров по значениям и минимизирует данные о классах
     * 
     * @param values полученные значения из метахранилища
     * @return коллекция фильтров
     */
    private Collection<AdvlistSettings> prepareValues(Collection<AdvlistSettingsStorageValue> values)
    {
        Collection<AdvlistSettings> transformedValues = transformValues("advlist", values, null, null);
        // Collections2.transform returns a lazy view, so MINIMIZE_LIST_FILTER_VALUE runs again
        // each time the result is iterated.
        return Collections2.transform(transformedValues, MINIMIZE_LIST_FILTER_VALUE);
    }

    /**
     * Получает коллекцию фильтров по значениям и минимизирует данные о классах
     * 
     * @param values полученные значения из метахранилища
     * @param contentUuid uuid контента, для которого получаются настройки
     * @param cardFqn fqn карточки, для которого получаются настройки
     * @return коллекция фильтров
     */
    private Collection<AdvlistSettings> prepareValues(Collection<AdvlistSettingsStorageValue> values,
            String contentUuid, ClassFqn cardFqn)
    {
        Collection<AdvlistSettings> transformedValues = transformValues("advlist", values, contentUuid, cardFqn);
        return Collections2.transform(transformedValues, MINIMIZE_LIST_FILTER_VALUE);
    }

    /**
     * Обновляет кэш на старте сервера.
     */
    private void updateCache()
    {
        final StorageSerializer<AdvlistSettings> serializer = getSerializer("advlist");
        // The loading runs inside TransactionRunner because this is called from @PostConstruct,
        // where no transaction of this component is open yet.
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // The empty type string matches AdvlistSettingsStorageValue.getType, which always
                // returns an empty string, so this loads every stored setting.
                Collection<AdvlistSettingsStorageValue> vals = storageValueDao.get("");
                for (AdvlistSettingsStorageValue val : vals)
                {
                    // Each stored value is deserialized twice so that cache.putInitialValue gets
                    // two separate instances built the same way.
                    String UUID = val.getUUID();
                    AdvlistSettings result = deserialize(serializer, val);
                    result = getFilledSettings(result, val);
                    advlistUtils.swapUuidToDtObject(result);

                    AdvlistSettings unLicResult = deserialize(serializer, val);
                    unLicResult = getFilledSettings(unLicResult, val);
                    advlistUtils.swapUuidToDtObject(unLicResult);

                    cache.putInitialValue(UUID, result, unLicResult);
                }
            }
        });
    }
}
