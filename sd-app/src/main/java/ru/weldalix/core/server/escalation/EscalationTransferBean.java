/*
 * Moves escalation schemes and the value map catalog items of type "esc" between the running
 * system and an EscalationContainer. Export reads schemes from metaStorage and normalises them
 * with SCHEME_EXPORT_TRANSFORMER, which sorts target types and actions and shifts levels to start
 * at 1. It also turns each catalog item into MapProperties and wraps plain collections in AnyType.
 * Import has two entry points: importMetainfo restores the schemes through
 * SCHEME_IMPORT_TRANSFORMER, which renumbers levels from 0. importObject unwraps AnyType lists and
 * then creates or edits each catalog item by code, after parsing its rowSet strings into typed
 * attribute maps.
 */
package ru.weldalix.core.server.escalation;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.VMapValueConverter;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.export.ImportTarget;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Экспорт и импорт схем эскалации.
 */
@Component("escalation")
public class EscalationTransferBean implements ExportSource<EscalationContainer>, ImportTarget<EscalationContainer>
{
    /**
     * Экспорт
     */
    public static final Function<EscalationSchemeValue, EscalationSchemeValue> SCHEME_EXPORT_TRANSFORMER = new Function<EscalationSchemeValue, EscalationSchemeValue>()
    {
        // Mutates the scheme in place and returns the same instance, so the object passed in and
        // the exported object are identical.
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public EscalationSchemeValue apply(EscalationSchemeValue scheme)
        {
            // Sorting target types and levels gives the exported file a fixed order that does not
            // depend on the order in storage.
            Collections.sort(scheme.getTargetTypes(), ClassFqn.SIMPLE_COMPARATOR);
            // Levels are renumbered by LEVEL_TRANSFORMER before the sort, so EXPORT_COMPARATOR
            // sees the shifted numbers; internal levels 0 and 1 are written as 1 and 2.
            CollectionUtils.transform(scheme.getLevels(), LEVEL_TRANSFORMER);
            Collections.sort(scheme.getLevels(), EscalationSchemeLevelValue.EXPORT_COMPARATOR);
            return scheme;
        }

    };

    /**
     * Экспорт
     */
    public static final Function<EscalationSchemeLevelValue, EscalationSchemeLevelValue> LEVEL_TRANSFORMER = new Function<EscalationSchemeLevelValue, EscalationSchemeLevelValue>()
    {
        // Changes the level object itself, so applying it twice to the same level would shift its
        // number by two and re-sort its actions.
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public EscalationSchemeLevelValue apply(EscalationSchemeLevelValue level)
        {
            Collections.sort(level.getActions(), ComparatorUtils.<String>ignoreCaseComparator());
            // Stored levels count from 0 and exported ones from 1, e.g. stored level 2 is written
            // as 3.
            level.setLevel(level.getLevel() + 1);
            return level;
        }
    };

    /**
     * Импорт
     */
    public static final Function<EscalationSchemeValue, EscalationSchemeValue> SCHEME_IMPORT_TRANSFORMER = new Function<EscalationSchemeValue, EscalationSchemeValue>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public EscalationSchemeValue apply(EscalationSchemeValue scheme)
        {
            // Undoes the export numbering by position rather than by subtracting one. After
            // sorting with EXPORT_COMPARATOR, the levels get 0, 1, 2… in list order, so a file
            // with levels 1, 2, 3 yields 0, 1, 2. Gaps or duplicate numbers in the file are closed
            // up.
            ArrayList<EscalationSchemeLevelValue> levels = scheme.getLevels();
            Collections.sort(levels, EscalationSchemeLevelValue.EXPORT_COMPARATOR);
            for (int i = 0; i < levels.size(); i ++)
            {
                levels.get(i).setLevel(i);
            }
            // The list was sorted in place, so the same list object is passed back.
            scheme.setLevels(levels);
            return scheme;
        }
    };

    /**
     * All collaborators are field-injected by the container, and every method below relies on
     * injection having happened.
     */
    @Inject
    MetainfoService metainfoService;

    @Inject
    MetaStorageService metaStorage;

    /**
     * Export lists the "esc" items through this DAO, and import looks items up by code through it.
     */
    @Inject
    ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao;

    @Inject
    MappingService mappingService;

    @Inject
    CommonUtils commonUtils;

    @Inject
    VMapValueConverter vmapConverter;

    @Inject
    DaoFactory daoFactory;

    /**
     * @see ru.weldalix.core.server.export.ExportSource#exportObject(String)
     */
    @Override
    public EscalationContainer exportObject(@Nullable String options)
    {
        EscalationContainer container = new EscalationContainer();

        // Collections2.transform is a lazy view, so SCHEME_EXPORT_TRANSFORMER runs while addAll
        // copies it, once per stored scheme.
        container.getEscalationSchemes().addAll(
                Collections2.transform(metaStorage.get("escalationScheme"),
                        SCHEME_EXPORT_TRANSFORMER));

        // Schemes are ordered with HasCode.COMPARATOR only after transformation, so the container
        // order does not follow storage order.
        Collections.sort(container.getEscalationSchemes(), HasCode.COMPARATOR);

        List<ValueMapCatalogItemImpl> items = dao.listByType("esc");
        for (ValueMapCatalogItemImpl item : items)
        {
            // mappingService fills a fresh MapProperties with the item's properties, giving a
            // name-to-value bag that the container can hold.
            MapProperties ps = mappingService.transform(item, new MapProperties());
            for (String pName : ps.propertyNames())
            {
                Object propertyValue = ps.getProperty(pName);
                // Plain collections are wrapped in AnyType, while ContainsAnySet values are kept
                // as they are; importObject turns AnyType lists back into lists.
                if (propertyValue instanceof Collection && !ContainsAnySet.class.isInstance(propertyValue))
                {
                    //коллекции выгружаются в виде AnyType
                    AnyType any = new AnyType();
                    any.addValues((Collection<?>)propertyValue);
                    ps.setProperty(pName, any);
                }
            }
            container.getValueMapItems().add(ps);
        }

        return container;
    }

    @Override
    public boolean hasExportObject()
    {
        // Reports data to export even when there are no schemes or items.
        return true;
    }

    /**
     * Импортирует схемы эскалации.
     * @see EscalationTransferBean#importObject(EscalationContainer)
     */
    public void importMetainfo(EscalationContainer container)
    {
        if (container == null) 
        {
            return;
        }

        // The lazy view applies SCHEME_IMPORT_TRANSFORMER as the loop reaches each scheme, so each
        // scheme is renumbered just before it is saved.
        Collection<EscalationSchemeValue> schemes = Collections2.transform(container.getEscalationSchemes(),
                SCHEME_IMPORT_TRANSFORMER);
        for (EscalationSchemeValue scheme : schemes)
        {
            // Persisted under the "escalationScheme" type (the type exportObject reads) and keyed
            // by its code, then registered with metainfoService.
            metaStorage.save(scheme, "escalationScheme", scheme.getCode());
            metainfoService.addEscalationScheme(scheme);
        }
    }

    /**
     * @see ru.weldalix.core.server.export.ImportTarget#importObject(java.lang.Object)
     */
    @Override
    public void importObject(EscalationContainer container)
    {
        if (container == null)
        {
            return;
        }

        // Only value map items are imported here; schemes go through importMetainfo.
        for (MapProperties ps : container.getValueMapItems())
        {
            for (String pName : ps.propertyNames())
            {
                Object propertyValue = ps.getProperty(pName);

                // Only AnyType values that hold a list are unwrapped; any other AnyType value
                // stays wrapped.
                if (propertyValue instanceof AnyType && ((AnyType)propertyValue).isList())
                {
                    //списки, выгруженные в виде AnyType, заменяются обычными списками
                    ps.setProperty(pName, ((AnyType)propertyValue).getList());

                }
            }
            // Lists are restored before this call, because convertRowSet casts rowSet and
            // targetAttrs to collections.
            importValueMapCatalogItem(ps);
        }
    }

    /**
     * Cоздает список мап со свойствами, где ключ  - код свойства, значение соотвествующая ему заданная в текстовой строке
     * rowSet величина параметра.
     * <p> Дополнительно обрабатывается escalationTargetData и каталоги
     *
     * @param properties список свойств значения вапмапа
     */
    protected List<Map<String, Object>> convertRowSet(MapProperties properties)
    {
        // Preconditions: linkedClass holds a ClassFqn, targetAttrs and rowSet hold collections of
        // strings, and every attribute code in a row except escalationTargetData names an
        // attribute of that metaclass.
        ClassFqn attrClassFqn = (ClassFqn)properties.getProperty("linkedClass");
        MetaClass mc = metainfoService.getMetaClass(attrClassFqn);
        @SuppressWarnings("unchecked") Collection<String> targetAttrs = (Collection<String>)properties.getProperty("targetAttrs");
        @SuppressWarnings("unchecked") Collection<String> rowSet = (Collection<String>)properties.getProperty("rowSet");

        List<Map<String, Object>> result = Lists.newArrayList();
        // Each row string becomes one map; e.g. "progress=10; description=c" gives the keys
        // progress and description, each value converted by its attribute's type.
        for (String row : rowSet)
        {
            List<String> splitted = extractAttrs(row);

            //преобразование параметров
            Map<String, Object> map = Maps.newHashMap();
            for (String assignment : splitted)
            {
                // Splits at the first '=' only, so a value may itself contain '='. Key and value
                // are trimmed, which removes the space left after each ';'.
                int idx = assignment.indexOf('=');
                String attrCode = assignment.substring(0, idx).trim();
                String value = assignment.substring(idx + 1).trim();
                Object converted = null;

                //обработка escalationTargetData
                if ("escalationTargetData".equals(attrCode))
                {
                    // escalationTargetData is not looked up on the metaclass. Its value is split
                    // with the delimiters ", " into a new list of strings.
                    converted = Lists.newArrayList();
                    StringUtilities.splitByDelimiters(value, ", ", (List<String>)converted);
                }
                else
                {
                    Attribute attr = mc.getAttribute(attrCode);
                    // The targetAttrs flag tells both paths whether the attribute is a target
                    // attribute; the value "*" goes to vmapConverter like any non-catalog value.
                    if (Constants.CATALOG_TYPES.contains(attr.getType().getCode()) && !"*".equals(value))
                    {
                        //для "*" нет объектов, во всех остальных случаях ищем элементы справочника по кодам
                        converted = loadCatalogItems(targetAttrs.contains(attrCode), attr, value);
                    }
                    else
                    {
                        converted = vmapConverter.toObject(targetAttrs.contains(attrCode), attr, value);
                    }
                }

                // A repeated attribute code in one row overwrites the earlier value in the map.
                map.put(attrCode, converted);
            }
            result.add(map);
        }

        return result;
    }

    /**
     * Импортирует значение вапмап-спика в базу данных
     *
     * @param properties список свойств значения вапмапа
     */
    protected void importValueMapCatalogItem(MapProperties properties)
    {
        // Identity and structural properties from the file are dropped, so create and edit never
        // receive the exported UUID, metaclass, parent, icon or attribute type.
        properties.removeProperty("UUID");
        properties.removeProperty("metaClass");
        properties.removeProperty("parent");
        properties.removeProperty("icon");
        properties.removeProperty("attributeType");

        @SuppressWarnings("unchecked") Collection<ClassFqn> linkedClasses = (Collection<ClassFqn>)properties.getProperty("linkedClasses");
        // linkedClasses is replaced by a hash set of the same classes, which removes duplicates.
        properties.setProperty("linkedClasses", CollectionUtils.asHashSet(linkedClasses));
        // convertRowSet reads the raw rowSet before its result is stored under the same name, and
        // it still needs linkedClass and targetAttrs to be present.
        properties.setProperty("rowSet", convertRowSet(properties));

        String code = (String)properties.getProperty("code");

        // Creates or edits by code: a missing item is created as a new ValueMapCatalogItem, and an
        // existing one is edited with the same properties, so importing a file twice edits rather
        // than duplicates.
        ValueMapCatalogItemImpl ci = dao.getItem(code);
        if (ci == null)
        {
            commonUtils.create(ru.weldalix.core.shared.Constants.ValueMapCatalogItem.FQN, properties);
        }
        else
        {
            commonUtils.edit(ci, properties);
        }
    }

    /**
     * "Поэлементный" разбор  текстовой строки -  возвращает список подстрок типа "эттрибут=значение".
     * Если при разборе встретилась подстрока или мнестов которой нет значения "эттрибут=", такая подстрока
     * будет присоединена к последней корректной строке (внутри которой нет "эттрибут=значение")
     *
     * Пример: "progress=10; description=c guid@sm"
     * Первоначально список из двух элементов
     * "progress=10"
     * "description=c guid@sm"
     *
     * Вставка (например, кусок UUID) :
     * "progress=10; description=c guid@sm5de8dae9-f5fa-4c4a-acbc-afb081a3932b"
     *
     * И на выхоже имеем список из двух корректных подстрок
     * "progress=10"
     * "description=c guid@sm5de8dae9-f5fa-4c4a-acbc-afb081a3932b"
     *
     * @param row текстовая строка с перечислением "эттрибут=значение" через ';'
     */
    private List<String> extractAttrs(String row)
    {
        List<String> result = new ArrayList<String>();
        // StringTokenizer drops empty tokens, so "a=1;;b=2" gives two entries; tokens are not
        // trimmed here.
        StringTokenizer tokenizer = new StringTokenizer(row, ";");
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            int idx = token.indexOf('=');
            //если в этой лексеме нет имени и значения тогда она становится частью предыдущей лексемы
            if (idx == -1)
            {
                // The ';' consumed by the tokenizer is put back, e.g. "a=1; b=x;y" gives "a=1" and
                // " b=x;y".
                String newValue = result.get(result.size() - 1).concat(";" + token);
                result.remove(result.size() - 1);
                result.add(newValue);
            }
            else
            {
                result.add(token);
            }
        }

        return result;
    }

    /**
     * Возвращает элемент справочника в зависимости от типа (одиночный/множественный)
     *
     * @param target true, для элемент справочника
     * @param attr атрибут сущности
     * @param value идентификационный код элемента справочника
     */
    private Object loadCatalogItems(boolean target, Attribute attr, String value)
    {
        // Comma and space each act as a delimiter on their own, so "x@a, y@b" and "x@a y@b" both
        // give the tokens x@a and y@b.
        StringTokenizer tokenizer = new StringTokenizer(value, ", ");

        // A set, so a repeated code is looked up once.
        Set<String> codes = Sets.newHashSet();
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            int idx = token.indexOf("@");
            // Every token must contain '@', or IllegalArgumentException is thrown. The code is
            // everything after the first '@', and blank codes are skipped, e.g. "x@a, y@" yields
            // only a.
            if (idx < 0)
            {
                throw new IllegalArgumentException("value");
            }
            String code = token.substring(idx + 1);
            if (!ru.weldalix.commons.shared.utils.StringUtilities.isEmptyTrim(code))
            {
                codes.add(code);
            }
        }

        // Only target attributes whose type code is catalogItem get a single item; every other
        // case gets a list.
        boolean single = target && "catalogItem".equals(attr.getType().getCode());

        // With no usable codes there is no lookup: the result is null for a single value and an
        // empty list otherwise.
        if (codes.isEmpty())
        {
            return single ? null : Collections.emptyList();
        }

        ClassFqn fqn = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
        // The DAO is chosen by the attribute's related metaclass and is cast to CatalogItemDao.
        List<?> cis = ((CatalogItemDao)daoFactory.get(fqn)).listByCodes(codes);

        // For a single value the first item found is returned; if no code matched, null is returned.
        return single ? (cis.isEmpty() ? null : cis.get(0)) : cis;
    }
}
