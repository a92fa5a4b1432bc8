/*
 * Reacts to a change of the directLinkTarget value. It decodes the selected entry into a metaclass
 * fqn and an attribute code, loads that metaclass, and lets GetMetaClassCallback store it in the
 * context. It then refreshes the properties that depend on it.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink;

import com.google.common.collect.Lists;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.DirectLinkValueFormatter;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Делегат обработки изменения значения свойства directLinkTarget
 * 
 */
public class DirectLinkVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    DirectLinkValueFormatter valueFormatter;

    @Override
    public void onValueChanged(final PropertyContainerContext context)
    {
        String strValue = (String) context.getPropertyValues().getProperty("directLinkTarget");

        // An empty selection stops here, before any decoding or server request.
        if(StringUtilities.isEmpty(strValue))
        {
            return;
        }

        ClassFqn fqn = valueFormatter.fqnFrom(strValue);
        String directLinkAttrCode = valueFormatter.attrCodeFrom(strValue);

        metainfoService.getMetaClass(fqn, new GetMetaClassCallback(context, directLinkAttrCode)
        {
            @Override
            protected void handleSuccess(final MetaClass metaClass)
            {
                // The super call comes first, so the context already holds directLinkMetainfo and
                // directLinkAttribute when editPrs, defaultValue and permittedTypes are refreshed
                // from it.
                super.handleSuccess(metaClass);
                context.getRefreshProcess().startCustomProcess(Lists.newArrayList("editPrs", "defaultValue"));
                //обновляем список допустимых типов
                context.getPropertyControllers().get("permittedTypes").refresh();
            }
        });
    }
}
