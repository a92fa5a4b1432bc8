/*
 * Computes an attribute's value from a value-map table, and raises ForbidException when an object
 * or a table is still referenced by value maps or attribute determiners, or when a table points at
 * removed objects. calculateValue resolves the table and checks that it applies to the object's
 * class and targets the attribute. It then reads the object's source values once and turns each
 * row into a code-to-value map. It returns the target value of the first row whose sources all
 * match, and otherwise falls back to the attribute default, or to the current value when there is
 * no table. The check methods build their exception texts through MessageFacade and keep no state
 * between calls.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * A Spring bean with field-injected collaborators, so it only works when obtained from the
 * container.
 */
@Component
public class ValueMapHelper
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(ValueMapHelper.class);
    /** Конвертер */
    @Inject
    private VMapValueConverter converter;
    /** DAO */
    @Inject
    private ValueMapCatalogItemDao<ValueMapCatalogItemImpl> vmapDao;
    /** Сервис метаинформации */
    @Inject
    private MetainfoService metainfoService;
    /** Хелпер работы с аксессорами */
    @Inject
    private AccessorHelper accessorHelper;
    /** Хелпер операций */
    @Inject
    private OperationHelper operationHelper;
    /** Фасад сообщений */
    @Inject
    private MessageFacade messages;
    /** Форматтеры метаинформации */
    @Inject
    private MetainfoFormatters metainfoFormatters;
    /**
     * Вычисление значения по табличным функциям. (Применяется в табличне по умолчанию)
     * 
     * @param attrCode
     *            - код атрибута
     * @param boContext
     *            - контекст объекта.
     * @return значение
     */
    public Object calculateValue(String attrCode, IHasObjectBOContext<?> boContext)
    {
        // Passes a null table, so the table is resolved from the attribute's determiner code.
        return calculateValue(attrCode, null, boContext);
    }

    /**
     * Вычисление значения по табличным функциям. (Применяется в таблице по умолчанию)
     * 
     * @param attrCode
     *            - код атрибута
     * @param vmapItem
     *            - таблица соответствий; если null, берётся из определителя атрибута
     * @param boContext
     *            - контекст объекта.
     * @return значение
     */
    @SuppressWarnings("unchecked")
    public Object calculateValue(String attrCode, @Nullable ValueMapCatalogItem<?> vmapItem, IHasObjectBOContext<?> boContext)
    {
        Object obj = boContext.getObject();
        ClassFqn fqn = boContext.getObjectFqn();
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        Attribute attribute = metaClass.getAttribute(attrCode);
        // An explicitly passed table takes precedence; otherwise the attribute's determiner code
        // is looked up through the DAO.
        vmapItem = vmapItem != null ? vmapItem : getValueMapItem(attribute);
        if(null == vmapItem)
        {
            // Read through the permission-less accessor, the same one used for the source
            // attributes below.
            Object oldValue = accessorHelper.getAttributeValueWithoutPermission(obj, attrCode);
            // если старое значение пусто
            // тогда тянем значение по умолчанию
            if(!ObjectUtils.isEmpty(oldValue))
            {
                // A non-empty current value is kept, except for codes in
                // ATTRS_VALIDATE_VMAP_NOT_NULL, where a non-null default wins. For example, a
                // listed code with current value X and default Y yields Y, while a null default
                // yields X.
                Object defValue = operationHelper.getDefaultValue(attribute, boContext);
                if(Constants.ValueMapCatalog.ATTRS_VALIDATE_VMAP_NOT_NULL.contains(attrCode) && defValue != null){
                    LOG.debug("ValueMap not set. Use default attribute value");
                     return defValue;
                }

                LOG.debug("ValueMap not set. Use attribute value");
                return oldValue;
            }
            // The current value is empty here, so the default is returned even if it is null.
            LOG.debug("ValueMap not set. Use default attribute value");
            return operationHelper.getDefaultValue(attribute, boContext);
        }
        // The table applies when it is linked either to the object's exact fqn or to
        // fqn.fqnOfClass(); a mismatch is logged as a warning and the default is used.
        if(!vmapItem.getLinkedClasses().contains(fqn) && !vmapItem.getLinkedClasses().contains(fqn.fqnOfClass()))
        {
            LOG.warn("ValueMap for other metaClass. Use defaultValue of attribute '{}'", attribute);
            return operationHelper.getDefaultValue(attribute, boContext);
        }
        // The table must list attrCode among its targets; otherwise no row could supply it.
        if(!vmapItem.getTargetAttrs().contains(attrCode))
        {
            LOG.warn("ValueMap hastn't target attribute '{}'. Use defaultValue of attribute '{}'", attrCode, attribute);
            return operationHelper.getDefaultValue(attribute, boContext);
        }
        // Source values are read once per call rather than once per row, keyed by Attribute.
        // Aggregate attributes become lists of their non-null parts.
        Map<Attribute, Object> srcAttrValues = Maps.newHashMap();
        for(String s : vmapItem.getSourceAttrs())
        {
            Attribute a = metaClass.getAttribute(s);
            srcAttrValues.put(a, getAttributeValue(obj, a));
        }
        // Rows are tried in getRowSet iteration order and the first full match wins, so when two
        // rows match the same source values the order decides. A matching row with no entry for
        // attrCode returns null, not the default.
        for(ValueMapRow row : vmapItem.getRowSet())
        {
            Map<String, Object> preparedRow = prepareRow(row, metaClass);
            if(isPossibleRow(obj, srcAttrValues, preparedRow))
            {
                LOG.debug("Value determined at ValueMap.");
                return preparedRow.get(attrCode);
            }
        }
        // Also reached when the table has rows but none of them matches; the default itself may be
        // null.
        LOG.debug("Value not determined at ValueMap. Use default attribute value");
        return operationHelper.getDefaultValue(attribute, boContext);
    }

    /**
     * @param obj Объект, используемый как определитель в другом
     * объекте типа ValueMapCatalogItem
     */
    public void checkObjectUsedAsDeterminerInAnyValueMap(IUUIDIdentifiable obj)
    {
        // No isRemoved filter is applied here, unlike checkObjectUsedAsDeterminerInValueMap, so
        // any item the DAO returns blocks the operation.
        Collection<ValueMapCatalogItemImpl> vmCatalogItems = vmapDao.searchByRowValue(obj.getUUID(), null);
        initUsedAsDeterminerErrorMessage(vmCatalogItems, obj);
    }

    /**
     * @param obj Объект, используемый как определитель в другом
     * объекте типа ValueMapCatalogItem
     */
    public void checkObjectUsedAsDeterminerInValueMap(IUUIDIdentifiable obj)
    {
        Collection<ValueMapCatalogItemImpl> vmCatalogItems = vmapDao.searchByRowValue(obj.getUUID(), null);
        // Collections2.filter gives a live filtered view; removed tables are dropped so that only
        // active ones block the operation.
        vmCatalogItems = Collections2.filter(vmCatalogItems, new Predicate<ValueMapCatalogItemImpl>()
        {
            @Override
            public boolean apply(ValueMapCatalogItemImpl item)
            {
                return !item.isRemoved();
            }
        });
        initUsedAsDeterminerErrorMessage(vmCatalogItems, obj);
    }

    /**
     * Проверка объекта на наличие удаленных определителей
     * @param item
     * @throws OperationException
     */
    public void checkVMapCatalogItemHasRemovedDeterminers(ValueMapCatalogItem<?> item) throws OperationException
    {
        // Keyed by UUID, so an object referenced in several rows or cells is reported once.
        Map<String, ITitled> removedObjects = getRemovedObjectsInItem(item);
        if(!removedObjects.isEmpty())
        {
            String message = getRemovedObjectsErrorMessage(removedObjects);
            ForbidException fe = new ForbidException("ErrorDetails.vMapHasRemovedValues");
            fe.initMessage(messages.getMessage(fe.getCode(), message));
            throw fe;
        }
    }
    /**
     * Проверка, используется ли таблица как определитель атрибутов
     * @param item
     * @throws OperationException
     */
    public void checkVMapCatalogItemUsedAsDeterminer(ValueMapCatalogItem<?> item) throws OperationException
    {
        // Every attribute of every metaclass is scanned, so the cost grows with the size of the
        // whole metainfo.
        List<String> attrs = Lists.newArrayList();
        for(MetaClass clz: metainfoService.getMetaClasses())
        {
            for(Attribute a:clz.getAttributes())
            {
                // An attribute counts only when it is determinable and its non-empty determiner
                // code equals the table code. A determiner set on a non-determinable attribute is
                // ignored.
                if(a.isDeterminable() && !StringUtilities.isEmpty(a.getDeterminer()) && a.getDeterminer().equals(item.getCode()))
                {
                    attrs.add(metainfoFormatters.getFullAttrTitle(clz, a));
                }
            }
        }
        if(!attrs.isEmpty())
        {
            // The params carry the table, the collected attribute titles and the table's full
            // title; the message joins all the attribute titles.
            ForbidException fe = new ForbidException("ErrorDetails.usedAsDeterminer").setParams(item, attrs, operationHelper.getFullObjTitle(item));
            fe.initMessage(messages.getMessage(fe.getCode(), operationHelper.getFullObjTitle(item), StringUtilities.join(attrs)));
            throw fe;
        }
    }

    /**
     * Добавляет в общий Map
     * @param obj
     * @param removedObjects
     */
    private void addToRemoved(Object obj, Map<String, ITitled> removedObjects)
    {
        // Only removed values are recorded, and such a value must implement both IUUIDIdentifiable
        // and ITitled, or the casts throw ClassCastException.
        if(operationHelper.isRemoved(obj))
        {
            removedObjects.put(((IUUIDIdentifiable)obj).getUUID(), (ITitled)obj);
        }
    }
    /**
     * Возвращает значение атрибута, в том числе для m2m и агрегатных
     * @param obj
     * @param attr
     * @return
     */
    private Object getAttributeValue(Object obj, Attribute attr)
    {
        // Aggregate types are detected by type code; their value is assembled from the component
        // attributes instead of being read directly.
        if(ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode()))
        {
            AggregateAttributeType type = (AggregateAttributeType)attr.getType().cast();
            List<IUUIDIdentifiable> res = Lists.newArrayList();
            for(AttributeDescription desc:type.getAttributes())
            {
                // Each component must hold an IUUIDIdentifiable or null. Nulls are skipped, so an
                // aggregate with no filled parts yields an empty list, not null.
                IUUIDIdentifiable attributeValue = (IUUIDIdentifiable)accessorHelper.getAttributeValueWithoutPermission(obj, desc.getAttribute());
                if(null != attributeValue)
                {
                    res.add(attributeValue);
                }
            }
            return res;
        }
        return accessorHelper.getAttributeValueWithoutPermission(obj, attr.getCode());
    }
    /**
     * Формирует сообщение об ошибке удаленных определителей
     * @param removedObjects
     * @return
     */
    private String getRemovedObjectsErrorMessage(Map<String, ITitled> removedObjects)
    {
        // Titles come from getFullObjTitle, and 5 is passed to join as its last argument.
        String message = StringUtilities.join(removedObjects.values(), ", ", new Function<Object, String>()
        {
            @Override
            public String apply(Object obj)
            {
                return operationHelper.getFullObjTitle(obj);
            }
        }, 5);
        // With more than five objects the localized "etc" text is appended after a space; for
        // example, seven removed objects give the joined titles followed by that text.
        if(removedObjects.values().size() > 5)
        {
            message += " " + messages.getMessage("etc");
        }
        return message;
    }
    /**
     * Возвращает объекты, которые помечены на удаление или уже удалены
     * @param item
     * @return
     */
    private Map<String, ITitled> getRemovedObjectsInItem(ValueMapCatalogItem<?> item)
    {
        // Codes are resolved against the table's attribute class, not against the class of any
        // particular object.
        MetaClass metaClass = metainfoService.getMetaClass(item.getAttributeClass());
        Collection<ValueMapRow> rows = item.getRowSet();
        Map<String, ITitled> removedObjects = new HashMap<>();
        for(ValueMapRow row : rows)
        {
            for(Map.Entry<AttrReference, AttrValue> e : row.asMap().entrySet())
            {
                String attrCode = e.getKey().getCode();
                // Row entries whose code does not exist on the metaclass are skipped instead of
                // being converted.
                if(!metaClass.hasAttribute(attrCode))
                {
                    continue;
                }
                Attribute attr = metaClass.getAttribute(attrCode);
                // Key and target cells are both converted, and isTarget tells the converter which
                // side the entry belongs to.
                Object value = converter.toObject(e.getKey().isTarget(), attr, e.getValue().getValue());
                // Collections are checked element by element. The CONTAINS_ANY_SET marker is the
                // exception: it is passed to addToRemoved as one value.
                if(value instanceof Collection && !value.equals(VMapValueConverter.CONTAINS_ANY_SET))
                {
                    Collection<?> valCol = (Collection<?>)value;
                    for(Object obj : valCol)
                    {
                        addToRemoved(obj, removedObjects);
                    }
                }
                else
                {
                    addToRemoved(value, removedObjects);
                }

            }
        }
        return removedObjects;
    }

    /**
     * Получает таблицу по умалчанию.
     * @param attribute - изменяемый атрибута
     * @return таблица, если она есть. Иная - null.
     */
    private ValueMapCatalogItem<?> getValueMapItem(Attribute attribute)
    {
        // The determiner code goes to the DAO as is; a null result sends calculateValue into its
        // no-table branch.
        String determiner = attribute.getDeterminer();
        return vmapDao.getItem(determiner);
    }

    /**
     * Формирует сообщение для Exception-а
     *
     * @param vmCatalogItems Таблицы, в которых комбинируется определитель
     * @param obj Определитель таблицы
     */
    @SuppressWarnings("unchecked")
    private void initUsedAsDeterminerErrorMessage(Collection<ValueMapCatalogItemImpl> vmCatalogItems,
            Object obj)
    {
        // Collections2.transform is lazy, so titles are extracted each time isEmpty and join
        // iterate them.
        Collection<String> titles = Collections2.transform(vmCatalogItems, ObjectUtils.TITLE_EXTRACTOR);
        // Returns normally when no tables were found; otherwise it always throws.
        if(!titles.isEmpty())
        {
            ForbidException fe = new ForbidException("ErrorDetails.usedInValueMap").setParams(obj, titles,
                    operationHelper.getFullObjTitle(obj));
            fe.initMessage(messages.getMessage(fe.getCode(), operationHelper.getFullObjTitle(obj),
                    StringUtilities.join(titles)));
            throw fe;
        }
    }

    /**
     * Совпадение значения всех исходных атрибутов
     * @param obj
     * @param srcAttrValues
     * @param row
     * @return
     */
    private boolean isPossibleRow(Object obj, Map<Attribute, Object> srcAttrValues, Map<String, Object> row)
    {
        // Every source attribute must match. With no source attributes the loop is skipped and any
        // row matches, so the first row decides.
        for(Map.Entry<Attribute, Object> e : srcAttrValues.entrySet())
        {
            // A row without this source code supplies null as rowValue, and converter.match
            // decides how that compares.
            Object rowValue = row.get(e.getKey().getCode());
            Object objValue = e.getValue();
            if(!converter.match(obj, e.getKey(), objValue, rowValue))
                return false;
        }
        return true;
    }

    /**
     * Преобразование строки таблице в удобочитаемом виде
     * @param row Строка таблицы
     * @param metaClass Метакласс, информация о котором содержится в таблице
     */
    private Map<String, Object> prepareRow(ValueMapRow row, MetaClass metaClass)
    {
        // Holds both key and target values under their codes: isPossibleRow reads the sources, and
        // calculateValue reads the target.
        Map<String, Object> result = Maps.newHashMap();
        for(Map.Entry<AttrReference, AttrValue> e : row.asMap().entrySet())
        {
            String attrCode = e.getKey().getCode();
            Attribute attr = metaClass.getAttribute(attrCode);
            Object value = converter.toObject(e.getKey().isTarget(), attr, e.getValue().getValue());
            result.put(attrCode, value);
        }
        return result;
    }

}
