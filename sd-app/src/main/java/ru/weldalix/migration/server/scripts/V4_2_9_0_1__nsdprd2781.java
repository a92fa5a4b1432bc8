/*
 * Renames column number_ to num_ in the table of every metaclass that is not abstract, is not a
 * case and is not Constants.ServiceCall.FQN, first dropping the indexes on number_. A table
 * changes only when number_ exists and num_ does not, so a rerun skips tables already renamed and
 * leaves alone any table that has both columns.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переименование колонок number_ в num_ для требуемых типов в БД
 */
public class V4_2_9_0_1__nsdprd2781 extends JavaMigrationScript
{
    @Inject
    private MetainfoServiceBean metainfoService;
    
    private static final String NEW_COLUMN = "num_";
    private static final String OLD_COLUMN = "number_";

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        //все классы, кроме абстрактных, кейсов и класса запроса
        Collection<MetaClass> metaClasses = Collections2.filter(metainfoService.getMetaClasses(),
                new Predicate<MetaClass>()
                {
                    @Override
                    public boolean apply(MetaClass metaClass)
                    {
                        return !metaClass.isAbstract() && !metaClass.getFqn().isCase()
                                && !Constants.ServiceCall.FQN.equals(metaClass.getFqn());
                    }
                });

        for(MetaClass metaClass : metaClasses)
        {
            // The table name comes from the fqn id; a class with id "employee" maps to
            // tbl_employee.
            String table = "tbl_" + metaClass.getFqn().getId();

            if(tool.columnExists(null, table, OLD_COLUMN) && !tool.columnExists(null, table, NEW_COLUMN))
            {
                //удаляем существующие индексы переименовываемой колонки
                tool.dropIndexesOnColumn(table, OLD_COLUMN);
                // The indexes dropped just before are not recreated on num_ here.
                tool.renameColumn(table, OLD_COLUMN, NEW_COLUMN);
            }
        }
    }

}
