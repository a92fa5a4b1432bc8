/*
 * Rewrites each stored advlist settings record so that its columns, sort and filter point to
 * attribute fqn strings instead of bare codes. Codes are resolved against the bound class and its
 * descendants. migrate reads the records inside a transaction, loads each settings object and
 * passes it with the parsed class to transformSettings. transformSettings builds the hierarchy
 * attribute collection once and hands it to the three transform methods. A code is accepted only
 * when filter finds exactly one match. Unresolved columns are dropped, while unresolved sort and
 * filter entries are kept with a null reference, and the settings are saved back.
 */
package ru.weldalix.migration.server.onstart;

import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageValue;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageValueDao;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasFqn;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Миграция для устранения ошибок при переходе к иерархическому связыванию аттрибутов:
 * 1. Критерии поиска смотрит только на выбранный класс и не распространяется на 
 *    наследников данного класса
 * 2. Аттрибуты удаленные из модели их атрибутом остаются в колонках адвлиста пользователей.
 * 3. Удаленные из метамодели атрибуты остаются в фильтрах адвлиста и фильтре поиска
 */
public class V4_0_0_14_0__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_14_0__dummy_description.class);

    /** Ключ свойства с кодом атрибута в элементе фильтра */
    private static final String ATTR_CODE = "attrCode";
    
    @Inject
    MetainfoMigrationUtils utils;
    @Inject
    AdvlistSettingsStorageService settingsStorageService;
    @Inject
    AdvlistSettingsStorageValueDao settingsStorageDao;
    @Inject
    MetainfoService metaInfoService;
    /**
     * Used only to build the TransactionTemplate for the settings read in getSettingsValues.
     */
    @Inject
    PlatformTransactionManager txManager;

    /** @see ru.weldalix.migration.server.JavaMigrationScript#migrate(java.sql.Connection) */
    @Override
    public void migrate(Connection connection) throws Exception
    {
        // All records are fetched up front in one transaction, and the loop then loads and saves
        // each one through the storage service.
        Collection<AdvlistSettingsStorageValue> settingsValues = getSettingsValues();
        for (AdvlistSettingsStorageValue settingsValue : settingsValues)
        {
            // The service may return null for a record, in which case that record is neither
            // transformed nor saved.
            AdvlistSettings settings = settingsStorageService.get(settingsValue.getId());
            // The class id stored with the record selects which metaclass hierarchy the codes are
            // resolved against.
            ClassFqn fqn = ClassFqn.parse(settingsValue.getClassId());
            if (settings != null)
            {
                transformSettings(settings, fqn);
                // The record's own id and owner UUIDs are passed back so the transformed settings
                // stay tied to the same record and owners, and the last argument is null.
                settingsStorageService.save(settings, settingsValue.getOwnerUuids(),
                        settingsValue.getId(), null);
            }
        }

    }
    /**
     * @param attributes - коллекция атрибутов
     * @param code - код атрибута
     * 
     * @return возвращает коллекцию fqn атрибутов по его коду
     */
    private List<String> filter(Collection<Attribute> attributes, String code)
    {
        // An empty code yields an empty list, which callers treat as unresolved, the same as a
        // code with no match.
        if (StringUtilities.isEmpty(code))
            return Collections.emptyList();

        // Keeps the attributes accepted by the code predicate and maps them to fqn strings.
        // Because the collection spans the whole hierarchy, one code can give several entries, and
        // callers reject that case.
        return FunctionalIterables.make(attributes)
                .filter(new Attribute.AttributeCodePredicate(code))
                .transform(HasFqn.FQN_STRING_EXTRACTOR)
                .toList();
    }
    /**
     * @param metaClass - метакласс
     * 
     * @return Возвращает атрибуты метакласса и атрибуты, объявленные в его наследниках
     */
    private Collection<Attribute> getHierarchyAttributes(MetaClassImpl metaClass)
    {
        Collection<Attribute> attributes = Lists.newArrayList();
        // Starts with the attributes of the class itself, then adds, for each descendant, whatever
        // DECLARED_ATTRIBUTES_EXTRACTOR returns for it.
        attributes.addAll(metaClass.getAttributes());
        for (ClassFqn fqn : metaClass.getDescendants(false))
        {
            // Each descendant fqn is looked up in the metainfo service and cast to MetaClassImpl,
            // the type the extractor is applied to.
            MetaClassImpl desc = (MetaClassImpl)metaInfoService.getMetaClass(fqn);
            attributes.addAll(MetaClassImpl.DECLARED_ATTRIBUTES_EXTRACTOR.apply(desc));
        }
        return attributes;
    }
    /**
     * @return Возвращает коллекцию расшаренных списков
     */
    private Collection<AdvlistSettingsStorageValue> getSettingsValues()
    {
        // The DAO read runs inside a transaction opened from the injected manager, and migrate
        // uses the returned collection after that transaction has completed.
        TransactionTemplate tt = new TransactionTemplate(txManager);
        return tt.execute(new TransactionCallback<Collection<AdvlistSettingsStorageValue>>()
        {
            @Override
            public Collection<AdvlistSettingsStorageValue> doInTransaction(TransactionStatus status)
            {
                return settingsStorageDao.get("advlist");
            }
        });
    }
    /**
     * @param settings - настройки адвлиста
     * @param attributes - коллекция атрибутов из модели
     */
    private void transformColumnList(AdvlistSettings settings, Collection<Attribute> attributes)
    {
        // A new list is built rather than editing in place, so columns that fail to resolve are
        // simply not copied.
        ArrayList<AdvlistColumn> columnList = Lists.newArrayList();
        for (AdvlistColumn column : settings.getColumnList())
        {
            List<String> filtered = filter(attributes, column.getAttrCode());
            // No match and several matches both drop the column. For example, a code matching one
            // attribute gives a one-element list, and the column is recreated from that fqn
            // string.
            if (filtered.size() == 1)
            {
                // Only the fqn string is passed to the new column.
                columnList.add(new AdvlistColumn(filtered.get(0)));
            }
            else
            {
                LOG.info(String.format("column [%s] deleted from settings [%s]", column,
                        settings.getTitle()));
            }
        }
        settings.setColumnList(columnList);
    }
    /**
     * @param settings - настройки адвлиста
     * @param attributes - коллекция атрибутов из модели
     */
    private void transformListFilter(AdvlistSettings settings, Collection<Attribute> attributes)
    {
        // Filter elements are changed in place and nothing is removed from the and/or structure,
        // so an unresolved condition stays with a null attribute fqn.
        for (ListFilterAndElement andElement : settings.getListFilter().getElements())
        {
            for (ListFilterOrElement<?> orElement : andElement.getElements())
            {
                // Elements without an attrCode property are skipped, so settings already migrated
                // by this loop are left alone on a later pass.
                if (!orElement.getProperties().containsKey(ATTR_CODE))
                    continue;

                String attrCode = orElement.getProperty(ATTR_CODE);
                List<String> filtered = filter(attributes, attrCode);
                // Same rule as for columns: exactly one match is accepted, and anything else gives
                // null.
                String fqn = filtered.size() == 1 ? filtered.get(0) : null;
                // The code property is removed in every case, so afterwards the element carries
                // only the fqn reference, or null when resolution failed.
                orElement.getProperties().remove(ATTR_CODE);
                orElement.setAttributeFqn(fqn);

                // Logs only when a non-empty code was lost, and an empty code turning into null is
                // not reported.
                if (!StringUtilities.isEmpty(attrCode) && fqn == null)
                {
                    LOG.info(String.format("filter [%s] cleared from settings [%s]", attrCode,
                            settings.getTitle()));
                }
            }
        }
    }
    /**
     * @param settings - настройки адвлиста
     * @param attributes - коллекция атрибутов из модели
     */
    private void transformListSort(AdvlistSettings settings, Collection<Attribute> attributes)
    {
        // Every sort element is kept in its original order, even unresolved ones.
        ArrayList<ListSortElement> elements = Lists.newArrayList();
        for (ListSortElement element : settings.getListSort().getElements())
        {
            String attrCode = element.getAttrCode();
            List<String> filtered = filter(attributes, attrCode);
            String fqn = filtered.size() == 1 ? filtered.get(0) : null;
            // The resolved fqn string, or null, replaces the code in the same attrCode field.
            element.setAttrCode(fqn);
            elements.add(element);
            if (!StringUtilities.isEmpty(attrCode) && fqn == null)
            {
                LOG.info(String.format("sort [%s] deleted from settings [%s]", attrCode,
                        settings.getTitle()));
            }
        }
        settings.getListSort().setElements(elements);
    }

    /**
     * @param settings - настройки адвлиста
     * @param fqn - fqn класса, к которому привязаны настройки
     * 
     * производит преобразования аттрибутов в настройках для миграции к
     * иерархическому связыванию аттрибутов
     */
    private void transformSettings(AdvlistSettings settings, ClassFqn fqn)
    {
        // A null class leaves the settings unchanged, but migrate still saves them.
        if (fqn == null)
        {
            return;
        }
        // The transforms run in the order column, sort, filter, but none depends on another's
        // result.
        MetaClassImpl metaClass = (MetaClassImpl)metaInfoService.getMetaClass(fqn);
        Collection<Attribute> attributes = getHierarchyAttributes(metaClass);
        transformColumnList(settings, attributes);
        transformListSort(settings, attributes);
        transformListFilter(settings, attributes);
    }
}
