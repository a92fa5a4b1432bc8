/*
 * Recalculates composite attribute values, either for every object of a metaclass or for one
 * object given by UUID. The class-wide path iterates over all objects through the DAO and
 * recomputes and writes each value in its own new transaction. It then reindexes the class for
 * full-text search. The single-object path loads the object and edits it in a new transaction,
 * passing a "recalcCompositeValue" property that names the attribute. That edit leaves the actual
 * recalculation to `CommonUtils`.
 */
package ru.weldalix.core.server.script.api;

import java.util.Iterator;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.templates.CompositeAttrHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * АПИ для работы со сложными атрибутами.
 */
@Component
public class CompositeAttrsApi implements ICompositeAttrsApi
{
    @Inject
    private ApiUtils utils;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private CompositeAttrHelper compositeAttrHelper;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private SearchService searchService;
    private static final Logger LOG = LoggerFactory.getLogger(CompositeAttrsApi.class);

    @Override
    public String code()
    {
        return "compositeAttrs";
    }

    @Override
    public void recalculateCompositeAttributeValuesOfMetaClass(Object fqn, String attrCode)
    {
        // The fqn is accepted as any object and normalized by `ApiUtils.extractFqn` before the
        // metaclass lookup.
        MetaClass metaClass = metainfoService.getMetaClass(utils.extractFqn(fqn));
        Attribute attribute = metaClass.getAttribute(attrCode);
        final IDao<IHasMetaInfo> dao = daoFactory.get(metaClass.getFqn());

        final Iterator<IHasMetaInfo> result = dao.iterateAll(metaClass);
        // Each object goes through `recalculateAttrValue`, which catches and logs its own
        // failures, so one bad object neither stops the loop nor rolls back objects already done.
        while(result.hasNext())
        {
            IHasMetaInfo object = result.next();
            recalculateAttrValue(object, attribute);
        }
        // The search index is rebuilt once for the whole class, after all values are written.
        searchService.reindex(metaClass.getFqn());
    }

    @Override
    public void recalculateCompositeAttributeValue(String uuid, final String attrCode)
    {
        // The object is loaded outside the new transaction and then edited inside it.
        final IUUIDIdentifiable object = objectLoaderService.get(uuid);
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            public void run()
            {
                IProperties properties = new MapProperties();
                // Recalculation is requested only through this property; what is recomputed is
                // decided inside `commonUtils.edit`.
                properties.setProperty("recalcCompositeValue", attrCode);
                commonUtils.edit(object, properties);
            };
        });
    }

    /**
     * Пересчет аттрибута составного класа в новой транзакции.
     */
    private void recalculateAttrValue(final IHasMetaInfo object, final Attribute attribute)
    {
        // Runs in a new transaction per object, so each object's write commits or fails
        // independently.
        try
        {
            TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
            {
                public void run()
                {
                    String value = compositeAttrHelper.calculateCompositeValue(object, attribute);
                    // A blank value for a required attribute is logged and not written, which
                    // leaves the old value in place. For a non-required attribute, a blank value
                    // is written.
                    if(StringUtilities.isEmptyTrim(value) && attribute.isRequired())
                    {
                        LOG.error("Actual value of required composite attribute '{}' in object with uuid '{}' is empty. Skipping attribute...",
                        attribute.getCode(), ((IUUIDIdentifiable)object).getUUID());
                    }
                    else
                    {
                        // The value is written without a permission check.
                        accessorHelper.setAttributeValueWithoutPermission(object, attribute.getCode(), value);
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Any exception, including one from the transaction itself, is logged and swallowed so
            // that the class-wide loop continues.
            LOG.error(e.getMessage(), e);
        }
    }
}
