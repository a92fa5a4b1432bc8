/*
 * Stores each attribute's permitted type relations as a table of (slave, master) pairs kept on the
 * attribute metadata, which the metainfo service looks up. Read methods filter that table by one
 * side of each pair and return the other side as a new HashSet. Write methods copy the table into
 * a HashSet, filter it or add to it, and hand a new set back to the attribute. getMasters,
 * hasAnyMasters, remove, removeSlave and save look up the attribute on the slave's metaclass.
 * getSlavesFqns and getSlaveWithPermissions look it up on the class that declares it directly.
 */
package ru.weldalix.core.server.bo.permittedtyperelation;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class MetaClassPermittetTypeRelationDaoImpl implements PermittedTypeRelationDao
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Override
    public Collection<ClassFqn> getMasters(ClassFqn slave, String attrCode)
    {
        AttributeImpl attribute = metainfoService.getMetaClass(slave).getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = attribute.getPermittedTypesTable();

        // Keeps the pairs whose left element is the slave and returns their right elements, which
        // are the masters. For example, the table {(A,X),(A,Y),(B,Z)} with slave A gives {X,Y}.
        table = Collections2.filter(table, Pair.eqLeft(slave));
        return Sets.newHashSet(Collections2.transform(table, Pair.<ClassFqn> toRight()));
    }

    @Override
    public Set<ClassFqn> getSlavesFqns(ClassFqn master, String attrCode, ClassFqn fqnOfDirectAttribute)
    {
        MetaClassImpl metaClass = metainfoService.getMetaClass(fqnOfDirectAttribute);
        // If the declaring class lacks the attribute, this returns an empty set instead of looking
        // the attribute up.
        if (!metaClass.hasAttribute(attrCode))
            return Collections.emptySet();

        AttributeImpl attribute = metaClass.getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = attribute.getPermittedTypesTable();
        // The reverse of getMasters: it matches the master on the right and returns the left
        // elements. With the table above and master X, the result is {A}.
        table = Collections2.filter(table, Pair.eqRight(master));
        return Sets.newHashSet(Collections2.transform(table, Pair.<ClassFqn, ClassFqn> toLeft()));
    }

    @Override
    public Collection<ClassFqn> getSlaveWithPermissions(String attrCode, ClassFqn fqnOfDirectAttribute)
    {
        AttributeImpl attribute = metainfoService.getMetaClass(fqnOfDirectAttribute).getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = attribute.getPermittedTypesTable();

        // Nothing is filtered out, so every slave named in any pair is returned.
        return Sets.newHashSet(Collections2.transform(table, Pair.<ClassFqn, ClassFqn> toLeft()));
    }

    @Override
    public boolean hasAnyMasters(ClassFqn slave, String attrCode)
    {
        return !getMasters(slave, attrCode).isEmpty();
    }

    @Override
    public void remove(ClassFqn slave, String attrCode, ClassFqn master)
    {
        AttributeImpl attribute = metainfoService.getMetaClass(slave).getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = Sets.newHashSet(attribute.getPermittedTypesTable());

        // Drops only the exact (slave, master) pair, so pairs with other masters stay. The filter
        // is a lazy view, which the next line copies into a real set.
        table = Collections2.filter(table, Predicates.not(Predicates.<Pair<ClassFqn, ClassFqn>> and(Pair.eqLeft(slave), Pair.eqRight(master))));
        attribute.setPermittedTypesTable(Sets.newHashSet(table));
    }

    @Override
    public void removeSlave(ClassFqn slave, String attrCode)
    {
        MetaClassImpl metaClass = metainfoService.getMetaClass(slave);
        // Unlike remove and save, a missing attribute is tolerated here and nothing happens.
        if (!metaClass.hasAttribute(attrCode))
        {
            return;
        }
        AttributeImpl attribute = metaClass.getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = Sets.newHashSet(attribute.getPermittedTypesTable());

        // Removes every pair with this slave on the left, whatever its master.
        table = Collections2.filter(table, Predicates.not(Pair.eqLeft(slave)));
        attribute.setPermittedTypesTable(Sets.newHashSet(table));
    }

    @Override
    public void save(ClassFqn slave, String attrCode, ClassFqn master)
    {
        AttributeImpl attribute = metainfoService.getMetaClass(slave).getAttribute(attrCode);
        Collection<Pair<ClassFqn, ClassFqn>> table = Sets.newHashSet(attribute.getPermittedTypesTable());

        // The pair is added to the copy, and the attribute only sees the change once the new set
        // replaces its table.
        table.add(Pair.create(slave, master));
        attribute.setPermittedTypesTable(Sets.newHashSet(table));
    }
}
