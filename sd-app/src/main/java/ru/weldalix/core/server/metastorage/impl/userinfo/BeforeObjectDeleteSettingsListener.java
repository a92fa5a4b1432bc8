/*
 * Listens for the event published before an object is deleted and, when the object's metaclass id
 * is employee, ou or team and it has a UUID, removes that UUID from the owners of every list
 * settings record returned by storageService.getForOwner. Each affected record is saved again
 * through the storage service with its own id and the reduced owner set, so no settings record
 * keeps pointing at the deleted object.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Слушатель удаления различных объектов. Цель - не допустить рассинхронизации (привязки к несуществующему объекту)
 * между AdvlistSettings
 * представляющим запись из хранилища и AdvlistSettingsStorageValue из бд.
 * 
 */
@Component
public class BeforeObjectDeleteSettingsListener
        implements ApplicationListener<BeforeObjectDeletedEvent<IHasMetaInfo>>
{
    /**
     * Metaclass ids of objects that can own list settings; deletions of other objects are ignored.
     */
    private static final Set<String> metaClasses = Sets.newHashSet("employee", "ou", "team");

    @Inject
    AdvlistSettingsStorageService storageService;

    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent<IHasMetaInfo> event)
    {
        IHasMetaInfo obj = event.getSource();
        if (!metaClasses.contains(obj.getMetaClass()
            .getId())) {
            return;
        }

        // The owner UUID comes from IUUIDIdentifiable; objects without it are skipped.
        if (obj instanceof IUUIDIdentifiable) {
            final String ownerUuid = ((IUUIDIdentifiable)obj).getUUID();
            FunctionalIterables.make(storageService.getForOwner(ownerUuid))
                .each(removeOwner(ownerUuid));
        }
    }

    private Block<AdvlistSettings> removeOwner(final String ownerUuid)
    {
        return new Block<AdvlistSettings>() {

            @Override
            public void apply(AdvlistSettings input)
            {
                // The removal is done on a copy of the owner set, and that copy is what gets
                // saved.
                Set<String> ownerUuids = Sets.newHashSet(input.getOwnerUuids());
                ownerUuids.remove(ownerUuid);
                // A null class is passed, and the record's own id is used as the key.
                storageService.save(input, ownerUuids, input.getId(), null);
            }
        };
    }

}
