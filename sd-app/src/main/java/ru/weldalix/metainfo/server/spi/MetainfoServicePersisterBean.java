/*
 * Writes metainfo and security elements into MetaStorageService, each kind under its own type name
 * (metaClass, catalog, SecDomain, SecGroup, SecProfile, SecRoleTransient, eventAction, metaWindow,
 * wfProfileFolder and others), keyed by a code or FQN string. Methods taking server-side Impl
 * objects first convert them, through MappingService or the local toStore helper, into store
 * objects. Where there is a system or user variant, the hardcoded flag picks it. The result is
 * then either saved directly or passed to the overload that saves store objects. Most collection
 * methods build a code-keyed map and save it in one call. Every public method runs in a
 * transaction joined or started per REQUIRED, and each method handling security domains clears the
 * whole SecDomain cache.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.serialization.SerializationUtils;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.CatalogContainer;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SystemCatalog;
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.server.spi.store.UserCatalog;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.RoleProperties;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.UIContainer;

/**
 * Бин, реализующий интерфейс MetainfoServicePersister.
 * 
 * Использует {@link MetaStorageService} в качестве механизма сохранения метаинформации, и {@link MappingService} для
 * конверсии объектов ({@link MetaClassImpl} -> {@link MetaClass}), например.
 * 
 */
@Component
@Transactional(propagation = Propagation.REQUIRED)
public class MetainfoServicePersisterBean implements MetainfoServicePersister
{
    private static final Logger LOG = LoggerFactory.getLogger(MetainfoServicePersisterBean.class);

    @Inject
    private MetaStorageService storageService;
    @Inject
    private MappingService mappingService;

    @Override
    public void delete(ClassFqn fqn)
    {
        LOG.debug("Deleting {}", fqn);
        // Only the single key fqn.toString() is removed here; unlike persist(MetaClassImpl), no
        // other classes are visited.
        storageService.remove("metaClass", fqn.toString());
    }

    /**
     * allEntries = true clears every entry of the SecDomain cache, not just the one for this
     * domain.
     */
    @Override
    @CacheEvict(value = "SecDomain", allEntries = true)
    public void delete(SecDomainImpl domain)
    {
        storageService.remove("SecDomain", domain.getCode());
    }

    @Override
    public void deleteCatalog(String code)
    {
        LOG.debug("Deleting catalog '{}'", code);
        storageService.remove("catalog", code);
    }

    @Override
    public void deleteEscalationScheme(String escalationSchemeCode)
    {
        storageService.remove("escalationScheme", escalationSchemeCode);
    }

    @Override
    public void deleteEventAction(EventAction eventAction)
    {
        String eventActionCode = eventAction.getCode();
        LOG.debug("Deleting eventAction: {}", eventActionCode);
        storageService.remove("eventAction", eventActionCode);
    }

    @Override
    public void deleteGroup(Group grp)
    {
        // из SecGroup удяляем, из SecGroupEntry удаляем с кодом, равным коду группы
        storageService.remove("SecGroup", grp.getCode());
        storageService.remove("SecGroupEntry", grp.getCode());
    }

    @Override
    public void deleteProfile(Profile grp)
    {
        storageService.remove("SecProfile", grp.getCode());
    }

    @Override
    public void deleteProfiles(Collection<Profile> profiles)
    {
        if (ObjectUtils.isEmpty(profiles))
        {
            return;
        }
        if (profiles.size() == 1)
        {
            deleteProfile(profiles.iterator().next());
        }
        Collection<String> deleteCodes = CollectionUtils.transform(profiles, HasCode.CODE_EXTRACTOR);
        storageService.remove("SecProfile", deleteCodes);
    }

    @Override
    public void deleteRoleTransient(Role role)
    {
        storageService.remove("SecRoleTransient", role.getCode());
    }

    @Override
    public void deleteTimerDefinition(String timerDefinitionCode)
    {
        storageService.remove("timerDefinition", timerDefinitionCode);
    }

    @Override
    public void deleteUI(ClassFqn fqn, String formId)
    {
        // The key is fqn.toString() plus a colon plus the form id, the same layout persistUI
        // builds. For form id card, the key is the FQN string followed by :card, and both methods
        // must build it identically for a delete to hit the saved window.
        storageService.remove("metaWindow", fqn.toString() + ":" + formId);
    }

    @Override
    public void deleteWfProfile(String folderId, String code)
    {
        // A throwaway WfProfile carrying only the code serves as the search probe; indexOf
        // compares with equals, so whether it matches depends on how WfProfile.equals treats the
        // code.
        WfProfile profile = new WfProfile();
        profile.setCode(code);

        // The folder is read, changed in memory and written back whole under its folder id, so the
        // removal takes effect only through the save below.
        WfProfileFolder folder = storageService.get("wfProfileFolder", folderId);
        int pos = folder.getProfiles().indexOf(profile);

        folder.getProfiles().remove(pos);
        storageService.save(folder, "wfProfileFolder", folder.getFolderId());
    }

    @Override
    public void persist(ClassFqn fqn, MetaClass forStore)
    {
        // The store object is wrapped in a MetainfoClass container, and that container, not
        // forStore itself, is what gets saved under the FQN key.
        MetainfoClass container = new MetainfoClass();
        container.setClazz(forStore);

        storageService.save(container, "metaClass", fqn.toString());
    }

    @Override
    public void persist(Collection<ru.weldalix.metainfo.shared.elements.MetaClass> metaClasses)
    {
        // Each input is cast to MetaClassImpl and expanded with getDescendantClasses(true). A
        // class returned for more than one input is kept once by the LinkedHashSet, while
        // first-seen order is preserved for the save.
        LinkedHashSet<MetaClassImpl> withDescendants = Sets.newLinkedHashSet();
        for (ru.weldalix.metainfo.shared.elements.MetaClass mc : metaClasses)
        {
            withDescendants.addAll(((MetaClassImpl)mc).getDescendantClasses(true));
        }
        LinkedHashMap<String, MetainfoClass> values = Maps.newLinkedHashMap();
        for (MetaClassImpl mc : withDescendants)
        {
            MetainfoClass container = new MetainfoClass();
            // Hardcoded classes map onto SystemMetaClass and the rest onto UserMetaClass, the same
            // choice persist(MetaClassImpl) makes.
            MetaClass to = mc.isHardcoded() ? new SystemMetaClass() : new UserMetaClass();
            container.setClazz(to);
            mappingService.transform(mc, to);
            values.put(mc.getFqn().toString(), container);
        }
        LOG.debug("save {}", values.keySet());
        // All collected classes go to storage in a single save keyed by FQN string, rather than
        // one save per class as in persist(MetaClassImpl).
        storageService.save("metaClass", values);
    }

    @Override
    public void persist(EventActionContainer action)
    {
        storageService.save(action, "eventAction", action.getEventAction().getCode());
    }

    @Override
    public void persist(ru.weldalix.metainfo.server.spi.store.sec.Group grp)
    {
        storageService.save(grp, "SecGroup", grp.getCode());
    }

    @Override
    public void persist(GroupImpl grp)
    {
        // toStore copies only the code and title, so nothing else from GroupImpl reaches SecGroup
        // on this path.
        ru.weldalix.metainfo.server.spi.store.sec.Group store = toStore(grp);
        persist(store);
    }

    @Override
    public void persist(MetaClassImpl metaClass)
    {
        // travels calls the block for each MetaClassImpl it visits, and every visited class is
        // saved separately through persist(ClassFqn, MetaClass) under its own FQN.
        metaClass.travels(new Block<MetaClassImpl>() {
            @Override
            public void apply(@Nullable MetaClassImpl input)
            {
                LOG.debug("save {}", input);
                MetaClass to = input.isHardcoded() ? new SystemMetaClass() : new UserMetaClass();
                persist(input.getFqn(), mappingService.transform(input, to));
            }
        });
    }

    @Override
    public void persist(ru.weldalix.metainfo.server.spi.store.sec.Profile profile)
    {
        storageService.save(profile, "SecProfile", profile.getCode());
    }

    @Override
    public void persist(ProfileImpl profile)
    {
        // Converts into a new store Profile and reuses the store overload, so both paths save
        // under SecProfile keyed by the profile code.
        persist(mappingService.transform(profile, new ru.weldalix.metainfo.server.spi.store.sec.Profile()));
    }

    @Override
    @CacheEvict(value = "SecDomain", allEntries = true)
    public void persist(SecDomain forStore)
    {
        storageService.save(forStore, "SecDomain", forStore.getCode());
    }

    @Override
    @CacheEvict(value = "SecDomain", allEntries = true)
    public void persist(SecDomainImpl domain)
    {
        persist(mappingService.transform(domain, new SecDomain()));
    }

    @Override
    public void persist(WfProfile wfProfile)
    {
        WfProfileFolder folder;
        try
        {
            // On a MetaStorageException from the read, a new folder carrying the master's id is
            // started instead, so the first profile for a master creates its folder on the save
            // below.
            folder = storageService.get("wfProfileFolder", wfProfile.getMaster().getId());
        }
        catch(MetaStorageException e)
        {
            folder = new WfProfileFolder();
            folder.setFolderId(wfProfile.getMaster().getId());
        }
        folder.getProfiles().add(wfProfile);

        storageService.save(folder, "wfProfileFolder", folder.getFolderId());
    }

    @Override
    public void persist(WfProfileFolder wfFolder)
    {
        storageService.save(wfFolder, "wfProfileFolder", wfFolder.getFolderId());
    }

    @Override
    public void persistCatalog(Catalog forStore)
    {
        CatalogContainer container = new CatalogContainer();
        container.setCatalog(forStore);
        storageService.save(container, "catalog", forStore.getCode());
    }

    @Override
    public void persistCatalog(CatalogImpl catalog)
    {
        LOG.debug("save {}", catalog);
        // Same system/user split as for meta classes. The key comes from catalog.getCode() here,
        // while the store overload keys by the store object's code.
        Catalog forStore = catalog.isHardcoded() ? new SystemCatalog() : new UserCatalog();
        mappingService.transform(catalog, forStore);

        CatalogContainer container = new CatalogContainer();
        container.setCatalog(forStore);
        storageService.save(container, "catalog", catalog.getCode());
    }

    @Override
    @CacheEvict(value = "SecDomain", allEntries = true)
    public void persistDomains(Collection<SecDomainImpl> domains)
    {
        // HashMap keyed by the mapped code: two domains with the same code leave only the later
        // one, and the map does not keep input order.
        Map<String, SecDomain> values = Maps.newHashMap();
        for (SecDomainImpl domain : domains)
        {
            SecDomain value = mappingService.transform(domain, new SecDomain());
            values.put(value.getCode(), value);
        }

        storageService.save("SecDomain", values);
    }

    @Override
    public void persistEventActions(Collection<EventActionContainer> actions)
    {
        // Empty input writes nothing, and a single action goes through
        // persist(EventActionContainer), which uses the same key as the batch path below.
        if (ObjectUtils.isEmpty(actions))
        {
            return;
        }
        if (actions.size() == 1)
        {
            persist(actions.iterator().next());
            return;
        }
        Map<String, EventActionContainer> values = Maps.newHashMap();
        for (EventActionContainer action : actions)
        {
            values.put(action.getEventAction().getCode(), action);
        }
        storageService.save("eventAction", values);
    }

    @Override
    public void persistGroups(Collection<GroupImpl> groups)
    {
        Map<String, ru.weldalix.metainfo.server.spi.store.sec.Group> stores = Maps.newHashMap();
        for (GroupImpl group : groups)
        {
            stores.put(group.getCode(), toStore(group));
        }
        storageService.save("SecGroup", stores);
    }

    @Override
    public void persistProfiles(Collection<ProfileImpl> profiles)
    {
        if (ObjectUtils.isEmpty(profiles))
        {
            return;
        }
        if (profiles.size() == 1)
        {
            persist(profiles.iterator().next());
            return;
        }
        // The batch path covers two or more profiles. Each is mapped into a new store Profile and
        // keyed by its mapped code, so a repeated code keeps the last profile.
        Map<String, ru.weldalix.metainfo.server.spi.store.sec.Profile> values = Maps.newHashMap();
        for (ProfileImpl profile : profiles)
        {
            ru.weldalix.metainfo.server.spi.store.sec.Profile value =
                    mappingService.transform(profile, new ru.weldalix.metainfo.server.spi.store.sec.Profile());
            values.put(value.getCode(), value);
        }
        storageService.save("SecProfile", values);
    }

    @Override
    public void persistRoleTransient(RoleImpl role)
    {
        // The role is stored as RoleProperties keyed by role.getCode(), the key
        // deleteRoleTransient removes.
        RoleProperties transformed = mappingService.transform(role, new RoleProperties());

        storageService.save(transformed, "SecRoleTransient", role.getCode());
    }

    @Override
    public void persistRoleTransients(Collection<RoleImpl> roles)
    {
        Map<String, RoleProperties> transformeds = Maps.newHashMap();

        for (RoleImpl role : roles)
        {
            RoleProperties transformed = mappingService.transform(role, new RoleProperties());

            // The batch variant keys by the transformed object's code, whereas the single-role
            // method keys by role.getCode().
            transformeds.put(transformed.getCode(), transformed);
        }

        storageService.save("SecRoleTransient", transformeds);
    }

    @Override
    public void persistUI(ClassFqn fqn, String code, Content content)
    {
        LOG.debug("persist ui for {}:{}", fqn, code);
        // UIContainer keeps fqn and code alongside the content, and the storage key repeats them
        // as fqn:code, matching deleteUI.
        storageService.save(new UIContainer(fqn, code, content), "metaWindow", fqn.toString() + ":" + code);
    }

    /**
     * Builds the SecGroup store object by hand instead of through MappingService. Only the code is
     * set, and the title properties are serialized by SerializationUtils.serializeLStr into the
     * object returned by store.getTitle().
     */
    private ru.weldalix.metainfo.server.spi.store.sec.Group toStore(GroupImpl group)
    {
        ru.weldalix.metainfo.server.spi.store.sec.Group store = new ru.weldalix.metainfo.server.spi.store.sec.Group();
        store.setCode(group.getCode());
        SerializationUtils.serializeLStr(store.getTitle(), group.getTitleAsProperties());
        return store;
    }
}
