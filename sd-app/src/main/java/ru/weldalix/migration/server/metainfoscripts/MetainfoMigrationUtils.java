/*
 * Helpers for metadata migration scripts, which rewrite stored metadata and the database under it.
 * They rename attributes, metaclasses, security domains, roles and role snippets on objects loaded
 * from metaStorageService and save them back. They also run one-shot SQL rewrites of stored XML
 * values: namespace replacement or removal, the searchable property, and repacking of advimport
 * configurations. Attribute rename maps are keyed by the fqn of the class that declares the
 * attribute, with pairs of old and new code. The SQL migrations work through a caller-supplied
 * Connection, commit, and then set a static flag so each runs at most once per loaded class.
 * renameAttributes over metaclasses only changes the given objects and leaves saving to the
 * caller.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.InjectorUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.UIContainer;

/**
 * Prototype scope gives each injection point its own instance, yet the once-only flags below are
 * static, so all instances share them.
 */
@Component
@Scope("prototype")
public class MetainfoMigrationUtils
{
    /**
     * Selects every advimport row of the metastorage table as (id, value); both advimport
     * migrations read through it and write back by the same id.
     */
    private static final String GET_ADVIMPORT_CONFIGURATIONS_SQL =
        "select id, value from tbl_sys_metastorage where value_type = 'advimport'";
    
    /**
     * Вернуть список атрибутов мета класса.
     */
    private static class AttributeFunction implements Function<MetainfoClass, Collection<Attribute>>
    {
        /**
         * Used by renameForBackLink to turn each stored class into its attribute list before the
         * lists are concatenated.
         */
        @Override
        public Collection<Attribute> apply(MetainfoClass input)
        {
            return input.getClazz().getAttribute();
        }
    }
    
    /**
     * Определить тип пользовательского атрибута.
     */
    private static class AttributeTypePredicate implements Predicate<Attribute>
    {
        private final String typeCode;
        
        public AttributeTypePredicate(String typeCode)
        {
            // A null code fails here with NullPointerException rather than on each later apply
            // call.
            Preconditions.checkNotNull(typeCode);
            this.typeCode = typeCode;
        }
        
        @Override
        public boolean apply(Attribute input)
        {
            // Only user attributes carry a type code, so system attributes are always rejected.
            if (input instanceof UserAttribute)
            {
                return typeCode.equals(((UserAttribute)input).getType().getCode());
            }
            return false;
        }
    }
    
    /**
     * Вложить контент контейнера со всеми вложенными контентами в передаваемый мемо.
     */
    private static class ContentInjector
            implements Injector<FunctionalIterable<Pair<UIContainer, Content>>, UIContainer>
    {
        /**
         * Walks the content tree of one container breadth-first with a queue, pairing every
         * content, the root included, with that container, then hands the pairs to memo.concat and
         * returns memo. Example: root R with children A and B, and A with child C, gives (w,R),
         * (w,A), (w,B), (w,C) for container w.
         */
        @Override
        public FunctionalIterable<Pair<UIContainer, Content>> apply(
            FunctionalIterable<Pair<UIContainer, Content>> memo, UIContainer input)
        {
            List<Pair<UIContainer, Content>> result = Lists.newArrayList();
            Queue<Content> queue = new ArrayDeque<Content>();
            queue.add(input.getContent());
            while (!queue.isEmpty())
            {
                Content content = queue.poll();
                result.add(Pair.create(input, content));
                queue.addAll(content.getChilds());
            }
            memo.concat(result);
            return memo;
        }
    }
    
    /**
     * Шаблон для поиска опции конфигурации daysPeriod="...".
     */
    private static final Pattern DAYS_PERIOD_PATTERN = Pattern.compile("daysPeriod=\"([^\"]+)\"");
    /**
     * Шаблон для поиска опции конфигурации UUID="...".
     */
    private static final Pattern CONFIG_UUID_PATTERN = Pattern.compile("UUID=\"([^\"]+)\"");
    /**
     * Set only after the advimport migration commits; if it throws, the flag stays false and a
     * later call repeats the work.
     */
    private static boolean advImportChanged = false;
    private static final Logger LOG = LoggerFactory.getLogger(MetainfoMigrationUtils.class);
    /**
     * Set only after both namespace tables are rewritten and committed.
     */
    private static boolean nsMigrated = false;
    /**
     * Set only after the searchable replacement is committed.
     */
    private static boolean searchableMigrated = false;
    /**
     * Set only after all three tables are cleaned and committed.
     */
    private static boolean nsDeleted = false;
    /**
     * Source and sink of stored metadata. get(type) loads all objects of a type, get(type, key,
     * default) loads one, and save(obj, type, key) and remove(type, key) write by key. Keys used
     * here are fqn strings, codes, or fqn:code for windows.
     */
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    FlexHelper flexHelper;
    
    /**
     * Get property.
     * 
     * @param <T>
     *            result type
     * @param properties
     *            list of property
     * @param name
     *            name
     * @return value
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProperty(Collection<Property> properties, final String name)
    {
        // A null name fails fast and a missing property yields null. Because the cast is
        // unchecked, a wrong T surfaces as ClassCastException at the caller's assignment, not
        // here.
        Preconditions.checkNotNull(name);
        Property property = CollectionUtils.find(properties, new Predicate<Property>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public boolean apply(@Nullable Property input)
            {
                // Null elements in the collection throw NullPointerException instead of being
                // skipped.
                Preconditions.checkNotNull(input);
                return name.equals(input.getCode());
            }
        });
        
        return null == property ? null : (T)property.getValue();
    }
    
    /**
     * Set property.
     * 
     * @param properties
     *            list of property
     * @param name
     *            name
     * @param value
     *            value
     */
    public static void setProperty(Collection<Property> properties, final String name, Object value)
    {
        // Null names and null elements are rejected the same way as in getProperty.
        Preconditions.checkNotNull(name);
        Property property = CollectionUtils.find(properties, new Predicate<Property>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public boolean apply(Property input)
            {
                Preconditions.checkNotNull(input);
                return name.equals(input.getCode());
            }
        });
        
        // When no property has this code, a new one is appended, so properties must be modifiable;
        // an existing property keeps its place and only its value changes.
        if (null == property)
        {
            property = new Property(name, null);
            properties.add(property);
        }
        property.setValue(value);
    }
    
    /**
     * Получить переименование для атрибута.
     * 
     * @param fqn
     *            - fqn класс
     * @param attribute
     *            - для кого нужно переименование
     * @param renames
     *            - список переименований
     * @return новый код атрибута или null
     */
    protected static String getRenameFor(ClassFqn fqn, final String attribute,
            Multimap<ClassFqn, Pair<String, String>> renames)
    {
        // The lookup uses this exact fqn only and does not walk to ancestors. A null attribute
        // code yields null.
        Collection<Pair<String, String>> attributes = renames.get(fqn);
        if (null == attribute)
            return null;
        
        // Example: with renames {A: [(title, name)]}, looking up title for A returns name, while
        // code for A, or title for another class, returns null.
        Pair<String, String> renameTo = CollectionUtils.find(attributes, new Predicate<Pair<String, String>>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public boolean apply(Pair<String, String> input)
            {
                Preconditions.checkNotNull(input);
                return attribute.equals(input.getLeft());
            }
        });
        
        return null == renameTo ? null : renameTo.getRight();
    }
    
    /**
     * Отметить, что пространства имён успешно мигрированы.
     */
    private static void setNsMigrated()
    {
        nsMigrated = true;
    }
    
    /**
     * Отметить, что значения свойства "searchable" было успешно заменёно
     * на значение "searchableForLicensed".
     */
    private static void setSearchableMigrated()
    {
        searchableMigrated = true;
    }
    
    /**
     * Создать индекс по фкн.
     */
    public Map<ClassFqn, MetainfoClass> buildIndex(Collection<MetainfoClass> metaClasses)
    {
        // If two classes share an fqn, the one met later in iteration replaces the earlier.
        Map<ClassFqn, MetainfoClass> index = Maps.newHashMap();
        for (MetainfoClass mc : metaClasses)
        {
            index.put(mc.getClazz().getFqn(), mc);
        }
        return index;
    }
    
    /**
     * Удалить все namespace.
     */
    public void deleteNS(Connection connection) throws SQLException
    {
        // The guard makes the whole removal run once; the flag is set only after the commit
        // succeeds.
        if (nsDeleted)
        {
            return;
        }
        // Only the metastorage table excludes license rows; the other two tables have every row
        // rewritten.
        doDeleteNS("tbl_sys_metastorage", connection, true);
        doDeleteNS("tbl_sys_advliststorage", connection, false);
        doDeleteNS("tbl_sys_reportstorage", connection, false);
        connection.commit();
        nsDeleted = true;
    }
    
    /**
     * Получить все дочерние мета классы.
     * 
     * @param parentFqn
     *            - fqn
     * @return дочерние
     */
    public List<MetainfoClass> getChildren(ClassFqn parentFqn)
    {
        // Loads every stored metaclass on each call and keeps only direct children, whose parent
        // equals parentFqn; grandchildren are not included.
        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        List<MetainfoClass> children = Lists.newArrayList();
        for (MetainfoClass metaClass : metaClasses)
        {
            if (ObjectUtils.equals(metaClass.getClazz().getParent(), parentFqn))
            {
                children.add(metaClass);
            }
        }
        
        return children;
    }
    
    /**
     * Получить fqn всех дочерних мета классов.
     * 
     * @param parentFqn
     *            - fqn
     * @return дочерние
     */
    public List<ClassFqn> getChildrenFqns(ClassFqn parentFqn)
    {
        // Same selection as getChildren, reduced to fqns in the same order.
        List<ClassFqn> children = Lists.newArrayList();
        
        for (MetainfoClass metaClass : getChildren(parentFqn))
        {
            children.add(metaClass.getClazz().getFqn());
        }
        
        return children;
    }
    
    /**
     * Получение контента UI.
     * 
     * @return список пар из контейнера и конкретного отображения.
     */
    public Collection<Pair<UIContainer, Content>> getContents()
    {
        // Every stored window container is expanded through ContentInjector, giving one pair per
        // content node, so the same container appears in many pairs.
        Collection<UIContainer> containers = metaStorageService.get("metaWindow");
        return FunctionalIterables.make(containers).inject(FunctionalIterables.make(Lists.<Pair<UIContainer, Content>> newArrayList()),
            new ContentInjector()).toCollection();
    }
    
    /**
     * Получить соответствующие домены.
     * 
     * @param fqns
     *            - fqn
     * @return домены
     */
    public List<SecDomain> getSecDomains(Collection<ClassFqn> fqns)
    {
        List<SecDomain> domains = Lists.newArrayList();
        
        for (ClassFqn fqn : fqns)
        {
            // Domains are keyed by the fqn string. Fqns without a domain are skipped, so the
            // result can be shorter than fqns but keeps their order.
            SecDomain domain = (SecDomain)metaStorageService.get("SecDomain", fqn.toString(), null);
            if (domain != null)
            {
                domains.add(domain);
            }
        }
        
        return domains;
    }
    
    /**
     * Получить имя таблицы.
     * 
     * @param fqn
     *            - fqn
     * @return имя таблицы
     */
    public String getTableName(ClassFqn fqn)
    {
        // Example: an fqn whose id is abc maps to table tbl_abc; no other part of the fqn affects
        // the name.
        return "tbl_" + fqn.getId();
    }
    
    /**
     * Repacks each advimport configuration that has a title attribute into the container format,
     * at most once per loaded class; a failure leaves the flag unset so a later call retries.
     */
    public void migrateAdvImportConfig(Connection connection) throws SQLException
    {
        if (advImportChanged)
        {
            return;
        }
        doMigrateAdvImportConfig(connection);
        connection.commit();
        advImportChanged = true;
    }
    
    /**
     * Мигрировать метаинформацию.
     */
    public void migrateNS(Connection connection) throws SQLException
    {
        if (nsMigrated)
        {
            return;
        }
        // Both tables get the same namespace replacement; the transaction is committed and the
        // flag set only after both succeed.
        doMigrateNS(connection, "tbl_sys_metastorage");
        doMigrateNS(connection, "tbl_sys_advliststorage");
        connection.commit();
        setNsMigrated();
    }
    
    /**
     * Мигрировать свойство "searchable".
     */
    @SuppressWarnings("deprecation")
    public void migrateSearchable(Connection connection) throws SQLException
    {
        if (searchableMigrated)
        {
            return;
        }
        // Restricted to rows whose value_type is metaClass. Matching the fragment with its leading
        // colon and closing bracket covers prefixed opening and closing tags: <x:searchable>
        // becomes <x:searchableForLicensed>, and </x:searchable> becomes
        // </x:searchableForLicensed>.
        replaceStringsInValueColumn(connection, "tbl_sys_metastorage", Lists.newArrayList(":searchable>"),
            ":searchableForLicensed>", "metaClass");
        connection.commit();
        setSearchableMigrated();
    }
    
    
    /**
     * Перенести заголовок адаптера загрузки из конфигурации в тег title
     * 
     * @throws SQLException
     *             если невозможно обновить данные в базе
     * @throws IllegalAccessError
     *             если не хватает каких-то данных
     */
    public void moveAdvimportConfigTitleFromConfigValueToTitleTag(Connection connection)
            throws SQLException, IllegalAccessError
    {
        String configValue = "";
        String titleValue = "";
        String uuidString = "";
        String daysPeriodString = "";
        Map<Long, String> advImportValues = new HashMap<Long, String>();
        
        try (Statement stm = connection.createStatement())
        {
            try (ResultSet rs = stm.executeQuery(GET_ADVIMPORT_CONFIGURATIONS_SQL))
            {
                while (rs.next())
                {
                    Long id = rs.getLong(1);
                    String stringValue = rs.getString(2);
                    // Title elements are dropped first, then every remaining tag. The stored
                    // configuration is escaped, so its &lt; markup survives, and what remains is
                    // the old title text followed by the escaped configuration. The non-greedy
                    // patterns do not cross line breaks.
                    configValue = stringValue.replaceAll("<title.*?</title>", "").replaceAll("<.*?>",
                        "").trim();

                    // Example: 'Daily import &lt;?xml version=...' splits at the first escaped
                    // declaration into the title 'Daily import' and a configuration starting at
                    // '&lt;?xml'.
                    int indexOfLt = getIndexOfStartAdvimportConfig(configValue);
                    titleValue = configValue.substring(0, indexOfLt).trim();
                    configValue = configValue.substring(indexOfLt);
                    // A split at position 0, or only whitespace before the configuration, leaves
                    // no title, and the row keeps its stored value.
                    if (StringUtilities.isEmptyTrim(titleValue))
                    {
                        continue;
                    }
                    // UUID and daysPeriod are read from the original value, because stripping tags
                    // removed these attributes along with their tags.
                    uuidString = getFirstGroupMatches(CONFIG_UUID_PATTERN, stringValue);
                    daysPeriodString = getFirstGroupMatches(DAYS_PERIOD_PATTERN, stringValue);
                    StringBuilder newConfigBuilder = createNewConfigContainer(configValue,
                        titleValue,
                        uuidString,
                        daysPeriodString);
                    advImportValues.put(id, newConfigBuilder.toString());
                }
            }
        }
        // Rows are collected first and written only after the result set closes;
        // updateMetastorageValueInDB also commits.
        updateMetastorageValueInDB(connection, advImportValues);
    }
    
    
    /**
     * Выполнить переименование атрибутов, в параметрах и в отображениях.
     * 
     * @param metaClasses
     *            - список всех меток классов
     * @param renames
     *            - список переименований
     */
    public void renameAttributes(Collection<MetainfoClass> metaClasses, Multimap<ClassFqn, Pair<String, String>> renames)
    {
        // The index lets getRenames climb from any class to its ancestors without loading them
        // again.
        Map<ClassFqn, MetainfoClass> index = buildIndex(metaClasses);
        
        for (MetainfoClass mc : metaClasses)
        {
            MetaClass metaClass = mc.getClazz();
            // Gathers renames declared on this class and on every ancestor, so an attribute
            // inherited from a parent is also renamed in the child's overrides and groups.
            Multimap<ClassFqn, Pair<String, String>> renamesInMetaClass = getRenames(metaClass, renames, index);
            
            for (Map.Entry<ClassFqn, Pair<String, String>> rename : renamesInMetaClass.entries())
            {
                String renameFrom = rename.getValue().getLeft();
                String renameTo = rename.getValue().getRight();
                
                // если атрибут пользовательский, то изменим код
                for (Attribute attribute : metaClass.getAttribute())
                {
                    // Only user attributes get a new code; a system attribute with the same code
                    // is left as it is.
                    if (UserAttribute.class.isInstance(attribute) && renameFrom.equals(attribute.getCode()))
                    {
                        LOG.info("Change code for attribute for '" + metaClass.getFqn() + "': '"
                                + renameFrom + "' => '" + renameTo + "'");
                        attribute.setCode(renameTo);
                    }
                }
                // если есть такой атрибут переопределения атрибута, то переименуем его
                for (AttributeOverride override : metaClass.getAttributeOverride())
                {
                    if (renameFrom.equals(override.getCode()))
                    {
                        LOG.info("Change code for attribute override for '" + metaClass.getFqn() + "': '"
                                + renameFrom + "' => '" + renameTo + "'");
                        override.setCode(renameTo);
                    }
                }
                // если такой атрибут в группе, то поместим новый атрибут на то же место, а старый удалим
                for (AttributeGroup group : metaClass.getAttributeGroup())
                {
                    // Groups hold attribute codes in display order, and a group without the old
                    // code is skipped.
                    int attributeIndex = group.getAttribute().indexOf(renameFrom);
                    if (0 <= attributeIndex)
                    {
                        LOG.info("Change attribute in group '" + metaClass.getFqn() + ":" + group.getCode()
                                + "': '" + renameFrom + "' => '" + renameTo + "'");
                        // Inserting the new code shifts the old one a step right, and removing the
                        // first occurrence of the old code then drops it. Example: [a, b, c] with
                        // b renamed to d becomes [a, d, b, c], then [a, d, c].
                        group.getAttribute().add(attributeIndex, renameTo);
                        group.getAttribute().remove(renameFrom);
                    }
                }
            }
        }
        // Back links run last, over all classes, because a back-link attribute in one class refers
        // to an attribute of another class.
        renameForBackLink(metaClasses, renames);
    }
    
    /**
     * Переименование атрибутов в таблицах.
     * 
     * @param connection
     *            - соединение
     * @param renames
     *            - переименования
     * @throws SQLException
     *             ошибка БД
     */
    public void renameAttributes(Connection connection, Multimap<ClassFqn, Pair<String, String>> renames)
            throws SQLException
    {
        DDLTool tool = new DDLTool(connection);
        for (Map.Entry<ClassFqn, Pair<String, String>> entry : renames.entries())
        {
            ClassFqn fqn = entry.getKey();
            String oldName = entry.getValue().getLeft();
            String newName = entry.getValue().getRight();
            
            // Column names come from the fqn and the attribute code through FlexHelper. A rename
            // whose old column is absent from the class table is skipped, so entries for
            // attributes without a column, or for columns already renamed, do nothing.
            String oldColumnName = FlexHelper.getColumnName(fqn, oldName);
            if (tool.columnExists(null, getTableName(fqn), oldColumnName))
            {
                String newColumnName = FlexHelper.getColumnName(fqn, newName);
                tool.renameColumn(getTableName(fqn), oldColumnName, newColumnName);
            }
        }
    }
    
    /**
     * Переименование атрибутов в существующих отображениях.
     * 
     * @param renames
     *            - переименования
     */
    public void renameAttributesInUI(final Multimap<ClassFqn, Pair<String, String>> renames)
    {
        // переименовать в отображениях
        FunctionalIterables.make(getContents()).each(new Block<Pair<UIContainer, Content>>()
        {
            @Override
            public void apply(Pair<UIContainer, Content> input)
            {
                // Each content is renamed with its window's class as the default. After all
                // contents change, the pairs are reduced to their distinct containers, so each
                // window is saved once through saveUIContainer.
                renameAttributesInContent(input.getLeft().getFqn(), input.getRight(), renames);
            }
        }).transform(Pair.<UIContainer, Content> toLeft()).uniq().each(saveUIContainer());
    }
    
    /**
     * Переименовать домены.
     * 
     * @param renames
     *            - переименования
     */
    public void renameDomains(final Map<ClassFqn, ClassFqn> renames)
    {
        Collection<SecDomain> domains = metaStorageService.get("SecDomain");
        FunctionalIterables.make(domains).each(new Block<SecDomain>()
        {
            @Override
            public void apply(SecDomain input)
            {
                String from = input.getCode();
                // A domain's code is its class fqn string, so it is parsed to find the class
                // rename.
                ClassFqn to = renames.get(ClassFqn.parse(from));
                if (null != to)
                {
                    input.setCode(to.toString());
                }
                
                ClassFqn parent = null;
                if (null != input.getParent())
                {
                    // A domain without a parent keeps parent null and is judged only by its own
                    // code.
                    parent = renames.get(ClassFqn.parse(input.getParent()));
                    if (null != parent)
                    {
                        input.setParent(parent.toString());
                    }
                }
                
                // если переименовали класс, то домен сохраняется под новым fqn
                if (null != to)
                {
                    // Removing under the old key before saving under the new one keeps a renamed
                    // domain from being stored twice.
                    metaStorageService.remove("SecDomain", from);
                }
                if (null != to || null != parent)
                {
                    // Domains no rename touches are not saved, and one with only a renamed parent
                    // is saved under its unchanged code. Example: with renames {a to b}, domain a
                    // with parent r is removed as a and saved as b, while domain c with parent a
                    // gets parent b and is saved as c.
                    metaStorageService.save(input, "SecDomain", null == to ? from : to.toString());
                }
            }
        });
    }
    
    /**
     * Переименовать в отображениях мета классы.
     * 
     * @param renames
     *            - переименования
     */
    public void renameMetaClassInUi(final Map<ClassFqn, ClassFqn> renames)
    {
        // переименовать в отображениях
        FunctionalIterables.make(getContents()).each(new Block<Pair<UIContainer, Content>>()
        {
            @Override
            public void apply(Pair<UIContainer, Content> input)
            {
                // Rewrites the classes shown in object lists; other kinds of content stay
                // unchanged.
                renameMetaClassesInContent(input.getLeft().getFqn(), input.getRight(), renames);
            }
        }).transform(Pair.<UIContainer, Content> toLeft()).uniq().each(new Block<UIContainer>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public void apply(@Nullable UIContainer input)
            {
                Preconditions.checkNotNull(input);
                // Every distinct container is saved, changed or not. A window of a renamed class
                // is removed under its old fqn:code key, given the new fqn and saved under the new
                // key, so the window follows its class.
                ClassFqn to = renames.get(input.getFqn());
                if (null == to)
                {
                    metaStorageService.save(input, "metaWindow",
                        input.getFqn().toString() + ":" + input.getCode());
                }
                else
                {
                    metaStorageService.remove("metaWindow", input.getFqn().toString() + ":"
                            + input.getCode());
                    input.setFqn(to);
                    metaStorageService.save(input, "metaWindow",
                        to.toString() + ":" + input.getCode());
                }
            }
        });
        
    }
    
    /**
     * Переименовать роли.
     * 
     * @param renames
     *            - переименования
     */
    public void renameRoles(final Map<String, String> renames)
    {
        // переименовать роли в доменах
        Collection<SecDomain> domains = metaStorageService.get("SecDomain");
        // Roles of all domains are flattened into one sequence, and their codes are rewritten in
        // place through the rename map; roles absent from the map keep their code.
        FunctionalIterables.make(domains).inject(FunctionalIterables.make(Lists.<Role> newArrayList()),
            new Injector<FunctionalIterable<Role>, SecDomain>()
            {
                @Override
                public FunctionalIterable<Role> apply(FunctionalIterable<Role> memo, SecDomain input)
                {
                    return memo.concat(input.getRoles());
                }
            }).each(new Block<Role>()
        {
            @Override
            public void apply(Role input)
            {
                String to = renames.get(input.getCode());
                if (null != to)
                {
                    LOG.info("Change role '" + input.getCode() + "' to '" + to + "'");
                    input.setCode(to);
                }
            }
        });
        FunctionalIterables.make(domains).each(new Block<SecDomain>()
        {
            @Override
            public void apply(SecDomain input)
            {
                // Every domain is saved after the role changes, whether or not any of its roles
                // changed, keyed by its own code.
                metaStorageService.save(input, "SecDomain", input.getCode());
            }
        });
        
        // переименовать в профилях
        Collection<Profile> profiles = metaStorageService.get("SecProfile");
        FunctionalIterables.make(profiles).each(new Block<Profile>()
        {
            @Override
            public void apply(Profile input)
            {
                for (Map.Entry<String, String> e : renames.entrySet())
                {
                    // remove returns true only when the profile held the old role, so the new role
                    // is added only in that case.
                    if (input.getRoles().remove(e.getKey()))
                    {
                        LOG.info("Change profile '" + input.getCode() + ": role '" + e.getKey() + "' => '" + e.getValue()
                                + "'");
                        input.getRoles().add(e.getValue());
                    }
                }
            }
        }).each(new Block<Profile>()
        {
            @Override
            public void apply(Profile input)
            {
                // All profiles are saved back under their codes, changed or not.
                metaStorageService.save(input, "SecProfile", input.getCode());
            }
        });
    }
    
    /**
     * Переименование сниппетов в ролях.
     * 
     * @param renames
     *            - переименования
     */
    public void renameRoleSnippets(final Map<String, String> renames)
    {
        // переименовать сниппеты ролей в доменах
        Collection<SecDomain> domains = metaStorageService.get("SecDomain");
        FunctionalIterables.make(domains).inject(FunctionalIterables.make(Lists.<Role> newArrayList()),
            new Injector<FunctionalIterable<Role>, SecDomain>()
            {
                @Override
                public FunctionalIterable<Role> apply(FunctionalIterable<Role> memo, SecDomain input)
                {
                    return memo.concat(input.getRoles());
                }
            }).each(new Block<Role>()
        {
            @Override
            public void apply(Role input)
            {
                // The role's snippet value is itself the key looked up in the rename map; a role
                // whose snippet has no entry is left alone.
                Object snippet = getProperty(input.getProperties(), "snippet");
                String to = renames.get(snippet);
                if (null != to)
                {
                    LOG.info("Change snippet '" + snippet + "' to '" + to + "'  for role '" + input.getCode() + "'");
                    // setProperty overwrites the existing snippet value in place, keeping its
                    // position among the properties.
                    setProperty(input.getProperties(), "snippet", to);
                }
            }
        });
        FunctionalIterables.make(domains).each(new Block<SecDomain>()
        {
            @Override
            public void apply(SecDomain input)
            {
                // Every domain is saved, since the changed roles live inside their domains.
                metaStorageService.save(input, "SecDomain", input.getCode());
            }
        });
    }
    
    /**
     * Получить блок для сохранения контейнера отображения.
     * 
     * @return блок
     */
    public Block<UIContainer> saveUIContainer()
    {
        return new Block<UIContainer>()
        {
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            @Override
            public void apply(@Nullable UIContainer input)
            {
                Preconditions.checkNotNull(input);
                // Saves under the same fqn:code key that renameMetaClassInUi uses for windows, so
                // the two stay consistent.
                metaStorageService.save(input, "metaWindow",
                    input.getFqn().toString() + ":" + input.getCode());
            }
        };
    }
    
    /**
     * Получить переименование от классов-предков.
     * 
     * @param metaClass
     *            - мета класс
     * @param renames
     *            - переименования
     * @param index
     *            - индекс метаинформации
     * @return переименования для класса и всех его предков
     */
    protected Multimap<ClassFqn, Pair<String, String>> getRenames(MetaClass metaClass,
        Multimap<ClassFqn, Pair<String, String>> renames, Map<ClassFqn, MetainfoClass> index)
    {
        // Walks from the class up through parents found in index, adding each level's renames
        // under that level's fqn. The walk stops at a class whose parent is null or missing from
        // index. Example: C extends B extends A, with renames only for A, gives {A: A's pairs}.
        Multimap<ClassFqn, Pair<String, String>> result = CollectionUtils.newMultimap();
        
        MetainfoClass container = null;
        while (null != metaClass)
        {
            ClassFqn fqn = metaClass.getFqn();
            Collection<Pair<String, String>> attributes = renames.get(fqn);
            if (null != attributes)
                result.putAll(fqn, attributes);
            container = index.get(metaClass.getParent());
            metaClass = null == container ? null : container.getClazz();
        }
        
        return result;
    }
    
    /**
     * Переименовать атрибуты в отображении.
     * 
     * @param fqn
     *            - fqn
     * @param content
     *            - контент
     * @param renames
     *            - переименования
     */
    protected void renameAttributesInContent(ClassFqn fqn, Content content,
        Multimap<ClassFqn, Pair<String, String>> renames)
    {
        // RelObjectList keeps a chain of attribute references, each of which may name its own
        // class; RelObjPropertyList holds one code read against the window's class. No other
        // content type is touched.
        if (RelObjectList.class.isInstance(content))
        {
            RelObjectList list = (RelObjectList)content;
            for (int i = 0; i < list.getAttributesChain().size(); i++)
            {
                AttrReference attrReference = list.getAttributesChain().get(i);
                String oldCode = attrReference.getAttrCode();
                ClassFqn refFqn = attrReference.getClassFqn();
                // A reference without a class is resolved against the window's class.
                if (null == refFqn)
                    refFqn = fqn;
                
                String newCode = getRenameFor(refFqn, oldCode, renames);
                if (null != newCode)
                {
                    LOG.info("Change attribute in '" + list + "' : '" + oldCode + "' => '" + newCode + "'");
                    // The replacement carries refFqn explicitly, so a reference that had no class
                    // now names the window's class.
                    list.getAttributesChain().set(i, new AttrReference(refFqn, newCode));
                }
            }
        }
        else if (RelObjPropertyList.class.isInstance(content))
        {
            RelObjPropertyList list = (RelObjPropertyList)content;
            
            String oldCode = list.getAttrCode();
            // Unlike the chain case, the lookup always uses the window's class.
            String newCode = getRenameFor(fqn, oldCode, renames);
            if (null != newCode)
            {
                LOG.info("Change attribute in '" + list + "' : '" + oldCode + "' => '" + newCode + "'");
                list.setAttrCode(newCode);
            }
        }
    }
    
    /**
     * Переименовать для обратной ссылки.
     * 
     * @param metaClasses
     *            - коллекция меток класса
     * @param renames
     *            - переименования
     */
    protected void renameForBackLink(Collection<MetainfoClass> metaClasses,
        final Multimap<ClassFqn, Pair<String, String>> renames)
    {
        // Concatenates the attributes of every class and keeps user attributes of type
        // backBOLinks. Each of them names the target class in metaClassFqn and the target's
        // attribute in backLinkAttr.
        FunctionalIterables.make(metaClasses).transform(new AttributeFunction()).inject(FunctionalIterables
                .make(Lists.<Attribute> newArrayList()), InjectorUtils.<Attribute> concat())
                .filter(new AttributeTypePredicate("backBOLinks"))
                .transform(FunctionUtils.newType(UserAttribute.class)).each(new Block<UserAttribute>()
        {
            @Override
            public void apply(UserAttribute input)
            {
                List<Property> properties = input.getType().getProperty();
                String fqnStr = getProperty(properties, "metaClassFqn");
                String attrCode = getProperty(properties, "backLinkAttr");
                // The rename is looked up for the target class, not for the class that holds the
                // back link.
                String renameTo = getRenameFor(ClassFqn.parse(fqnStr), attrCode, renames);
                if (null == renameTo)
                    return;
                else
                    LOG.info("Change backLink attribute '" + input.getCode() + "' : '" + attrCode + "' => '"
                            + renameTo + "'");
                setProperty(properties, "backLinkAttr", renameTo);
            }
        });
    }
    
    /**
     * Переименовать в отображении мета классы.
     * 
     * @param fqn
     *            - fqn
     * @param content
     *            - контент
     * @param renames
     *            - переименования
     */
    protected void renameMetaClassesInContent(ClassFqn fqn, Content content, final Map<ClassFqn, ClassFqn> renames)
    {
        if (content instanceof ObjectListBase)
        {
            ObjectListBase list = (ObjectListBase)content;
            // An object list names either one class or, when clazz is null, a list of cases.
            if (null == list.getClazz())
            {
                List<ClassFqn> cases = list.getCase();
                // Cases without a rename map to themselves, so the list keeps its size and order.
                // The values are gathered by toCollection before cases is cleared, because they
                // are derived from cases.
                Collection<ClassFqn> transformed = FunctionalIterables.make(cases)
                        .transform(new Function<ClassFqn, ClassFqn>()
                {
                    @Override
                    public ClassFqn apply(ClassFqn input)
                    {
                        ClassFqn to = renames.get(input);
                        return null == to ? input : to;
                    }
                }).toCollection();
                cases.clear();
                cases.addAll(transformed);
            }
            else
            {
                // Only the single class is replaced, and a class without a rename keeps its value.
                ClassFqn to = renames.get(list.getClazz());
                if (null != to)
                {
                    LOG.debug("Change metaClass for {}:{}", fqn, list);
                    list.setClazz(to);
                }
            }
        }
    }
    
    /**
     * Заменить строки в столбце "value".
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({ "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE",
            "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING" })
    void replaceStringsInValueColumn(Connection connection,
        String table,
        List<String> toMigrate,
        String strForReplacement,
        @Nullable String keyColumnValue) throws SQLException
    {
        // The Oracle path reads each selected row and replaces in Java, then writes every row
        // back, changed or not. Other databases run one SQL replace per target string over the
        // whole selection.
        if (DDLTool.isOracle())
        {
            StringBuilder sqlQuery = new StringBuilder("select id, value from ")
                            .append(table);
            // A null or empty keyColumnValue drops the value_type filter, so the whole table is
            // processed.
            if (!StringUtilities.isEmpty(keyColumnValue))
            {
                sqlQuery.append(" where value_type = ?");
            }
            try (PreparedStatement stm = connection.prepareStatement(sqlQuery.toString()))
            {
                if (!StringUtilities.isEmpty(keyColumnValue))
                {
                    stm.setString(1, keyColumnValue);
                }
                try (ResultSet rs = stm.executeQuery())
                {
                    // The update is prepared once and reused for each row while the select result
                    // is still open.
                    try (PreparedStatement stmt = connection.prepareStatement(
                        "update " + table + " set value = ? where id = ?"))
                    {
                        while (rs.next())
                        {
                            Long id = rs.getLong(1);
                            String stringValue = rs.getString(2);
                            for (String ns : toMigrate)
                            {
                                // Targets are applied in list order to the same string, so a later
                                // target sees the result of earlier replacements.
                                stringValue = stringValue.replace(ns, strForReplacement);
                            }
                            
                            stmt.setString(1, stringValue);
                            stmt.setLong(2, id);
                            stmt.executeUpdate();
                        }
                    }
                }
            }
        }
        else
        {
            StringBuilder sql = new StringBuilder(
                    "update " + table + " set value = replace(value, ?, ?)");
            if (!StringUtilities.isEmpty(keyColumnValue))
            {
                sql.append(" where value_type = ?");
            }
            try (PreparedStatement stmt = connection.prepareStatement(sql.toString()))
            {
                if (!StringUtilities.isEmpty(keyColumnValue))
                {
                    // Parameter 3 is bound once and keeps its value for each execution in the
                    // loop, while parameters 1 and 2 change per target.
                    stmt.setString(3, keyColumnValue);
                }
                for (String ns : toMigrate)
                {
                    stmt.setString(1, ns);
                    stmt.setString(2, strForReplacement);
                    stmt.executeUpdate();
                }
            }
        }
    }
    
    /**
     * Создаёт новый конфигурационный контейнер для конфигурации AdvImport
     * 
     * @param configValue
     *            конфигурационный файл без заголовка
     * @param titleValue
     *            заголовок конфигурационного файла
     * @param uuidString
     *            уникальный идентификатор конфигурационного файла
     * @param daysPeriodString
     *            число дней хранения загруженного документа
     * @return объект-контейнер конфигурационных файлов
     */
    private StringBuilder createNewConfigContainer(String configValue,
        String titleValue,
        String uuidString,
        String daysPeriodString)
    {
        StringBuilder newConfigBuilder = new StringBuilder();
        
        // Example: UUID="u1", daysPeriod="7", title T and config X give <importConfigContainer
        // UUID="u1" daysPeriod="7">, then <title lang="ru">T</title>,
        // <configContainer>X</configContainer> and the closing tag, each on its own line. An empty
        // attribute string only leaves extra spaces in the opening tag.
        newConfigBuilder.append("<importConfigContainer " + uuidString + " " + daysPeriodString + ">\n");
        newConfigBuilder.append("<title lang=\"ru\">" + titleValue + "</title>\n");
        newConfigBuilder.append("<configContainer>" + configValue + "</configContainer>\n");
        newConfigBuilder.append("</importConfigContainer>\n");
        return newConfigBuilder;
    }
    
    private void doDeleteNS(String table, Connection connection, boolean isMetastorageTable) throws SQLException
    {
        StringBuilder sqlQuery = new StringBuilder("select id, value from ")
                        .append(table);
        
        if (isMetastorageTable)
        {
            // License rows of the metastorage table keep their namespaces.
            sqlQuery.append(" where value_type != 'license'");
        }
        
        // All values are read and cleaned before any update, so the update statement never runs
        // while the select result is open.
        Map<Long, String> stringValues = new HashMap<Long, String>();
        try (Statement stm = connection.createStatement())
        {
            try (ResultSet rs = stm.executeQuery(sqlQuery.toString()))
            {
                while (rs.next())
                {
                    Long id = rs.getLong(1);
                    String stringValue = rs.getString(2);
                    stringValue = XmlUtils.deleteNamespace(stringValue);
                    stringValues.put(id, stringValue);
                }
            }
        }
        try (PreparedStatement stmt = connection.prepareStatement(
            "update " + table + " set value = ? where id = ?"))
        {
            for (Map.Entry<Long, String> stringValue : stringValues.entrySet())
            {
                stmt.setString(1, stringValue.getValue());
                stmt.setLong(2, stringValue.getKey());
                stmt.executeUpdate();
            }
        }
    }
    
    private void doMigrateAdvImportConfig(Connection connection) throws SQLException
    {
        String configValue = "";
        String titleValue = "";
        String uuidString = "";
        String daysPeriodString = "";
        // These configurations carry the title as a title attribute, whereas the other advimport
        // migration takes it from the text before the configuration.
        Pattern titlePattern = Pattern.compile("title=\"([^\"]+)\"");
        Map<Long, String> advImportValues = new HashMap<Long, String>();
        try (Statement stm = connection.createStatement())
        {
            try (ResultSet rs = stm.executeQuery(GET_ADVIMPORT_CONFIGURATIONS_SQL))
            {
                while (rs.next())
                {
                    Long id = rs.getLong(1);
                    String stringValue = rs.getString(2);
                    // Stripping every tag leaves only text content, including any escaped
                    // configuration, and that becomes the new configContainer body.
                    configValue = stringValue.replaceAll("<.*?>", "").trim();
                    // Reset for each row so a previous row's title cannot carry into a row without
                    // a title attribute.
                    titleValue = "";
                    Matcher titleMatcher = titlePattern.matcher(stringValue);
                    try
                    {
                        if (titleMatcher.find())
                        {
                            titleValue = titleMatcher.group(1).trim();
                        }
                    }
                    catch (IndexOutOfBoundsException noTitleException)
                    {
                        throw new IllegalAccessError(
                                "There is no one of required parameters in AdvImport configuration.");
                    }
        
                    // Rows without a non-blank title attribute keep their stored value.
                    if (StringUtilities.isEmptyTrim(titleValue))
                    {
                        continue;
                    }
                    // Both attributes come whole from the original value and go straight into the
                    // container's opening tag.
                    uuidString = getFirstGroupMatches(CONFIG_UUID_PATTERN, stringValue);
                    daysPeriodString = getFirstGroupMatches(DAYS_PERIOD_PATTERN, stringValue);
                    StringBuilder newConfigBuilder = createNewConfigContainer(configValue,
                        titleValue,
                        uuidString,
                        daysPeriodString);
                    advImportValues.put(id, newConfigBuilder.toString());
                }
            }
        }
        updateMetastorageValueInDB(connection, advImportValues);
    }
    
    private void doMigrateNS(Connection connection, String table) throws SQLException
    {
        // Each listed namespace is replaced by the single target namespace, with no value_type
        // filter, so every row of the table is affected.
        List<String> toMigrate = Lists.newArrayList("http://www.weldalix.ru/metaclass-srv",
                                              "http://www.weldalix.ru/metainfo-sec",
                                              "http://www.weldalix.ru/metainfo",
                                              "http://www.weldalix.ru/dynamic-ui",
                                              "http://www.weldalix.ru/scheduler",
                                              "http://www.weldalix.ru/timer",
                                              "http://www.weldalix.ru/settings");
        String strForReplacement = "http://www.weldalix.ru/sd40";
        // On Oracle the value column is first turned into a CLOB and unusable indexes are rebuilt,
        // before the replacement touches the table.
        if (DDLTool.isOracle())
        {
            DDLTool tool = new DDLTool(connection);
            tool.changeColumnType(null, table, ColumnDescriptions.clob("value"));
            tool.rebuildUnusableIndex();
        }
        
        // поменять ns
        replaceStringsInValueColumn(connection, table, toMigrate, strForReplacement, null);
    }
    
    private String getFirstGroupMatches(Pattern pattern, String stringValue) throws IllegalAccessError
    {
        String resultStr = "";
        Matcher matcher = pattern.matcher(stringValue);
        try
        {
            if (matcher.find())
            {
                // Returns the whole match, attribute name and quotes included, not only the
                // captured value: for UUID="u1" the result is UUID="u1". No match yields an empty
                // string.
                resultStr = matcher.group(0).trim();
            }
        }
        catch (IndexOutOfBoundsException noTitleException)
        {
            throw new IllegalAccessError(
                    "There is no one of required parameters in AdvImport configuration.");
        }
        return resultStr;
    }
    
    private int getIndexOfStartAdvimportConfig(String configValue)
    {
        // An escaped XML declaration wins wherever it appears.
        int indexOfLt = configValue.indexOf("&lt;?xml");
        if (indexOfLt >= 0) {
            return indexOfLt;
        }
        
        indexOfLt = configValue.indexOf("&lt;config");
        int indexOfFirstComment = configValue.indexOf("&lt;!--");
        // When "&lt;config" is absent, indexOfLt is -1, so this check can never pass, and a
        // leading comment is only found through the generic "&lt;" search below.
        if (indexOfFirstComment >=0 && indexOfFirstComment < indexOfLt) {
            // Example: 'T &lt;!-- n --&gt;&lt;config' has the comment at 2 and the config tag
            // later, so 2 is returned and the comment stays with the configuration.
            return indexOfFirstComment;
        }
        
        if (indexOfLt < 0) {
            // Without a config tag, the first escaped tag of any kind marks the start.
            indexOfLt = configValue.indexOf("&lt;");
        }
        if (indexOfLt < 0) {
            // With no escaped markup at all, 0 makes the whole text the configuration and the
            // title empty, so the caller skips the row.
            return 0;
        }
        
        return indexOfLt;
    }
    
    private void updateMetastorageValueInDB(Connection connection, Map<Long, String> idsAndValues) throws SQLException
    {
        try (PreparedStatement stmt = connection.prepareStatement(
            "update tbl_sys_metastorage set value = ? where id = ?"))
        {
            for (Map.Entry<Long, String> advImportValue : idsAndValues.entrySet())
            {
                stmt.setString(1, advImportValue.getValue());
                stmt.setLong(2, advImportValue.getKey());
                // Each value replaces the stored value of the row with the same id; ids missing
                // from the table update nothing.
                stmt.executeUpdate();
            }
        }
        // Commits before returning, even for an empty map, so the rewritten rows are committed
        // whether or not the caller commits.
        connection.commit();
    }
}
