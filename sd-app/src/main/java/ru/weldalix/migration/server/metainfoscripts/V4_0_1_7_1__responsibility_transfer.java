/*
 * Creates a default responsible-transfer table for each stored metaclass that is not a case, has
 * an attribute coded "responsible" and has no table yet. migrate reads team ids from tbl_team
 * through getTeams. For each qualifying class it fills a new ResponsibleTransfer with an enabled
 * transition for every ordered pair of distinct teams and saves the class. Classes that already
 * have a table are skipped, so running the migration again leaves them unchanged.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.ResponsibleTransfer;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Генерация параметров передачи ответственного между командами для всех классов, кроме кейсов и
 * классов, у которых нет поля ответсвенный. Параметр задается для всех возможных пар команд и только первый раз, если
 * еще не задан.
 */
public class V4_0_1_7_1__responsibility_transfer extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorage;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<MetainfoClass> metaClasses = metaStorage.get("metaClass");
        // The team list is loaded once and reused for every class.
        Collection<String> teams = getTeams(connection);

        for (MetainfoClass metaClassCnt : metaClasses)
        {
            MetaClass metaClass = metaClassCnt.getClazz();
            if (metaClass.getFqn().isCase() || !hasResponsibility(metaClass))
            {
                continue;
            }
            ResponsibleTransfer table = metaClass.getResponsibleTransfer();
            if (null != table)
            { // уже задан атрибут - переопределять не нужно
                continue;
            }

            table = new ResponsibleTransfer();
            metaClass.setResponsibleTransfer(table);

            // Builds ordered pairs, so n teams give n*(n-1) transitions; e.g. team$1, team$2 and
            // team$3 give 6, including both 1→2 and 2→1. With no teams, an empty table is still
            // attached and saved.
            for (String f : teams)
            {
                for (String t : teams)
                {
                    if (t.equals(f))
                        continue;
                    table.getTransitions().add(new ResponsibleTransfer.Transition(f, t, true));
                }
            }
            // Saved under type metaClass with the class fqn string as the key.
            metaStorage.save(metaClassCnt, "metaClass", metaClass.getFqn()
                .toString());
        }
    }

    /**
     * Возвращает FQN всех комманд.
     */
    protected Collection<String> getTeams(Connection connection) throws Exception
    {
        // Each row id becomes "team$" + id, e.g. id 5 gives "team$5"; the query has no ORDER BY,
        // so order is whatever the database returns.
        try (PreparedStatement stmt = connection.prepareStatement("select id from tbl_team"))
        {
            try (ResultSet resultSet = stmt.executeQuery())
            {
                List<String> result = Lists.newArrayList();
                while (resultSet.next())
                {
                    result.add("team$" + resultSet.getLong(1));
                }
                return result;
            }
        }
    }

    protected boolean hasResponsibility(MetaClass metaClass)
    {
        // Iterables.find with a null default returns null instead of throwing when no attribute
        // matches, and the predicate skips null elements.
        Attribute responsibleAttribute = Iterables.find(metaClass.getAttribute(), new Predicate<Attribute>()
        {

            @Override
            public boolean apply(@Nullable Attribute input)
            {
                return null != input && "responsible".equals(input.getCode());
            }
        }, null);

        return null != responsibleAttribute;
    }
}
