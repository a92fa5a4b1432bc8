/*
 * Holds the licensing policy, which PolicyInitializer builds once at injection, and resolves
 * per-class policy entries by walking up to the nearest ancestor that has one. The ClassFqn
 * variant reads parents from metastorage and stores each class-to-parent link in the hierarchy
 * cache. The MetaClass variant asks the supplied hierarchy instead. Both return null when no class
 * in the chain has an entry.
 */
package ru.weldalix.core.server.license;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализация интерфейса {@link LicensingPolicyService}
 */
@Component
public class LicensingPolicyServiceImpl implements LicensingPolicyService
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private LicensingPolicyHierarchyCache hierarchyCache;
    private LicensingPolicy licensingPolicy;
    
    /** Получение политики лицензирования для класса <code>classFqn</code> или ближайшего из его родителей */
    @Override
    public MetaClassPolicy getMetaClassPolicy(ClassFqn classFqn)
    {
        MetaClassPolicy metaClassPolicy = licensingPolicy.getMetaClass(classFqn);

        // Example: if C has no entry, its parent B has none, and B's parent A has one, the loop
        // caches C→B and B→A and returns A's policy. A later call for C reads both links from the
        // cache.
        while(metaClassPolicy == null)
        {
            if(!hierarchyCache.contains(classFqn))
            {
                MetainfoClass metainfoClass = (MetainfoClass) metaStorageService.get("metaClass",
                    classFqn.asString());
                ClassFqn foundClassFqn = metainfoClass.getClazz().getParent();
                
                hierarchyCache.put(classFqn, foundClassFqn);
            }
            classFqn = hierarchyCache.get(classFqn);
            // The root's parent is stored as NULL_OBJECT, so reaching it ends the walk with a null
            // result instead of calling getMetaClass on it.
            if(classFqn.equals(LicensingPolicyHierarchyCache.NULL_OBJECT))
            {
                break;
            }
            metaClassPolicy = licensingPolicy.getMetaClass(classFqn);
        }
        return metaClassPolicy;
    }

    @Override
    public MetaClassPolicy getMetaClassPolicy(MetaClass metaClass, MetaClassHierarchy<MetaClass> metaClassHierarchy)
    {
        MetaClassPolicy metaClassPolicy = licensingPolicy.getMetaClass(metaClass.getFqn());
        
        while(metaClassPolicy == null)
        {
            metaClass = metaClassHierarchy.getParent(metaClass);
            
            if(metaClass == null)
            {
                break;
            }
            metaClassPolicy = licensingPolicy.getMetaClass(metaClass.getFqn());
        }
        return metaClassPolicy;
    }

    @Override
    public LicensingPolicy getPolicy()
    {
        return licensingPolicy;
    }

    @Inject
    public void initPolice(PolicyInitializer policyInitializer)
    {
        licensingPolicy = policyInitializer.build();
    }
}
