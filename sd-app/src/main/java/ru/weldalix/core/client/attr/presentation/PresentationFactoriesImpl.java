/*
 * Looks up attribute presentation factories by code in two injected maps, one for edit and one for
 * view, and gets each factory from its provider on every request. It also builds {title, code}
 * pairs sorted by title, which are used to pick a presentation. An unknown code or a missing title
 * throws IllegalArgumentException with the code in the message.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/** реализация {@link PresentationFactories} */
@Singleton
@SuppressWarnings("rawtypes")
public class PresentationFactoriesImpl implements PresentationFactories
{
    /**
     * Keyed by presentation code; whether each get() returns a new factory depends on how the
     * provider is scoped.
     */
    @Inject @Named("attrEditPrsFactories")
    private Map<String, Provider<? extends PresentationFactoryEdit<?, ?>>> editPrsFactories;

    @Inject @Named("attrViewPrsFactories")
    private Map<String, Provider<? extends PresentationFactoryView<?, ?>>> viewPrsFactories;

    /**
     * Supplies the display titles that getPresentations sorts by.
     */
    @Inject private PresentationTitlesRegistry titles;

    @SuppressWarnings("unchecked")
    @Override
    public <T> PresentationFactoryEdit<T, ?> getEditPresentationFactory(String code)
    {
        // Checking first gives a clear error for an unknown code instead of a NullPointerException
        // from get(code).get().
        if (!editPrsFactories.containsKey(code))
            throw new IllegalArgumentException("Edit presentation with code '" + code
                    + "' not registered at PresentationFactories");
        return (PresentationFactoryEdit) editPrsFactories.get(code).get();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> PresentationFactoryBase<T, ?, ?> getPresentationFactoryBase(String code)
    {
        // The view map is checked first, so a code registered in both maps returns its view
        // factory.
        if (viewPrsFactories.containsKey(code))
            return (PresentationFactoryBase) viewPrsFactories.get(code).get();
        else if (editPrsFactories.containsKey(code))
            return (PresentationFactoryBase) editPrsFactories.get(code).get();
        else
            throw new IllegalArgumentException("Presentation with code '" + code
                    + "' not registered at PresentationFactories");
    }

    @Override
    public String[][]  getPresentations(String[] keys)
    {
        return getPresentations(keys, null);
    }
    @Override
    public String[][]  getPresentations(String[] keys, Map<String, Object> prsOptions)
    {
        // Each row becomes {title, code}; the loop replaces the preallocated rows with new arrays.
        String[][] ret = new String[keys.length][2];
        for (int i = 0; i < keys.length; ++i)
            ret[i] = new String[]{getPrsTitle(keys[i],prsOptions), keys[i]};
        // Rows are ordered by title, ignoring case, and Arrays.sort keeps equal titles in key
        // order. For example, keys ["a","b"] with titles "Zeta" and "alpha" give
        // [["alpha","b"],["Zeta","a"]].
        Arrays.sort(ret, new Comparator<String[]>()
        {
            @Override
            public int compare(String[] o1, String[] o2)
            {
                // Titles are never null here, because getPrsTitle throws before a null can be
                // stored.
                return o1[0].compareToIgnoreCase(o2[0]);
            }
        });
        return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> PresentationFactoryView<T, ?> getViewPresentationFactory(String code)
    {
        if (!viewPrsFactories.containsKey(code))
            throw new IllegalArgumentException("View presentation with code '" + code
                    + "' not registered at PresentationFactories");
        return (PresentationFactoryView) viewPrsFactories.get(code).get();
    }

    private String getPrsTitle(String code, @Nullable Map<String, Object> prsOptions)
    {
        // The options are passed to the registry, so the title can depend on them.
        String title = titles.getTitle(code, prsOptions);
        if (title == null)
            throw new IllegalArgumentException("Title for presentation with code '" + code
                    + "' not registered at PresentationFactories");
        return title;
    }
}
