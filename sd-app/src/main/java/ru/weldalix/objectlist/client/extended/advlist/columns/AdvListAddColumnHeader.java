/*
 * Header for the "AdvListAddColumn" action column whose value is always null. When its cell
 * reports an update, the updater fires an AdvListAddColumnEvent on the list-local bus and ignores
 * the value passed in.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.Header;

import javax.inject.Inject;
import javax.inject.Named;

public class AdvListAddColumnHeader extends Header<String>
{

    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    @Inject
    public AdvListAddColumnHeader(AdvListAddColumnHeaderCell cell)
    {
        super(cell);
        // The updater reads localEventBus only when it runs; by then field injection, which
        // happens after this constructor, has set the field.
        setUpdater(new ValueUpdater<String>()
        {

            @Override
            public void update(String value)
            {
                localEventBus.fireEvent(new AdvListAddColumnEvent());
            }
        });
    }

    @Override
    public String getValue()
    {
        return null;
    }
}
