/*
 * Builds the help lines shown for attribute naming templates of one metaclass. Each line is a
 * localized message, and some are filled with the titles of that metaclass's system attributes.
 * The handler runs in a read transaction and loads the metaclass by the action's fqn. It returns
 * seven strings, in a fixed order, inside a GetNamingHelpResponse.
 */
package ru.weldalix.core.server.templates;

import com.google.common.collect.Lists;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.GetAttrTemplateHelpAction;
import ru.weldalix.core.shared.dispatch.GetNamingHelpResponse;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик {@link ru.weldalix.core.shared.dispatch.GetAttrTemplateHelpAction}
 */
@Component
public class GetAttrTemplateHelpActionHandler
        extends
        TransactionalReadActionHandler<GetAttrTemplateHelpAction, GetNamingHelpResponse>
{
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoService metainfoService;

    @Override
    public GetNamingHelpResponse executeInTransaction(GetAttrTemplateHelpAction action,
            ExecutionContext context) throws DispatchException
    {
        String canBeFilledBy = messages.getMessage("AttrTemplates.canBeFilledBy");
        String strConstants = messages.getMessage("AttrTemplates.strConstants");
        
        // The "metaClass" and "UUID" attributes are read without a hasAttribute check, so the
        // metaclass must declare both. "state" and "password" fall back to default titles from
        // messages when absent.
        MetaClass metaClass = metainfoService.getMetaClass(action.getFqn());
        String metaClassAttrTitle = metaClass.getAttribute("metaClass").getTitle();
        String stateAttrTitle = !metaClass.hasAttribute("state")
                ? messages.getMessage("AttrTemplates.defaultStateTitle")
                : metaClass.getAttribute("state").getTitle();
        // The two titles fill the requirements message in this order: the metaclass attribute
        // title, then the state title.
        String attrRequirements = messages.getMessage("AttrTemplates.attrRequirements",
                metaClassAttrTitle, stateAttrTitle);
        
        String cannotBeFilledWith = messages.getMessage("AttrTemplates.cannotBeFilledWith");
        String passwordAttrTitle = !metaClass.hasAttribute("password")
                ? messages.getMessage("AttrTemplates.defaultPasswordTitle")
                : metaClass.getAttribute("password").getTitle();
        // systemAttrCode takes a title and a code, for example the password title and the literal
        // code "password"; the UUID line below uses the same message.
        String passwordCode = messages.getMessage("AttrTemplates.systemAttrCode",
                passwordAttrTitle, "password");
        String uuidAttrTitle = metaClass.getAttribute("UUID").getTitle();
        String uuidCode = messages.getMessage("AttrTemplates.systemAttrCode", uuidAttrTitle, "UUID");
        String currentAttrCode = messages.getMessage("AttrTemplates.currentAttrCode");
        
        // The list order is the order in which the lines are returned to the client.
        return new GetNamingHelpResponse(Lists.newArrayList(canBeFilledBy, strConstants,
                attrRequirements, cannotBeFilledWith, passwordCode, uuidCode, currentAttrCode));
    }
    
}
