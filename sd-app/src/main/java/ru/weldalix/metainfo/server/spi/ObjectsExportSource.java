/*
 * Exports all objects of one metaclass into an ObjectGroup and imports such a group back through
 * the advanced-import Engine. Export lists the objects, reads each stored attribute of each
 * object's own metaclass, converts the value to an XML AnyType and sorts the attributes by code.
 * Import builds a one-class, single-thread import configuration whose data source reads the group
 * itself. Objects are matched by the code column, every stored attribute except UUID is mapped,
 * and the modes default to CREATE and UPDATE. isStored decides which attributes take part in both
 * directions.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.advimport.server.engine.Engine;
import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.converters.ObjectConverter;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.config.filters.HierarchicalFilter;
import ru.weldalix.advimport.shared.config.mcresolver.ColumnMetaClassResolver;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.export.ImportTarget;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.imp.ValueDataSource;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.ObjectAttribute;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;
import ru.weldalix.metainfo.server.spi.store.ObjectInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 *
 *  Имплементация источника экспорта для экспорта/импорта объектов. 
 */
@Component("objectsExport")
public class ObjectsExportSource implements ExportSource<ObjectGroup>, ImportTarget<ObjectGroup>
{
    /**
     * An attribute is stored when its accessor is in the STORED set. The currentTimeTZ attribute
     * of timezone catalog items is excluded explicitly, so it is neither exported nor imported.
     */
    private static boolean isStored(Attribute attribute)
    {
        if (Constants.TimezoneCatalogItem.FQN.equals(attribute.getMetaClass().getFqn()) && "currentTimeTZ".equals(attribute.getCode()))
            return false;
        return ru.weldalix.metainfo.shared.Constants.Accessors.STORED.contains(attribute.getAccessor());        
    }
    
    /** Логгер. */    
    private static final Logger LOG = LoggerFactory.getLogger(ObjectsExportSource.class); 

    /** Сервис для работы с атрибутами. */
    @Inject 
    protected MetainfoService metainfoService;
    
    /** Получение бизнес-объектов. */
    @Inject
    protected DaoFactory daoFactory;

    /** Сервис для работы со свойствами сущности. */
    @Inject
    protected AccessorHelper accessorHelper;

    /** Обмен типизированными значениями. */
    @Inject
    protected ResolverUtils resolverUtils;
    
    /** Контекст приложения. */
    @Inject
    protected SpringContext springContext;

    @Override
    @Transactional
    public ObjectGroup exportObject(@Nullable String options)
    {
        // Null or blank options mean no metaclass was chosen, so an empty group is returned
        // without a database query.
        if (StringUtilities.isEmptyTrim(options))
        {
            // Вообще - групп объектов может и не быть
            return new ObjectGroup();
        }
        else
        {
            LOG.info("Exporting {}", options);
            // options carries the metaclass FQN string, and the group records only the id part of
            // that FQN.
            MetaClass metaClass = metainfoService.getMetaClass(ClassFqn.parse(options));
            ObjectGroup objectGroup = new ObjectGroup();
            objectGroup.setMetaClass(metaClass.getFqn().getId());

            // Ordering by code, or by UUID when there is no code attribute, keeps the export order
            // the same from run to run.
            DtoCriteria criteria = new DtoCriteria(metaClass.getFqn());
            // Сортируем по коду, если он есть, иначе по UUID
            if (metaClass.hasAttribute("code"))
                criteria.addOrders(new Order("code"));
            else
                criteria.addOrders(new Order("UUID"));

            List<?> list = daoFactory.get(metaClass.getFqn()).list(criteria);
            for (Object object : list)
            {
                // Attributes come from the object's own metaclass, not the group's, so attributes
                // that exist only on the object's type are exported too.
                MetaClass objectMetaClass = metainfoService.getMetaClass(object);

                ObjectInfo objectInfo = new ObjectInfo();
                // The ObjectInfo is added before its attributes are filled, so an object whose
                // every attribute fails still appears, with an empty attribute list.
                objectGroup.getObjects().add(objectInfo);

                for (final Attribute attribute : objectMetaClass.getAttributes())
                {
                    if (!isStored(attribute))
                        continue;

                    LOG.debug("Exporting attribute {}", attribute.getFqn());

                    try
                    {
                        Object value = accessorHelper.getAttributeValue(object, attribute);
                        
                        // STRIP mode together with the attribute tells the resolver how to turn
                        // the raw value into an AnyType.
                        AnyType xmlValue = resolverUtils.unwrap(value, AnyType.class, new WrapperOptions() {
                            @Override
                            public Attribute getAttribute()
                            {
                                return attribute;
                            }
                            @Override
                            public WrapperOptions.Mode getMode()
                            {
                                return WrapperOptions.Mode.STRIP;
                            }
                        });

                        objectInfo.getAttributes().add(
                            new ObjectAttribute(attribute.getCode(), xmlValue));
                    }
                    catch (Exception e)
                    {
                        // A failure on one attribute is only logged; the attribute is left out and
                        // the export goes on with the next one.
                        LOG.error(e.getMessage(), e);
                    }
                }
                // Sort attributes by code
                Collections.sort(objectInfo.getAttributes(), HasCode.COMPARATOR);
            }
            return objectGroup;
        }
    }

    @Override
    public boolean hasExportObject()
    {
        // Always true, so this source is always offered for export.
        return true;
    }

    @Override
    public void importObject(ObjectGroup objectGroup)
    {
        // Without explicit modes, objects are both created and updated.
        importObject(objectGroup, Lists.newArrayList(ru.weldalix.advimport.shared.config.Mode.CREATE,
                ru.weldalix.advimport.shared.config.Mode.UPDATE));
    }
    
    @Transactional
    public void importObject(ObjectGroup objectGroup, List<ru.weldalix.advimport.shared.config.Mode> modes)
    {

        LOG.info("Import {}", objectGroup.getMetaClass());
        // The group's metaclass string decides which attributes are mapped below.
        MetaClass metaClass = metainfoService.getMetaClass(ClassFqn.parse(objectGroup.getMetaClass()));
        
        Config config = new Config();

        // Saving the import log is off and one thread is used, so the import runs inside the
        // caller's transaction flow.
        config.setSaveLog(false);
        config.getModes().addAll(modes);
        config.setThreadsNumber(1);
        ValueDataSource dataSource = new ValueDataSource(objectGroup);
        // The code column identifies rows, and ObjectConverter searches existing objects by code.
        // An imported object therefore matches an existing one with the same code, whatever its
        // UUID.
        dataSource.setIdColumn("code");
        ClassConfig classConfig = new ClassConfig();
        config.getClasses().add(classConfig);
        classConfig.setName(objectGroup.getMetaClass());
        classConfig.setDataSource(dataSource);
        classConfig.getFilters().add(new HierarchicalFilter("parent", null));
        // Each row's metaclass is read from its metaClass column.
        classConfig.setMetaClassResolver(new ColumnMetaClassResolver("metaClass"));
        classConfig.setObjectSearcher(new ObjectConverter(objectGroup.getMetaClass(), "code"));
        // Импорт во все атрибуты объекта

        for (Attribute attribute : metaClass.getAttributes())
        {
            String code = attribute.getCode();

            // UUID is never mapped, so imported objects keep or receive their own UUIDs.
            if ("UUID".equals(code))
                continue;
            if (!isStored(attribute))
                continue;
                        
            // metaClass is still added as a data source column below, so the metaclass resolver
            // can read it, but it is not written as an attribute.
            if (!"metaClass".equals(code))
                classConfig.getAttributes().add(new ru.weldalix.advimport.shared.config.Attribute(code, code));

            dataSource.getColumns().add(new Column(code, code));
        }

        Engine engine = new Engine(config);
        // The engine is built with new, so it is autowired from the Spring context before it runs.
        springContext.autowireBean(engine);
        engine.run();
        // Engine errors are logged and not rethrown, so this method returns normally even if rows
        // failed.
        for (Throwable e : engine.getErrors())
            LOG.error("Object import errror", e);
    }
}
