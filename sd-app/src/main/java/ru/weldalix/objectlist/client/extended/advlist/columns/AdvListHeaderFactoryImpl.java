/*
 * Header factory that returns a new AdvListAddColumnHeader for the "AdvListAddColumn" action code
 * and defers every other code to the inherited factory.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.user.cellview.client.Header;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.objectlist.client.extended.columns.ExtendedListHeaderFactoryImpl;

public class AdvListHeaderFactoryImpl extends ExtendedListHeaderFactoryImpl
{

    @Inject
    private Provider<AdvListAddColumnHeader> addColumnHeaderProvider;

    @Override
    public Header<?> createActionHeader(String code)
    {
        // Taken from the provider so that the header's injected event bus field is filled.
        if ("AdvListAddColumn".equals(code))
            return addColumnHeaderProvider.get();

        return super.createActionHeader(code);
    }
}
