/*
 * Supplies the title and registration parameters for each of the four properties on the
 * edit-responsible form. The private-flag title is read from the comment metaclass's own "private"
 * attribute, so both show the same text. The other titles come from message bundles.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.EditResponsible;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties.EditResponsiblePropertyGinModule.EditResponsibleFormPropertyCode;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class EditResponsiblePropertyParametersDescriptorFactoryImpl extends PropertyParametersDescriptorFactoryImpl<EditResponsible, ObjectFormEdit>
{
    @Inject
    private CommonMessages  messages;
    @Inject
    private ActionCommandMessages ac_messages;
    @Inject
    private MetainfoServiceSync metainfoService;

    @Override
    protected void build()
    {
        // Requires that the comment metaclass can be obtained through the synchronous service when
        // build runs, and that it has a "private" attribute.
        final MetaClass metaClass = metainfoService.getMetaClass(Constants.Comment.FQN);
        final String isPrivatePropertyTitle = metaClass.getAttribute("private").getTitle();

        // Responsible and comment get explicit positions 0 and 1, while copy and isPrivate both
        // pass -1.
        register(EditResponsibleFormPropertyCode.RESPONSIBLE, ac_messages.responsibles(), false, "responsible", 0, true, true);
        register(EditResponsibleFormPropertyCode.COMMENT, messages.Comment(), false, "comment", 1, true, true);
        // Copy is registered before isPrivate here, although the controller factory registers them
        // in the opposite order.
        register(EditResponsibleFormPropertyCode.COPY, messages.copyToSlaveObjects(), false, "copyComment", -1, true, true);
        register(EditResponsibleFormPropertyCode.IS_PRIVATE, isPrivatePropertyTitle, false, "private", -1, true, true);
    }
}
