/*
 * Runs the NS, searchable and import-config migration steps, then renames state and responsible
 * attributes across metaclasses. buildRenames walks the loaded metaclasses and fills the renames
 * multimap with old-to-new code pairs per fqn, adjusting aggregate responsible attributes in
 * place. The same multimap then drives renaming in metainfo, in the database and in the UI. The
 * serviceCallEvt metaclass is also renamed to serviceCall__Evt in UI and domains, and finally
 * every loaded metaclass is saved back under its fqn string.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименовываем атрибуты state, stateStartTime, responsible, responsibleEmployee, responsibleTeam.
 */
public class V4_0_0_6_1__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_6_1__dummy_description.class);

    private List<String> ATTRIBUTE_CODES = Lists.newArrayList("state",
                                                              "stateStartTime",
                                                              "responsible",
                                                              "responsibleEmployee",
                                                              "responsibleTeam",
                                                              "responsibleStartTime");

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    /**
     * Shared across every class and code in one run, so each generated code is unique within that
     * run: the first rename gets suffix 0, the next gets 1, and so on.
     */
    int renameNumber = 0;

    Multimap<ClassFqn, Pair<String, String>> renames = CollectionUtils.newMultimap();

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // переносим NS'ы в дерево и убираем классы NS'ы
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // Metaclasses are read only after the NS steps have run.
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");

        // Must come before the three renames below, which read the multimap it fills; it also
        // edits aggregate attribute properties on these same objects, which are saved at the end.
        buildRenames(metaClasses);

        metainfoMigrationUtils.renameAttributes(metaClasses, renames);
        metainfoMigrationUtils.renameAttributes(connection, renames);
        metainfoMigrationUtils.renameAttributesInUI(renames);

        Map<ClassFqn, ClassFqn> metaclasses = Maps.newHashMap();
        metaclasses.put(ClassFqn.parse("serviceCallEvt"), 
                ClassFqn.parse("serviceCall__Evt")); 
        metainfoMigrationUtils.renameMetaClassInUi(metaclasses);
        metainfoMigrationUtils.renameDomains(metaclasses);
        
        // Each class, changed or not, is saved with its fqn string as key.
        FunctionalIterables.make(metaClasses).each(new Block<MetainfoClass>()
        {
            @Override
            public void apply(MetainfoClass input)
            {
                String key = input.getClazz().getFqn().toString();
                metaStorageService.save(input, "metaClass", key);
            }
        });
    }

    protected void buildRenames(Collection<MetainfoClass> metaClasses)
    {
        // Classes accepted by the ServiceCall or SlmService FQN isSomeClass check, and any class
        // whose id is serviceCallEvt ignoring case, are left out entirely.
        Collection<MetainfoClass> metaClassesForMigration = Collections2.filter(metaClasses,
                                                                                new Predicate<MetainfoClass>()
                                                                                {
                                                                                    @Override
                                                                                    public boolean apply(
                                                                                            MetainfoClass input)
                                                                                    {
                                                                                        MetaClass metaClass = input.getClazz();
                                                                                        ClassFqn fqn = metaClass.getFqn();
                                                                                        return !Constants.ServiceCall.FQN.isSomeClass(fqn) && !Constants.SlmService.FQN.isSomeClass(fqn) &&
                                                                                                !"serviceCallEvt".equalsIgnoreCase(fqn.getId());
                                                                                    }
                                                                                });

        for (MetainfoClass mc : metaClassesForMigration)
        {
            MetaClass metaClass = mc.getClazz();
            // A case gets every present code from the list renamed with no type checks, in the
            // order given; for example, with state and stateStartTime present, stateStartTime is
            // renamed first and takes the lower number.
            if (metaClass.getFqn().isCase())
            {
                // для кейса все равно стейт нужно переименовывать
                rename(metaClass,
                       "stateStartTime",
                       "state",
                       "responsible",
                       "responsibleEmployee",
                       "responsibleTeam",
                       "responsibleStartTime");
                continue;
            }

            // проверяем, что еще не переименовывалось
            if (isAttributeExists(metaClass, "state"))
            {
                Attribute attribute = getAttribute(metaClass, "state");
                if (attribute instanceof UserAttribute)
                {
                    UserAttribute userAttribute = (UserAttribute)attribute;
                    if (!"state".equals(userAttribute.getType().getCode()))
                    {
                        rename(metaClass, "stateStartTime", "state");
                    }
                }
            }
            else
            {
                // When state is absent, a present stateStartTime is renamed on its own.
                if (isAttributeExists(metaClass, "stateStartTime"))
                {
                    rename(metaClass, "stateStartTime");
                }
            }

            // проверяем, что еще не переименовывалось
            if (isAttributeExists(metaClass, "responsible"))
            {
                Attribute attribute = getAttribute(metaClass, "responsible");
                if (attribute instanceof UserAttribute)
                {
                    UserAttribute userAttribute = (UserAttribute)attribute;
                    // For an aggregate, its parts responsible_em and responsible_te are mapped to
                    // responsibleEmployee and responsibleTeam without checking that they exist.
                    // Its properties are replaced so that they name the employee and team classes
                    // and those two new codes.
                    if ("aggregate".equals(userAttribute.getType().getCode()))
                    {
                        // агрегатные атрибуты не удаляем
                        renames.put(metaClass.getFqn(), Pair.create("responsible_em", "responsibleEmployee"));
                        renames.put(metaClass.getFqn(), Pair.create("responsible_te", "responsibleTeam"));
                        userAttribute.getType().getProperty().clear();
                        userAttribute.getType()
                                .getProperty()
                                .add(new Property("aggregateClasses", "[employee, team]"));
                        userAttribute.getType()
                                .getProperty()
                                .add(new Property("attributes",
                                                  "[{'attr':'responsibleEmployee','parents':['teams']}, {'attr':'responsibleTeam','parents':[]}]"));
                    }
                    else
                    {
                        // Any other user attribute named responsible is renamed together with its
                        // related codes; a responsible that is not a UserAttribute leads to no
                        // renames.
                        rename(metaClass,
                               "responsible",
                               "responsibleEmployee",
                               "responsibleTeam",
                               "responsibleStartTime");
                    }
                }
            }
            else
            {
                // When responsible is absent, each of the three related attributes is renamed if
                // present.
                rename(metaClass, "responsibleEmployee", "responsibleTeam", "responsibleStartTime");
            }
        }
    }

    /**
     * Looks up the attribute whose code equals the given one; isAttributeExists treats a null
     * result as absence.
     */
    protected Attribute getAttribute(MetaClass metaClass, final String code)
    {
        Preconditions.checkNotNull(code);
        return CollectionUtils.find(metaClass.getAttribute(), new Predicate<Attribute>()
        {
            @Override
            public boolean apply(Attribute input)
            {
                return code.equals(input.getCode());
            }
        });
    }

    protected boolean isAttributeExists(MetaClass metaClass, String code)
    {
        return null != getAttribute(metaClass, code);
    }

    /**
     * True when the class has at least one of the six ATTRIBUTE_CODES.
     */
    protected boolean isNeedMigrate(final MetaClass metaClass)
    {
        return CollectionUtils.contains(ATTRIBUTE_CODES, new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return isAttributeExists(metaClass, input);
            }
        });
    }

    /**
     * Codes missing on the class are skipped, so callers can list every candidate.
     */
    protected void rename(MetaClass metaClass, String... codes)
    {
        for (String code : codes)
        {
            if (isAttributeExists(metaClass, code))
            {
                rename(metaClass, code);
            }
        }
    }

    /**
     * Records the pair unconditionally and logs it at warn level. The counter is read before it is
     * incremented; for example, with renameNumber at 3, "state" becomes "state3" and the counter
     * moves to 4.
     */
    protected void rename(MetaClass metaClass, String code)
    {
        String newCode = code + renameNumber++;
        LOG.warn("Rename attribute '" + metaClass.getFqn() + "': '" + code + "' => '" + newCode + "'");
        renames.put(metaClass.getFqn(), Pair.<String, String>create(code, newCode));
    }
}
