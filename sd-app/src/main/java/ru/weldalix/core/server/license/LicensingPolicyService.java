/*
 * Interface for reading the licensing policy and the policy entry for a metaclass, given either
 * its class identifier or the metaclass together with a hierarchy to walk.
 */
package ru.weldalix.core.server.license;

import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис для работы с политикой лицензирования
 */
public interface LicensingPolicyService
{
    MetaClassPolicy getMetaClassPolicy(ClassFqn bc);

    MetaClassPolicy getMetaClassPolicy(MetaClass wcClass, MetaClassHierarchy<MetaClass> metaClassHierarchy);
    
    LicensingPolicy getPolicy();
}
