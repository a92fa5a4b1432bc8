/*
 * Turns the aggregate classes picked on the form into type settings for the aggregate and
 * responsible attribute codes. build maps the chosen metaclasses to FQNs. Whether OU and Team are
 * among them decides which employee parent links apply. Those links in turn decide the inner
 * attribute descriptions. Both the FQN list and the descriptions are written into the type. invert
 * does nothing, so an existing aggregate type puts nothing back into the form.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Строитель типа агрегирующего атрибута.
 *
 */
@Singleton
public class AttributeTypeBuilderAggregateImpl implements AttributeTypeBuilder
{
    @Override
    public void build(AttributeType attrType, IProperties propertyValues)
    {
        Collection<MetaClassLite> aggregateClasses = propertyValues.getProperty("aggrClasses");
        // With no selection the type is left untouched and neither property is written.
        if(aggregateClasses == null)
        {
            return;
        }
        Collection<ClassFqn> aggregateClassesFqn = Collections2.transform(aggregateClasses,
                MetaClassLite.FQN_EXTRACTOR);
        List<String> employeeParents = getEmployeeParents(aggregateClassesFqn);
        List<AttributeDescription> attrDescs = getAttributeDescriptions(aggregateClassesFqn, employeeParents);
        attrType.setProperty("preparedAttributes", attrDescs);
        // Copied into a list because Guava's transform returns a lazy view backed by the form's
        // collection.
        attrType.setProperty("aggregateClasses", Lists.newArrayList(aggregateClassesFqn));
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {}

    /**
     * Построение списка внутренних атрибутов агрегата
     */
    private List<AttributeDescription> getAttributeDescriptions(Collection<ClassFqn> aggregateClasses,
        List<String> emplParents)
    {
        // With neither OU nor Team chosen there is no employee parent, so preparedAttributes is
        // set to null instead of a list.
        if(emplParents.isEmpty())
        {
            return null;
        }
        List<AttributeDescription> attributes = Lists.newArrayList();
        // если выбраны ОЕ, вставляем _ou
        if(aggregateClasses.contains(Constants.OU.FQN))
        {
            attributes.add(new AttributeDescription("_ou", Lists.<String> newArrayList(), Constants.OU.FQN));
        }
        // если выбраны ГР, вставляем _te
        if(aggregateClasses.contains(Constants.Team.FQN))
        {
            attributes.add(new AttributeDescription("_te", Lists.<String> newArrayList(), Constants.Team.FQN));
        }
        // в любом случае первым элементом, не зависимо от количества в списке становится _em
        attributes.add(0, new AttributeDescription("_em", emplParents, Constants.Employee.FQN));

        // Example: OU and Team both chosen give _em with parents "parent" and "teams", then _ou,
        // then _te; only Team chosen gives _em with "teams", then _te.
        return attributes;
    }

    /**
     * Список родительских атрибутов для _em
     */
    private List<String> getEmployeeParents(Collection<ClassFqn> aggregateClasses)
    {
        // Order follows the checks below: "parent" for OU comes before "teams" for Team.
        List<String> emplParents = Lists.newArrayList();
        // если выбраны ОЕ, вставляем родитель
        if(aggregateClasses.contains(Constants.OU.FQN))
        {
            emplParents.add("parent");
        }
        // если выбраны ГР, вставляем команды сотрудника
        if(aggregateClasses.contains(Constants.Team.FQN))
        {
            emplParents.add("teams");
        }
        return emplParents;
    }
}
