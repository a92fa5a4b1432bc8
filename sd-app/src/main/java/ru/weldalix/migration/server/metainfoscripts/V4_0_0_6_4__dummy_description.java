/*
 * Finds user attribute codes in every stored metaclass that must change, records them as old/new
 * pairs per class, passes those pairs to three rename calls and then saves each metaclass back.
 * buildRenames fills the shared renames multimap, which migrate reads afterwards, so it must run
 * before the rename calls. A code changes when it is longer than 14 characters, in which case it
 * is shortened. It also changes when it matches, ignoring case, a reserved code still in the
 * filtered set, in which case a counter is appended.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_4__dummy_description extends JavaMigrationScript
{
    /**
     * Matches a string equal to the given code ignoring case; a null input gives false.
     */
    private static class CodeEqualsPredicate implements Predicate<String>
    {
        private final String code;

        private CodeEqualsPredicate(String code)
        {
            this.code = code;
        }

        @Override
        public boolean apply(String input)
        {
            return code.equalsIgnoreCase(input);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_6_4__dummy_description.class);

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;
    /**
     * Shared by both rename cases and never reset, so numbers keep rising across all classes in
     * one run.
     */
    int renameNumber = 0;

    /**
     * Keyed by metaclass FQN; each value pairs the attribute's stored code with its new code, and
     * a class may hold several pairs.
     */
    Multimap<ClassFqn, Pair<String, String>> renames = CollectionUtils.newMultimap();

    @Override
    public void migrate(Connection conn) throws Exception
    {
        metainfoMigrationUtils.migrateNS(conn);
        metainfoMigrationUtils.migrateSearchable(conn);
        metainfoMigrationUtils.deleteNS(conn);
        metainfoMigrationUtils.migrateAdvImportConfig(conn);

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        buildRenames(metaClasses);
        LOG.info("Renames: " + renames);
        metainfoMigrationUtils.renameAttributes(metaClasses, renames);
        metainfoMigrationUtils.renameAttributes(conn, renames);
        metainfoMigrationUtils.renameAttributesInUI(renames);

        // Saved under the FQN string after all rename calls, so whatever those calls changed on
        // the loaded objects is stored.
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
        // Copied into a new set so the removals below leave Constants.NOT_ALLOWED_CODES untouched;
        // user attributes with the removed codes then keep them.
        Set<String> notAllowedCodes = Sets.newHashSet(Constants.NOT_ALLOWED_CODES);
        notAllowedCodes.remove("parent");

        notAllowedCodes.removeAll(
                Lists.newArrayList(
                        "state",
                        "stateStartTime",
                        "responsible",
                        "responsibleEmployee",
                        "responsibleTeam",
                        "responsibleStartTime"
                )
        );

        for (MetainfoClass mc : metaClasses)
        {
            MetaClass metaClass = mc.getClazz();
            rename(metaClass, notAllowedCodes);
        }
    }

    protected void rename(MetaClass metaClass, Collection<String> codes)
    {
        Set<String> truncatedCodes = Sets.newHashSet();
        for (Attribute attribute : metaClass.getAttribute())
        {
            if (!(attribute instanceof UserAttribute))
                continue;
            // Cyrillic "с" is replaced with Latin "c"
            String code = attribute.getCode().replace("\u0441", "c");
            // A code longer than 14 characters is truncated. If another long code in this class
            // already truncated to the same value, a numeric suffix is put in place of its tail.
            if (code.length() > 14)
            {
                // Example: two 20-character codes share their first 14 characters. The first
                // becomes those 14 characters. The second collides, takes counter 0 and becomes
                // its first 13 characters plus "0". truncatedCodes is per class.
                String newCode = code.substring(0, 14);
                while (!truncatedCodes.add(newCode))
                {
                    String suffix = String.valueOf(renameNumber++);
                    newCode = code.substring(0, 14 - suffix.length()) + suffix;
                }
                renames.put(metaClass.getFqn(), Pair.create(attribute.getCode(), newCode));
                continue;
            }
            // Only codes of 14 characters or fewer reach this check. With the counter at 3, a
            // clashing code "X" becomes "X3".
            if (CollectionUtils.contains(codes, new CodeEqualsPredicate(code)))
            {
                String newCode = code + renameNumber++;
                renames.put(metaClass.getFqn(), Pair.create(attribute.getCode(), newCode));
            }
        }
    }

}
