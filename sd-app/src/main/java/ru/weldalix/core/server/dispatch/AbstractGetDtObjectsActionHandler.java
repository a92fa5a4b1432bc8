package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.AbstractGetDtObjectsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectsResponse;
import ru.weldalix.core.shared.dispatch.ObjectNotExistException;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Read-only base for handlers that map persistent objects to DtObject for the client, with
 * optional visibility filtering and attribute permission checks.
 */
public abstract class AbstractGetDtObjectsActionHandler<A extends AbstractGetDtObjectsAction<R>, R extends GetDtObjectsResponse> extends
        TransactionalReadActionHandler<A, R>
{

    protected static final Logger LOG = LoggerFactory.getLogger(AbstractGetDtObjectsActionHandler.class);

    @Inject
    protected IPrefixObjectLoaderService objectLoaderService;

    @Inject
    protected MappingService mapperService;

    @Inject
    private AttributeGroupService attributeGroupService;

    @Inject
    private MetainfoService metainfoService;

    /**
     * Получить объект для отображения на клиенте.
     *
     * @param uuid
     *            уникальный идентификатор объекта.
     * @param props
     *            свойства объекта, которые нужно отобразить.
     * @param isCheckAttrPermissions
     *            необходимо ли проверять права на чтение атрибутов объекта.
     * @param onlyVisible
     *            нужно ли возвращать только те атрибуты, которые видны на форме.
     * @param overrider
     *            позволяет переопределить контекст маппинга.
     * @return DtObject для отображения на клиенте.
     * @throws ObjectNotExistException
     *             если объект не существует.
     */
    protected DtObject getObject(String uuid,
            @Nullable DtoProperties props,
            boolean isCheckAttrPermissions,
            boolean onlyVisible,
            @Nullable ObjectListRetriever.MappingContextOverrider overrider) throws ObjectNotExistException
    {
        IUUIDIdentifiable obj = null;
        try
        {
            // Any load failure goes to onLoadException; if a subclass overrides it without
            // throwing, obj stays null and an empty SimpleDtObject is returned.
            obj = objectLoaderService.getL10n(uuid);
        }
        catch (Exception e)
        {
            onLoadException(e, uuid);
        }
        SimpleDtObject dtObject = new SimpleDtObject();
        // фильтруем свойства объекта, которые не видны на форме просмотра
        Map<String, Boolean> attrsMap = null;
        if (null != obj)
        {
            DtoProperties propsToReturn;
            // Form visibility filtering applies only when the caller passed no explicit
            // properties; explicit props always win, even with onlyVisible set.
            if (onlyVisible && props == null)
            {
                // накладываем дополнительное ограничение по видимости на форме
                attrsMap = filterVisibleProperties(obj);
                propsToReturn = convertToDtProperties(attrsMap);
            }
            else
            {
                // используем переданые извне ограничения
                propsToReturn = props;
            }
            MappingContext mappingContext = new MappingContext(propsToReturn);
            mappingContext.setCheckAttrPermissions(isCheckAttrPermissions);
            if (overrider != null)
            {
                // The overrider may return a new context, so the result replaces the one built
                // above.
                mappingContext = overrider.override(mappingContext);
            }
            // Runs after the overrider, so the EMPTY_COLLECTIONS override stays set even on a
            // replaced context; it is skipped when attrsMap is null or empty.
            if (attrsMap != null && !attrsMap.isEmpty())
                mappingContext.setOverrideProperty("EMPTY_COLLECTIONS", extractEmptyCollections(attrsMap));
            mapperService.transform(obj, dtObject, mappingContext);
        }
        return dtObject;
    }

    /**
     * Получить коллекцию объектов для отображения на клиенте.
     */
    protected ArrayList<DtObject> getObjects(A action) throws ObjectNotExistException
    {
        ArrayList<DtObject> objects = Lists.newArrayList();
        for (String uuid : action.getUuids())
            objects.add(getObject(uuid, action.getProperties(), true, false, null));
        return objects;
    }

    /**
     * Выполняется, когда загрузка объекта с таким идентификатором не удалась.
     *
     * По умолчанию бросает исключение {@link ObjectNotExistException}
     *
     * @param e
     *            исключение, возникшее при загрузке.
     * @param uuid
     *            идентификатор.
     * @throws ObjectNotExistException
     *             по умолчанию всегда.
     */
    protected void onLoadException(Exception e, String uuid) throws ObjectNotExistException
    {
        throw new ObjectNotExistException(e, uuid);
    }

    private DtoProperties convertToDtProperties(Map<String, Boolean> attrsMap)
    {
        DtoProperties proprts;
        // An empty visible-attribute map yields null properties rather than an empty set.
        if (attrsMap.isEmpty())
            proprts = null;
        else
            proprts = new DtoProperties(null, attrsMap.keySet());
        return proprts;
    }

    private List<String> extractEmptyCollections(Map<String, Boolean> attrs)
    {
        ArrayList<String> emptyCollections = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : attrs.entrySet())
            if (Boolean.TRUE.equals(entry.getValue()))
                emptyCollections.add(entry.getKey());
        return emptyCollections;
    }

    /**
     * Отфильтровать свойства, которые не видны на форме.
     *
     * @param obj
     *            объект из бд.
     * @return отфильтрованные свойтва.
     */
    private Map<String, Boolean> filterVisibleProperties(IUUIDIdentifiable obj)
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        return attributeGroupService.getVisibleAttributesOnForm(fqn);
    }
}
