/*
 * List-of-strings property over a MultiSelect created through GWT.create, so deferred binding
 * picks the implementation. The no-argument constructor uses an empty caption. The text shown is
 * the selected titles passed through the injected Formatters.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.core.client.GWT;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.MultiSelect;
import ru.weldalix.core.shared.common.Formatters;

public class MultiSelectProperty extends PropertyBase<List<String>, MultiSelect>
{
    @Inject
    Formatters formatter;

    public MultiSelectProperty()
    {
        this("");
    }

    public MultiSelectProperty(String caption)
    {
        super(caption, GWT.<MultiSelect>create(MultiSelect.class));
    }

    @Override
    protected String getPropertyValue()
    {
        return formatter.formatUnknown(getValueWidget().getSelectedItemTitles());
    }
}
