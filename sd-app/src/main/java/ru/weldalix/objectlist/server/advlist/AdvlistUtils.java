/*
 * Converts the values in an advanced list's saved filter between object references and UUID
 * strings, working in place on each OR element inside each AND group. Before saving, single and
 * multiple object values are reduced to the UUIDs of SimpleDtObject items. After loading, UUIDs
 * are resolved through the prefix object loader back into DTOs. During loading, an OR element is
 * removed from its group when none of its objects can be found any more. It is also removed when
 * it puts a contains, notContains, null or notNull condition on an attribute linking to an OU or
 * employee and the current user is neither fully licensed nor the super user. A separate check
 * loads a settings author to see whether that author's license is "notLicensed".
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Утилита для работы с настройками списка.
 */
@Component
public class AdvlistUtils 
{

    /**
     * Простой способ получения DTOшки из БО
     */
    private static final Function<IUUIDIdentifiable, DtObject> SIMPLE_CONVERTER = new Function<IUUIDIdentifiable, DtObject>()
    {
        // Null gives null and a DtObject is returned as is. Anything else becomes a new
        // SimpleDtObject with its UUID, plus a title and metaclass only if the input exposes them
        // through ITitled or IHasMetaInfo.
        @Override
        @CheckForNull
        public DtObject apply(@Nullable IUUIDIdentifiable input)
        {
            if (input == null)
                return null;
            
            if (input instanceof DtObject)
                return (DtObject) input;

            SimpleDtObject dtObject = new SimpleDtObject();
            dtObject.setUUID(input.getUUID());
            
            if (input instanceof ITitled)
                dtObject.setTitle(((ITitled) input).getTitle());
            
            if (input instanceof IHasMetaInfo)
                dtObject.setMetainfo(((IHasMetaInfo) input).getMetaClass());

            return dtObject;
        }
    };

    /**
     * Only a SimpleDtObject yields a UUID. Strings that are already UUIDs, and other DtObject
     * implementations, map to null and are filtered out by the callers.
     */
    private static final Function<Object, String> TO_UUID_CONVERTER = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            if (input instanceof SimpleDtObject)
            {
                return ((SimpleDtObject) input).getUUID();
            }
            return null;
        }
    };
    
    private static final Logger LOG = LoggerFactory.getLogger(AdvlistUtils.class);
    
    /**
     * Conditions for which a link to an OU or employee is dropped for users without full license
     * when settings are loaded.
     */
    private static final Set<String> CONDITION_CODES_FOR_FILTER = ImmutableSet.of("contains", "notContains",
        "null", "notNull");
    
    /**
     * An instance field rather than a static one because it uses the injected loader. A loader
     * failure is logged at debug level and turned into null, so the callers' notNull filter drops
     * that value.
     */
    private final Function<Object, IUUIDIdentifiable> BO_GETTER = new Function<Object, IUUIDIdentifiable>()
    {
        @Override
        @CheckForNull
        public IUUIDIdentifiable apply(@Nullable Object input)
        {
            try
            {
                return input != null ? get(input) : null;
            }
            catch (PrefixObjectLoaderException e)
            {
                LOG.debug(e.getMessage(), e);
                return null;
            }
        }

        // A value that is not already an IUUIDIdentifiable must be a UUID String; any other type
        // fails the cast.
        private IUUIDIdentifiable get(Object object)
        {
            if (object instanceof IUUIDIdentifiable)
                return (IUUIDIdentifiable) object;

            return service.get((String) object);
        }
    };    
    
    @Inject
    private IPrefixObjectLoaderService service;
    
    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    private MetainfoService metainfoService;
    
    @Inject
    private CommonUtils commonUtils;

    /**
     * Возвращает true, если для автора настроенного  списка  загрузлась лицензия "notLicensed".
     */
    public boolean isUnlicensedUserSettings(AdvlistSettings settings)
    {
        // A null author, or one whose UUID starts with "superUser", is never loaded and gives
        // false.
        boolean unlicensedUserSetings = false;
                
        // The loaded object is cast to Employee, so an author UUID must lead to an employee.
        // Example: an author whose license is "notLicensed" gives true.
        if (null != settings.getAuthorUUID() && !settings.getAuthorUUID().startsWith("superUser"))
            unlicensedUserSetings = "notLicensed".equals(((Employee) service.get(settings.getAuthorUUID())).getLicense());
        
        return unlicensedUserSetings;
    }
    
    
    /**
     * Меняет в фильтре все объекты-DTO на их UUID'ы
     * @param settings настроечки
     */
    public void swapDtObjectToUUID(AdvlistSettings settings)
    {
        // Reduces values to UUIDs but never removes elements; the copy made below is only for
        // iteration.
        for (ListFilterAndElement andElement : settings.getListFilter().getElements())
        {
            for (ListFilterOrElement<?> orElement : Lists.newArrayList(andElement.getElements()))
            {
                swapDtObjectToUuidImpl(orElement);                
            }
        }
    }

    /**
     * Меняет в фильтре все UUID'ы на объекты-DTO
     * @param settings настроечки
     * @return true, если были обнаружены OrElement'ы, требующие удаление для настроек не полностью лицензированного пользователя.
     */
    @SuppressWarnings("unchecked")
    public boolean swapUuidToDtObject(AdvlistSettings settings)
    {
        // Set once any element in any group is removed. Groups left empty stay in the filter.
        boolean orElementWasRemoved = false;
        for (ListFilterAndElement andElement : settings.getListFilter().getElements())
        {
            // Iterates a copy, so removing from andElement.getElements() inside the loop does not
            // disturb the traversal.
            for (ListFilterOrElement<?> orElement : Lists.newArrayList(andElement.getElements()))
            {
                String attrFqn = (String) orElement.getProperty("attributeFqn");
                String condCode  = (String) orElement.getProperty("conditionCode");

                // All three checks must hold. Example: conditionCode "contains" on an attribute
                // linking to an employee, with the current user neither licensed nor super user,
                // removes the element.
                boolean needToRemoveForUnlicensed = CONDITION_CODES_FOR_FILTER.contains(condCode)
                                                        && isOUOrEmployeeLinkAttribute(attrFqn)
                                                        && !commonUtils.isCurrentUserLicensedOrSuperUser();
                
                // Short-circuits, so an element already marked for removal is not resolved.
                // Otherwise resolution itself returns true when no objects were found.
                if (needToRemoveForUnlicensed || swapUuidToDtObject(orElement))
                {
                    andElement.getElements().remove(orElement);
                    orElementWasRemoved = true;                    
                }
            }
        }
        return orElementWasRemoved;
    }

    /**
     * Меняет в фильтрах для каждого из настроек все UUID'ы на объекты-DTO
     * @param settings коллекция настроеных сересоченек
     */
    public void swapUuidToDtObject(Collection<AdvlistSettings> settings)
    {
        // The per-settings result is discarded, so callers of this overload cannot tell whether
        // elements were removed.
        for (AdvlistSettings setting : settings)
        {
           swapUuidToDtObject(setting);
        }
    }

    /**
     * Метод проверяет, что текущий атрибут является ссылкой на ou или employee.
     * Такие атрибуты нельзя использовать в фильтре для работника без полной лицензии.
     * @param attributeFqn - атрибут фильтра
     * @return true - нельзя использовать без полной лицензии
     */
    private boolean isOUOrEmployeeLinkAttribute(String attributeFqn)
    {
        // A missing attribute code counts as not a link, so the element is kept.
        if(Strings.isNullOrEmpty(attributeFqn))
            return false;
        
        AttributeFqn attrFqn = AttributeFqn.parse(attributeFqn);
        try
        {
            // An unknown metaclass also counts as not a link.
            MetaClass metaClass = metainfoService.getMetaClass(attrFqn.getClassFqn());
            if(null == metaClass)
                return false;
            
            Attribute attribute = metaClass.getAttribute(attrFqn.getCode());
            String typeCode = attribute.getType().getCode();
            
            // Only link types go further. Aggregate types are accepted at once; other link types
            // are checked against the OU or employee classes.
            if(!Constants.LINK_TO_BO_ATTRIBUTE_TYPES.contains(typeCode))
                return false;
            
            // агрегат всегда является ссылкой на бо, поэтому чтобы не нагружать систему лишний раз, сразу отсееваем его
            if(Constants.AggregateAttributeType.CODES.contains(typeCode))
                return true;

            return metainfoUtils.isObjAttrTypeRelatedToOuOrEmpl(attribute);
        }
        catch (ClassMetainfoServiceException e)
        {
            // A metainfo failure is logged and treated as not a link, so the filter element
            // survives.
            LOG.info(e.getMessage(), e);
            return false;
        }
    }
    
    @SuppressWarnings("unchecked")
    private void swapDtObjectToUuidImpl(ListFilterOrElement<?> orElement)
    {
        // Single values are wrapped as a one-item iterable. Only a SimpleDtObject is replaced by
        // its UUID; a value that is already a String stays as it is.
        ListFilterOrElement<Object> element = (ListFilterOrElement<Object>) orElement;
        Object value = element.getValue();
        String type = orElement.getProperty("attrTypeCode");
        
        if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(type))
        {
            // Returns so that a null single value skips the multiple-value branch.
            if (null == value)
            {
                element.setValue(null);
                return;
            }
            
            // В бд храниться только UUID
            String UUID = FunctionalIterables
                .<Object>make(value)
                .map(TO_UUID_CONVERTER)
                .filter(Predicates.<String>notNull())
                .getOnlyElement(null);
            
            // Replaces the value only when a UUID was found, leaving non-convertible values
            // unchanged.
            if (UUID != null)
            {
                element.setValue(UUID);
            }
        }
        
        // The value must be a Collection here. Items that are not SimpleDtObject are dropped.
        // Example: [dto a, "b"] becomes ["a"]. If none convert, the original collection is kept.
        if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(type))
        {

            if (null == value)
            {
                element.setValue(null);
                return;
            }
            
            // В бд храниться только UUID
            List<String> UUIDs = FunctionalIterables
                .<Object>make((Collection<Object>)value)
                .map(TO_UUID_CONVERTER)
                .filter(Predicates.<String>notNull())
                .toList();
            
            if (!UUIDs.isEmpty())
            {
                element.setValue(UUIDs);
            }
        }
    }

    /**
     * Меняет у фильтра UUID на DTObject
     * @return true, если объекты по UUID не найдены и элемент фильтра нужно удалить.
     */
    @SuppressWarnings("unchecked")
    private boolean swapUuidToDtObject(ListFilterOrElement<?> orElement)
    {
        // Title searches keep the raw search string, so the element is never removed for these
        // conditions.
        String condCode = orElement.getProperty("conditionCode");
        if ("titleContains".equals(condCode) || "titleNotContains".equals(condCode))
        {
            // в этом случае мы хотим поиск по значению = поисковой строке, не нужно ничего преобразовывать
            return false;
        }
        
        ListFilterOrElement<Object> element = (ListFilterOrElement<Object>) orElement;
        String type = orElement.getProperty("attrTypeCode");
        Object elementValue = element.getValue();
        // The UUID, or the object itself, goes through BO_GETTER and then SIMPLE_CONVERTER. A
        // value that cannot be found makes the method return true, so the caller removes the
        // element.
        if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(type))
        {
            if (null == elementValue)
            {
                element.setValue(null);
            }
            else
            {
                DtObject object = FunctionalIterables
                    .<Object>make(elementValue)
                    .map(Functions.compose(SIMPLE_CONVERTER, BO_GETTER))
                    .filter(Predicates.<DtObject>notNull())
                    .getOnlyElement(null);

                if (object == null)
                {
                    return true;
                }

                element.setValue(object);
            }
        }

        // Поскольку не хранится UUID, не можем преобразовать в DTObject
        if ("file".equals(type))
        {
            return false;
        }
        
        // Items that cannot be found are dropped. Example: ["a", "b"] with b missing becomes [dto
        // a], and true is returned only when none are found.
        if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(type))
        {
            if (null == elementValue)
            {
                element.setValue(null);
            }
            else
            {
                List<DtObject> objects = FunctionalIterables
                    .<Object>make((Collection<Object>)elementValue)
                    .map(Functions.compose(SIMPLE_CONVERTER, BO_GETTER))
                    .filter(Predicates.<DtObject>notNull())
                    .toList();
                if (objects.isEmpty())
                {
                    return true;
                }

                element.setValue(objects);
            }
        }
        
        // Types in neither set, and null values, leave the element in place.
        return false;
    };
}
