/*
 * Lets JAXB store a multimap of crumbs grouped by metaclass as a flat array, and rebuilds the
 * grouping on read from each crumb's own metaclass.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Маппер для мапов с крошками. Сгруппировав по классу, мы можем хранить в списке
 */
public class CrumbValueMapAdapter extends XmlAdapter<CrumbValue[], Multimap<ClassFqn, CrumbValue>>
{
	
	@Override
	public CrumbValue[] marshal(Multimap<ClassFqn, CrumbValue> input) throws Exception
    {
        // Multimap.size counts every key-value pair, so the array holds all crumbs of all classes.
        return input.values().toArray(new CrumbValue[input.size()]);
    }
	

    @Override
    public Multimap<ClassFqn, CrumbValue> unmarshal(CrumbValue[] input) throws Exception
    {
    	// ArrayListMultimap keeps duplicates and the array order within each class.
    	Multimap<ClassFqn, CrumbValue> result = ArrayListMultimap.create();
        for (CrumbValue element : input)
        {
            result.put(element.getMetaClass(), element);
        }
        return result;
    }

}
