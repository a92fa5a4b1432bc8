/*
 * Builds action-cell contexts by code. The "AdvListAddColumn" code gets a context built here,
 * whose sixth argument is that code and whose other arguments are null or empty strings. Every
 * other code goes to the inherited factory.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContextFactoryImpl;

@Singleton
public class AdvListActionCellContextFactory extends ExtendedListActionCellContextFactoryImpl
{

    @Override
    public ExtendedListActionCellContext create(String code)
    {
        if ("AdvListAddColumn".equals(code))
            return new ExtendedListActionCellContext(null, null, null, "", "",
                    "AdvListAddColumn", "", null);

        return super.create(code);

    }
}
