/*
 * Value-change handler that copies the value of property source into property dest, both names
 * given through the assisted factory. Only when the two values differ does it write dest and ask
 * the "disconnectingState" controller to refresh.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form.props;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class MasterPropertyDelegateVCHImpl implements PropertyDelegateVCH
{
    final private String source;
    final private String dest;

    @Inject
    public MasterPropertyDelegateVCHImpl(@Assisted("source") String source, @Assisted("dest") String dest)
    {
        this.source = source;
        this.dest = dest;
    }

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        final DtObject sourceValue = context.getPropertyValues().getProperty(source);
        final DtObject destValue = context.getPropertyValues().getProperty(dest);
        // Comparing first skips a redundant write and a refresh, and with it a server round trip,
        // when dest already holds an equal value.
        if (!ObjectUtils.equals(sourceValue, destValue))
        {
            context.setProperty(dest, sourceValue);
            // Forces the dependent state list to reload for the new value.
            context.getPropertyControllers().get("disconnectingState").refresh();
        }
    }

}
