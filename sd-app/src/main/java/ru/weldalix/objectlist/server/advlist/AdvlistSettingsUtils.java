/*
 * Resolves a set of UUIDs into simple DtObjects for display. It loads each non-empty UUID and maps
 * all the loaded objects in a single call. The "everybody" pseudo-entry is added back afterwards
 * with a localized title.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Sets;

import java.util.HashSet;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

@Component
public class AdvlistSettingsUtils
{
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    
    @Inject
    MappingService mappingService;
    
    @Inject
    MessageFacade messages;

    @SuppressWarnings("unchecked")
    public HashSet<DtObject> getDtObjects(HashSet<String> uuids)
    {
        HashSet<Object> objects = new HashSet<>();
        
        // remove takes "everybody" out of the caller's own set and does not put it back. Its
        // boolean result records whether the entry was present.
        boolean hasEverybody = uuids.remove("everybody");
        for (String uuid : uuids)
        {
            // Empty strings are skipped. Exceptions from the loader are not caught here and abort
            // the whole call.
            if (!uuid.isEmpty())
            {
                objects.add(objectLoaderService.get(uuid));
            }
        }
        // The unchecked cast relies on the mapping service returning DtObjects for the
        // SimpleDtObjectCreator mode.
        HashSet<DtObject> result = Sets.newHashSet((Iterable<? extends DtObject>) mappingService.transform(objects, DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator));
        if (hasEverybody)
        {
            // The metaclass is null here, whereas the client mapper gives "everybody" the employee
            // FQN.
            result.add(new SimpleDtObject("everybody",
                                          messages.getMessage("ownerEverybody"),
                                          null));
        }
        
        return result;
    }

}
