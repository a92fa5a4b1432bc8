/*
 * Adds a fixed "all" entry, taken from the injected object named allOption, as the first item of a
 * single-select list and maps it back to that object. doesOverrideGetValue claims a raw list value
 * only when it equals that object's UUID. interceptGetValue then returns the injected object, and
 * unbind removes the entry that insertExtraOption added.
 */
package ru.weldalix.core.client.widgets.select2.single.alloption;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionControllerImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обеспечивает отображение специальной опции "все" в выпадающем списке. Эта опция может появляться во всех или в
 * части элементов списка и дропбокса
 *
 */
public class AllOptionController extends ExtraOptionControllerImpl<DtObject, String>
{
    @Inject
    @Named("allOption")
    private DtObject all;

    @Override
    public boolean doesOverrideGetValue(String value)
    {
        return all.getUUID().equals(value);
    }

    @Override
    public void insertExtraOption()
    {
        listBox.insertItem(all.getTitle(), all.getUUID(), true, 0, "", 1);
    }

    @Override
    public DtObject interceptGetValue(String value)
    {
        return all;
    }

    @Override
    public Boolean isValueAllowed(DtObject value)
    {
        if (all.equals(value))
        {
            return Boolean.TRUE;
        }
        // Returning null instead of FALSE means this controller gives no verdict on values other
        // than the "all" object.
        return null;
    }

    @Override
    public void unbind()
    {
        super.unbind();
        listBox.removeItem(all.getUUID());
    }
}
