/*
 * An ArrayList of strings that lower-cases values in every overridden insert, set and lookup
 * method. Stored elements are lower case when they arrive through these methods, and a lookup
 * lower-cases its argument first, so contains("ABC") finds "abc". Conversion uses
 * String.toLowerCase with the default locale.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Список строк, который игнорирует регистр при добавлении и поиске элементов.
 * 
 * 
 */
public class CaseInsensitiveList extends ArrayList<String>
{
    private static final long serialVersionUID = -6092394052842799905L;

    @Override
    public void add(int index, String element)
    {
        super.add(index, convertValue(element));
    }

    @Override
    public boolean add(String e)
    {
        return super.add(convertValue(e));
    }

    @Override
    public boolean addAll(Collection<? extends String> c)
    {
        // Each incoming value is lower-cased by the transform before super adds it. The raw
        // Function cast lets the function apply to the wildcard collection.
        return super.addAll(CollectionUtils.transform(c, (Function)new StringUtilities.ToLowerCase()));
    }

    @Override
    public boolean addAll(int index, Collection<? extends String> c)
    {
        return super.addAll(index, CollectionUtils.transform(c, (Function)new StringUtilities.ToLowerCase()));
    }

    @Override
    public boolean contains(Object o)
    {
        return super.contains(convertValue(o));
    }

    @Override
    public int indexOf(Object o)
    {
        return super.indexOf(convertValue(o));
    }

    @Override
    public int lastIndexOf(Object o)
    {
        return super.lastIndexOf(convertValue(o));
    }

    @Override
    public boolean remove(Object o)
    {
        return super.remove(convertValue(o));
    }

    @Override
    public String set(int index, String element)
    {
        return super.set(index, convertValue(element));
    }

    private String convertValue(Object o)
    {
        // A non-String argument, null included, becomes null. So contains(5) searches for a null
        // element, and add(null) stores null.
        if (!(o instanceof String))
            return null;
        return ((String)o).toLowerCase();
    }
}
