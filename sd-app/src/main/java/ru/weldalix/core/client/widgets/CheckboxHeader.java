/*
 * A header for a checkbox column that keeps its own Boolean, starting at false. Updates from the
 * cell pass through an inner updater, which stores the new value before forwarding it, so getValue
 * reflects the last click.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.user.cellview.client.Header;

public class CheckboxHeader extends Header<Boolean>
{
    private class CheckBoxUpdater implements ValueUpdater<Boolean>
    {
        private ValueUpdater<Boolean> updater;

        public CheckBoxUpdater(ValueUpdater<Boolean> updater)
        {
            this.updater = updater;
        }

        @Override
        public void update(Boolean value)
        {
            CheckboxHeader.this.value = value;
            // A null updater is allowed; the value is still stored.
            if(null != updater)
            {
                updater.update(value);
            }
        }
    }

    protected Boolean value = false;

    public CheckboxHeader(Cell<Boolean> cell)
    {
        super(cell);
    }

    @Override
    public Boolean getValue()
    {
        return value;
    }

    @Override
    public void setUpdater(ValueUpdater<Boolean> updater)
    {
        super.setUpdater(new CheckBoxUpdater(updater));
    }

    /**
     * Stores the value without calling any updater.
     */
    public void setValue(Boolean value)
    {
        this.value = value;
    }
}
