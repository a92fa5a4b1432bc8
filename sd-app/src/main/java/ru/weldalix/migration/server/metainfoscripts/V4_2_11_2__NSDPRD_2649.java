package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Multimap;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_2_11_2__NSDPRD_2649 extends JavaMigrationScript
{
    private final String TABLE_AGREEMENT_NAME = "tbl_agreement";

    private final String TABLE_SLMSERVICE_NAME = "tbl_slmservice";

    private final String ATTR_STATE = "state";

    private final String ATTR_STATE_COLUMN_OLD = "state";

    private final String ATTR_STATE_TIME_COLUMN_OLD = "stateStartTime";

    private final String ATTR_STATE_TIME_COLUMN = "stateStartTime_";

    private final String ATTR_STATE_COLUMN = "state_";

    private final String ATTR_STATE_DATE = "stateStartTime";

    @Inject
    private MetaStorageService metaStorageService;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    private DDLTool tool;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // The tool is kept in a field because the helper methods issue their DDL through the same
        // connection.
        this.tool = new DDLTool(connection);
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        addAndMigrateWfAttributes(metaClasses, TABLE_AGREEMENT_NAME, ClassFqn.parse("agreement"));
        addAndMigrateWfAttributes(metaClasses, TABLE_SLMSERVICE_NAME, ClassFqn.parse("slmService"));
    }

    /**
     * Если таблица класса существует, переименовывает старые колонки состояния или создает новые колонки
     * {@link V4_2_11_2__NSDPRD_2649#ATTR_STATE_COLUMN} и {@link V4_2_11_2__NSDPRD_2649#ATTR_STATE_TIME_COLUMN},
     * предварительно переименовав в метаинформации атрибут {@link V4_2_11_2__NSDPRD_2649#ATTR_STATE_DATE}, если он
     * есть. Затем заполняет пустые значения состояния и времени его начала.
     * 
     * @throws SQLException
     *             - если произошла ошибка
     */
    public void addAndMigrateWfAttributes(Collection<MetainfoClass> allMetaClasses, String className, ClassFqn fqnOfClass)
            throws SQLException
    {
        // A missing class table means there is nothing to migrate for that class.
        if (tool.tableExists(className))
        {
            // Renaming runs first so that the check below finds the "state_" column on databases
            // that still use the old name.
            renameStateColumnsIfExists(className);
            // если нет колонок
            if (!tool.columnExists(null, className, ATTR_STATE_COLUMN))
            {
                // находим все метаклассы класса fqnOfClass
                Set<MetainfoClass> metaClassesForClass = FluentIterable.from(allMetaClasses)
                    .filter(classFilter(fqnOfClass))
                    .toSet();
                // проверяем, что атрибута state в метаклассах нет
                if (!FluentIterable.from(metaClassesForClass)
                    .filter(hasAttributeWithCode(ATTR_STATE))
                    .isEmpty())
                {
                    // A metaclass that already has a "state" attribute would collide with the
                    // workflow attribute.
                    throw new RuntimeException("Metainfo is incorrect."
                            + "The attribute 'state' can not be added to case");
                }
                // определяем есть ли у класса кейса stateStartTime
                Set<MetainfoClass> metaClassesWithStateDate = FluentIterable.from(metaClassesForClass)
                    .filter(hasAttributeWithCode(ATTR_STATE_DATE))
                    .toSet();
                if (!metaClassesWithStateDate.isEmpty())
                {
                    // The existing "stateStartTime" attribute is moved to a free code before the
                    // new columns are created, so that its data is not confused with the new state
                    // time.
                    migrateAttr(metaClassesForClass, metaClassesWithStateDate, fqnOfClass);
                }
                // создаём новые поля
                tool.createColumn(className, ColumnDescriptions.string(ATTR_STATE_COLUMN));
                tool.createColumn(className, ColumnDescriptions.dateTime(ATTR_STATE_TIME_COLUMN));
            }
            // колонка состояния уже существует
            else if (!tool.columnExists(null, className, ATTR_STATE_TIME_COLUMN))
            {
                // столбец состояния существует, а стартовое время нет
                throw new RuntimeException(new StringBuilder(
                        "Metainfo is incorrect.The attribute with stateStartTime must exist if 'state' was added")
                                .toString());
            }
            // Rows with no state get "registered", and rows with no start time take their creation
            // date; rows that already have values are not changed.
            tool.executeUpdate(new StringBuilder("update ").append(className)
                .append(" set ")
                .append(ATTR_STATE_COLUMN)
                .append("='registered' where ")
                .append(ATTR_STATE_COLUMN)
                .append(" is null")
                .toString());
            tool.executeUpdate(new StringBuilder("update ").append(className)
                .append(" set ")
                .append(ATTR_STATE_TIME_COLUMN)
                .append("=creation_date where ")
                .append(ATTR_STATE_TIME_COLUMN)
                .append(" is null")
                .toString());
        }
    }

    /**
     * переименовывает колонки стейта, если они "старые"
     * 
     * @throws SQLException
     *             - если произошла ошибка
     */
    private void renameStateColumnsIfExists(String className)
            throws SQLException
    {
        // если есть колонка со старым именем, приводим к нужному виду
        if (tool.columnExists(null, className, ATTR_STATE_COLUMN_OLD))
        {
            // The old time column is renamed only when the old state column existed too.
            tool.renameColumn(className, ATTR_STATE_COLUMN_OLD, ATTR_STATE_COLUMN);
            if (tool.columnExists(null, className, ATTR_STATE_TIME_COLUMN_OLD))
            {
                tool.renameColumn(className, ATTR_STATE_TIME_COLUMN_OLD, ATTR_STATE_TIME_COLUMN);
            }
        }
    }

    /**
     * переименовывает атрибут stateStartTime в метаклассах под новым свободным кодом
     * 
     * @throws SQLException
     *             - если произошла ошибка
     */
    public void migrateAttr(Collection<MetainfoClass> metaClasses, Collection<MetainfoClass> metaClassesWithStateDate,
            ClassFqn fqn)
            throws SQLException
    {
        Multimap<ClassFqn, Pair<String, String>> renames = CollectionUtils.newMultimap();
        // One free code is chosen across all metaclasses of the class, so every renamed metaclass
        // uses the same new code.
        String newCode = getNewAttrCode(metaClasses);
        for (MetainfoClass mc : metaClassesWithStateDate)
        {
            renames.put(mc.getClazz().getFqn(), Pair.create(ATTR_STATE_DATE, newCode));
        }
        // переименовываем атрибут в метаклассах
        metainfoMigrationUtils.renameAttributes(metaClasses, renames);
        // переименовываем атрибут в базе данных
        metainfoMigrationUtils.renameAttributes(tool.getConnection(), renames);
        // переименовываем атрибут в настройках интерфейса
        metainfoMigrationUtils.renameAttributesInUI(renames);
        // сохраняем в метастор переименованные классы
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

    /**
     * @param fqn
     *            - класс, по которому фильтруем
     * @return фильтр метаклассов, относящихся к классу fqn
     */
    private Predicate<MetainfoClass> classFilter(final ClassFqn fqn)
    {
        return new Predicate<MetainfoClass>()
        {
            @Override
            public boolean apply(MetainfoClass input)
            {
                return input.getClazz().getFqn().isSomeClass(fqn);
            }
        };
    }

    /**
     * @param mc
     *            коллекция классов
     * @return код атрибута, не встречающийся среди переданных метаклассов
     */
    private String getNewAttrCode(Collection<MetainfoClass> mc)
    {
        int i = 1;
        // The first 13 characters give "stateStartTim", so the candidates are "stateStartTim1",
        // "stateStartTim2" and so on; a length of 14 would clash with the original code.
        String substring = ATTR_STATE_DATE.substring(0, 13);
        // подбираем первый свободный номер
        for (; !FluentIterable.from(mc).filter(hasAttributeWithCode(substring + i)).isEmpty(); ++i)
        {
        }
        return substring + i;
    }

    /**
     * фильтр метаклассов, содержащих атрибут с заданным кодом
     */
    private Predicate<MetainfoClass> hasAttributeWithCode(final String attrCode)
    {
        return new Predicate<MetainfoClass>()
        {
            @Override
            public boolean apply(MetainfoClass input)
            {
                return !Collections2.filter(input.getClazz().getAttribute(), new HasCode.HasCodeFilter(attrCode))
                    .isEmpty();
            }
        };
    }
}
