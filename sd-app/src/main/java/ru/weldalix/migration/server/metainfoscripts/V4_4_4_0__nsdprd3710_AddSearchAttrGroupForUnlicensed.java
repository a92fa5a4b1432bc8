package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Данный скрипт добавляет для метакласса AbstractBO и его наследников группу атрибутов
 * для табличного представления поиска нелицензированных пользователей и обновляет
 * название группы атрибутов для табличного представления поиска.
 *
 */
public class V4_4_4_0__nsdprd3710_AddSearchAttrGroupForUnlicensed extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private MetainfoServicePersister persister;

    /**
     * Старое наименование группы атрибутов, в которой хранятся атрибуты для табл. представления поиска
     */
    static Map<String, String> SEARCH_GROUPNAMES_OLD = ImmutableMap
            .of("ru", "Атрибуты для результатов поиска", "en", "Attributes for search results");

    /**
     * Новое наименование группы атрибутов, в которой должны храниться атрибуты для табл. представления поиска
     */
    static Map<String, String> SEARCH_GROUPNAMES_NEW = Maps.newHashMap();

    /**
     * Наименование группы атрибутов, в которой должны храниться атрибуты для табл. представления поиска и
     * соответствующие нелицензированным пользователям
     */
    static List<LocalizedString> SEARCH_UNLIC_GROUPNAMES = Lists.newArrayList();
    /**
     * Fills both title tables once at class load from the Groups annotation on AbstractBO, so the
     * migration uses the same titles as the annotations. The new search title comes from the
     * "search" group and the unlicensed titles from the "search_unlic" group. If neither group is
     * declared, both tables stay empty and the rename does nothing.
     */
    static 
    {
        // Throws NullPointerException at class load if AbstractBO carries no Groups annotation.
        Groups groups = AbstractBO.class.getAnnotation(Groups.class);
        for (Group grp : groups.value())
        {
            if ("search_unlic".equals(grp.code()))
            {
                for (LStr lstr : grp.title())
                {
                    SEARCH_UNLIC_GROUPNAMES.add(new LocalizedString(lstr.lang(), lstr.value()));
                }
            }
            else if ("search".equals(grp.code()))
            {
                for (LStr lstr : grp.title())
                {
                    SEARCH_GROUPNAMES_NEW.put(lstr.lang(), lstr.value());
                }
            }
        }
    }

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // The list is a lazy view, so each pass over metaClasses runs the extractor again on the
        // stored entries.
        Collection<MetaClass> metaClasses = Collections2.transform(metaStorageService.get("metaClass"),
                MetaClassHierarchy.META_CLASS_EXTRACTOR);
        // Iterables.find throws NoSuchElementException when no stored metaclass has the AbstractBO
        // FQN. The migration then stops before any metaclass is changed.
        MetaClass abstractBo = Iterables.find(metaClasses,
                Predicates.compose(Predicates.equalTo(Constants.AbstractBO.FQN), MetaClass.FQN_EXTRACTOR));
        MetaClassHierarchy<MetaClass> hierarchy = new MetaClassHierarchy<MetaClass>(metaClasses);
        // Only metaclasses that descend from AbstractBO are visited. A class is saved only when
        // its search title was renamed or the unlicensed group was added.
        for (MetaClass metaClass : hierarchy.getDescendants(abstractBo))
        {
            boolean changed = false;
            for (AttributeGroup attrGroup : metaClass.getAttributeGroup())
            {
                // Only the first group with code "search" is handled. A class without it gets no
                // unlicensed group.
                if ("search".equals(attrGroup.getCode()))
                {
                    changed |= renameSearchGroupIfNeeded(attrGroup);
                    // Checking first keeps a rerun from adding a second "search_unlic" group.
                    if (!hasSearchGroupForUnlicensed(metaClass))
                    {
                        metaClass.getAttributeGroup().add(createSearchAttrGroupForUnlicensed(attrGroup));
                        changed = true;
                    }
                    // Adding to getAttributeGroup() while iterating over it would make the loop
                    // fail on its next step. Breaking out at once avoids that.
                    break;
                }
            }
            if (changed)
            {
                persister.persist(metaClass.getFqn(), metaClass);
            }
        }
    }
    
    /**
     * Создать группу атрибутов для табл. представления поиска, соответствующую нелицензированным
     * пользователям, на основе группы для табл. представления поиска.
     * @param source группа атрибутов для табл. представления поиска, на основе которой создаётся новая группа.
     */
    private AttributeGroup createSearchAttrGroupForUnlicensed(AttributeGroup source)
    {
        // The copy is an override group that starts with the attributes and order of the search
        // group it is built from.
        AttributeGroup result = new AttributeGroupOverride();
        result.setCode("search_unlic");
        result.getAttribute().addAll(source.getAttribute());
        result.getOrder().addAll(source.getOrder());
        result.getTitle().addAll(SEARCH_UNLIC_GROUPNAMES);
        return result;
    }

    /**
     * Класс имеет группу для нелицензированных пользователей, соответствующую табличному представлению поиска?
     */
    private boolean hasSearchGroupForUnlicensed(MetaClass metaClass)
    {
        // The raw Predicate cast lets HasCodeFilter be applied to the list's element type.
        return !Collections2.filter(metaClass.getAttributeGroup(),
                (Predicate) new HasCode.HasCodeFilter("search_unlic")).isEmpty();
    }

    /**
     * Если переданная группа атрибутов использует старое имя, изменить его.
     * @return Изменена ли хотя бы одна языковая версия имени.
     */
    private boolean renameSearchGroupIfNeeded(AttributeGroup attrGroup)
    {
        boolean changed = false;
        for (LocalizedString ls : attrGroup.getTitle())
        {
            String oldName = SEARCH_GROUPNAMES_OLD.get(ls.getLang());
            String newName = SEARCH_GROUPNAMES_NEW.get(ls.getLang());
            // A language is renamed only when it has both an old and a new title and the stored
            // value still equals the old one. Titles changed by hand are left as they are.
            if (oldName != null && newName != null && oldName.equals(ls.getValue()))
            {
                ls.setValue(newName);
                changed = true;
            }
        }
        return changed;
    }
}
