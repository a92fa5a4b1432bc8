/*
 * Converts stored list settings into the client-side settings object. transform copies the plain
 * fields across and turns the author UUID and the owner UUIDs into display objects, using one
 * mapping context limited to UUID, title and metaClass. Superuser authors and the "everybody"
 * owner are built directly without loading. Any other UUID goes through the object loader and the
 * mapping service. When the loader throws, an author becomes a placeholder titled with the
 * deleted-author message, while an owner is silently dropped.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Конвертер настроек списка в клиентское представление.
 */
@Component
public class AdvlistSettingsToClientMapper extends AbstractMapper<AdvlistSettings, AdvlistSettingsClient>
{
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    
    @Inject
    private MappingService mappingService;
    
    @Inject
    private MessageFacade messages;

    @Inject
    private AdvlistUtils advlistUtils;
    
    public AdvlistSettingsToClientMapper()
    {
        super(AdvlistSettings.class, AdvlistSettingsClient.class);
    }

    @Override
    public void transform(AdvlistSettings from, AdvlistSettingsClient to, DtoProperties properties)
    {
        // Only these three properties are mapped for the author and the owners, and the same
        // context is passed to both lookups below.
        DtoProperties ownerProps = new DtoProperties(null, Arrays.asList("UUID", "title", "metaClass"));
        MappingContext mappingContext = new MappingContext(ownerProps, false, IProperties.EMPTY);

        // Runs before any field is copied, so whatever it changes in from is what the client
        // receives. Its boolean result is later stored as the unlicensed-settings-not-full flag.
        boolean orElementWasRemoved = advlistUtils.swapUuidToDtObject(from);
        
        to.setTitle(from.getTitle());
        to.setListFilter(from.getListFilter());
        to.setListSort(from.getListSort());
        to.setColumnList(from.getColumnList());
        to.setPageSize(from.getPageSize());
        to.setId(from.getId());
        // Never null: a missing author yields a placeholder rather than an absent value.
        to.setAuthor(getAuthor(from.getAuthorUUID(), mappingContext));
        to.setActive(from.isActive());
        to.setSelectable(from.isSelectable());
        // Owners whose objects can no longer be loaded are left out, so this set can be smaller
        // than the stored UUID set.
        to.setCommonOwners(transformOwners(from.getOwnerUuids(), mappingContext));
        to.setUnlicUserSettingsNotFull(orElementWasRemoved);
        to.setShowRelated(from.isShowRelated());
        
    }

    /**
     * Преобразует uuid автора в DTObject с названием ссылки
     * @param authorUUID - UUID автора
     */
    private DtObject getAuthor(String authorUUID, MappingContext mappingContext)
    {
        try 
        {
            // Superuser UUIDs are not loaded from storage. The title is the login cut out of the
            // UUID, and the type is the employee FQN.
            if (CommonUtils.isSuperUserUUID(authorUUID))
                return new SimpleDtObject(authorUUID, getSuperUserLoginFromUUID(authorUUID), Constants.Employee.FQN);
            // Only a PrefixObjectLoaderException is caught below; any other failure from loading
            // or mapping propagates to the caller.
            return mappingService.transform(objectLoaderService.get(authorUUID), new SimpleDtObject(), mappingContext);
        }
        catch (PrefixObjectLoaderException e)
        {
            //Если мы не смогли получить автора, значит он был удален
        }
        
        // Reached only after the loader failed. The original UUID is kept so the client can still
        // identify the author.
        return new SimpleDtObject(authorUUID, messages.getMessage("AdvlistSettings.authorDeleted"), Constants.Employee.FQN);
    }

    /**
     * Возвращает логин суперпользователя из его uuid вида superUser$somelogin
     * @param uuid
     * @return somelogin
     */
    private String getSuperUserLoginFromUUID(String uuid)
    {
        // For "superUser$admin", indexOf gives 9 and substring(10) returns "admin". Without a '$',
        // indexOf gives -1 and the whole string is returned.
        return uuid.substring(uuid.indexOf('$') + 1);
    }
    
    /**
     * Трансформация Владельца
     * 
     * @param uuid uuid Владельца
     * @param mappingContext
     * @return Владелец
     */
    private DtObject transformOwner(String uuid, MappingContext mappingContext)
    {
        // "everybody" is a pseudo-owner with no stored object, so it is built here with a
        // localized title.
        if ("everybody".equals(uuid))
            return new SimpleDtObject("everybody", 
                messages.getMessage("ownerEverybody"),
                Constants.Employee.FQN);
        
        DtObject result = null;
        try
        {
           result = mappingService.transform(objectLoaderService.get(uuid), new SimpleDtObject(), mappingContext);
        }
        catch (PrefixObjectLoaderException e)
        {
            // если владелец, работника или OU для которых был сохранен list настроенный list отсутсвует в базе, то отображать мы не должны              
        }
        
        // Null means the owner could not be loaded; transformOwners skips such values.
        return result;
    }
    
    /**
     * Трансформация Владельцев
     * 
     * @param uuids   коллекция по владельцам
     * @param mappingContext 
     * @return Коллекция значений по владельцам
     */
    private HashSet<DtObject> transformOwners(Set<String> uuids, MappingContext mappingContext)
    {
        // An empty input set gives an empty result. The input must not be null, because the loop
        // iterates it directly.
        HashSet<DtObject> result = Sets.newHashSet();
        
        for (String uuid : uuids)
        {
            DtObject owner = transformOwner(uuid, mappingContext);
            
            if (owner != null)
                result.add(owner);
        }

        return result;
    }
}
