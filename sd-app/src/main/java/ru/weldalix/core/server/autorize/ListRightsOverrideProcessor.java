/*
 * Walks the metaclass tree below a root class. Each metaclass is grouped under its nearest
 * ancestor-or-self whose security domain declares its own ShowInSearchResults entry, either a
 * checkbox value or a script. The root is the default owner. Call process once before reading
 * getDescendants.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;

public class ListRightsOverrideProcessor
{
    /**
     * Matches access-matrix keys in the ShowInSearchResults row, the only row this processor looks
     * at.
     */
    private static final Predicate<AccessMatrix.Key> ACCESS_MATRIX_KEY_FILTER = new Predicate<AccessMatrix.Key>()
    {
        @Override
        public boolean apply(AccessMatrix.Key input)
        {
            return "ShowInSearchResults".equals(input.rowCode);
        }
    };
    private final MetainfoServiceBean metainfoService;
    private final SecurityServiceBean securityService;
    private final ClassFqn fqnOfClass;
    /**
     * In a HashMultimap a repeated pair is stored once, and a key whose values all get removed
     * disappears.
     */
    private final Multimap<ClassFqn, ClassFqn> descendants = HashMultimap.create();

    public ListRightsOverrideProcessor(ClassFqn fqnOfClass, MetainfoServiceBean metainfoService,
            SecurityServiceBean securityService)
    {
        this.metainfoService = metainfoService;
        this.securityService = securityService;
        this.fqnOfClass = fqnOfClass;
    }

    public Multimap<ClassFqn, ClassFqn> getDescendants()
    {
        return descendants;
    }

    public void process()
    {
        processMetaClass(fqnOfClass, fqnOfClass);
        // Example: root A has no entry of its own, child B declares a script, and B's child C
        // declares nothing. The walk gives A→{A}, B→{B, C}; removing A's self-entry leaves only
        // B→{B, C}.
        descendants.get(fqnOfClass).remove(fqnOfClass);
    }

    private boolean hasOverridenCheckboxes(SecDomainImpl domain)
    {
        return Iterables.any(domain.getAccessMatrix().getDeclaredData().keySet(), ACCESS_MATRIX_KEY_FILTER);
    }

    private boolean hasOverridenScripts(SecDomainImpl domain)
    {
        return Iterables.any(domain.getAccessMatrix().getDeclaredScripts().keySet(), ACCESS_MATRIX_KEY_FILTER);
    }

    private void processMetaClass(ClassFqn parentFqn, ClassFqn currentFqn)
    {
        SecDomainImpl currentDomain = securityService.getDomain(currentFqn);
        currentDomain.getAccessMatrix().getDeclaredScripts();
        // Only entries declared on this domain count, not inherited ones, so a class becomes an
        // owner only by setting the value itself.
        if (hasOverridenScripts(currentDomain) || hasOverridenCheckboxes(currentDomain))
        {
            // An owner maps to itself and becomes the owner passed down to its children.
            descendants.put(currentFqn, currentFqn);
            for (ClassFqn child : metainfoService.getMetaClass(currentFqn).getChildren())
            {
                processMetaClass(currentFqn, child);
            }
        }
        else
        {
            // Without its own entry, the class joins its parent's group, and its children inherit
            // the same owner.
            descendants.put(parentFqn, currentFqn);
            for (ClassFqn child : metainfoService.getMetaClass(currentFqn).getChildren())
            {
                processMetaClass(parentFqn, child);
            }
        }
    }
}
