/*
 * Computes the default value of an attribute for an object being created or edited, either from
 * the value stored on the attribute or by running the attribute's default-value script. For
 * scripts, the properties context is wrapped into a script-facing object bound as "subject", the
 * current employee is bound as "user", and the script result is then passed through the resolver
 * for conversion and validation.
 */
package ru.weldalix.core.server.common;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.bop.NewValueScriptObject;
import ru.weldalix.core.server.bo.bop.TemplateScriptObject;
import ru.weldalix.core.server.dispatch.TemplateDtoMapper;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Хелпер для получения значений атрибутов по умолчанию.
 */
@Component
public class DefaultValueHelper
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultValueHelper.class);
    
    @Inject
    ScriptService service;
    
    @Inject
    ResolverUtils resolverUtils;
    
    @Inject
    SpringContext springContext;
    
    @Inject
    ScriptDtOHelper helper;
    
    @Inject
    MetainfoService metainfoService;
    
    @Inject
    OperationHelper operationHelper;

    @Inject
    AuthorizationService authorize;
    
    @Inject
    CommonUtils commonUtils;
    
    @Inject
    protected AuthorizationRunnerService authorizeRunner;

    /**
     * Returns the stored default unless the attribute is flagged as script-driven; any failure in
     * the script path yields null rather than an exception, so callers must accept a missing
     * default.
     */
    public <R> R getDefaultValue(final Attribute attr, IProperties properties)
    {
        if(!attr.isDefaultByScript())
        {
            // Only a fast selection tree presentation over a related class with a parent relation
            // gets its stored default wrapped; every other non-script case falls through to the
            // raw stored value.
            if ("fastSelectionTree".equals(attr.getEditPresentation().getCode()))
            {
                MetaClass relatedMetaClass = metainfoService.
                                getMetaClass((((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass()));
                if (relatedMetaClass.isHasParentRelation())
                {
                    // The stored default is cast unchecked to a list of tree selection changes for
                    // this presentation.
                    @SuppressWarnings({"rawtypes", "unchecked" })
                    ArrayList<FastSelectionDtObjectTreeSelectionChange> selChanges =
                            (ArrayList)attr.getDefaultValue();
                    // Stays empty for a new object or for a context that carries no business
                    // object, so the tree value then refers to no edited object.
                    String editedObjectUuid = "";
                    if (properties instanceof IHasObjectBOContext)
                    {
                        IHasObjectBOContext<?> bo = (IHasObjectBOContext<?>)properties;
                        if (!bo.isNewObject())
                        {
                            editedObjectUuid = ((IUUIDIdentifiable)bo.getObject()).getUUID();
                        }
                    }
                    return (R)new FastSelectionDtObjectTreeValue(selChanges, editedObjectUuid);
                }
            }
            return (R)attr.getDefaultValue();
        }
        Object object = null;
        try
        {
            // Bindings visible to the script: "subject" is the form of the context chosen by
            // wrapObject and "user" is the current employee.
            Map <String, Object> bindings = Maps.newHashMap();
            bindings.put("subject", wrapObject(properties));
            bindings.put("user",springContext.getCurrentEmployee());

            final ScriptInfo scriptInfo = attr.getScriptForDefaultInfo();
            // The script runs with all permissions, so its result does not depend on the current
            // user's rights; the script info is held in a final local for use inside the callable.
            object = authorizeRunner.callWithAllPermission(new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    return service.execute(new Script(attr.getScriptForDefault(), scriptInfo), bindings);
                }
            });

            // The raw script result is converted and validated against the attribute; a validation
            // failure is caught below in the same way as a script error.
            return resolverUtils.resolvAndValidate(new ResolverContext(attr, object));
        }
        catch (Exception e)
        {
            // object is still null here if the script itself threw, so the logged current value
            // separates a failed script from a result that was rejected.
            LOG.warn("Error in calculation or validation default value of attribute '" + attr.getCode()
                    + "' of metaclass '" + attr.getDeclaredMetaClass() + "' current value '" + object + "' error is " +
                    e.getMessage());
            return null;
        }
    }

    /**
     * Chooses the script-facing form of the context: a business-object context becomes a
     * NewValueScriptObject, a template object becomes a TemplateScriptObject built from the
     * template's metaclass, and any other properties are passed to the script unchanged.
     */
    private Object wrapObject(IProperties properties)
    {
        if (properties instanceof IHasObjectBOContext)
        {
            IHasObjectBOContext<?> boContext = (IHasObjectBOContext<?>)properties;
            // Both wrapping branches hand on the context with client properties applied rather
            // than the properties as received.
            IProperties wrapped = wrapObjectWithUpdateClient(properties);
            MetaClass metaClass = metainfoService.getMetaClass(boContext.getObjectFqn());
            return new NewValueScriptObject<>(metaClass, (IHasMetaInfo)boContext.getObject(), wrapped, helper,
                    operationHelper);
        }
        if (properties instanceof TemplateDtoMapper.TemplateFakeObject)
        {
            TemplateDtoMapper.TemplateFakeObject template = (TemplateDtoMapper.TemplateFakeObject)properties;
            IProperties wrapped = wrapObjectWithUpdateClient(properties);
            MetaClass metaClass = metainfoService.getMetaClass(template.getMetaClass());
            return new TemplateScriptObject(metaClass, wrapped, helper, resolverUtils);
        }
        return properties;
    }
    
    /**
     * Builds a MapProperties from the context, lets CommonUtils apply client properties, then
     * fills "author" with the current employee only when no author is present, so an author
     * already set is kept.
     */
    private IProperties wrapObjectWithUpdateClient(IProperties ctx)
    {
        IProperties wrapped = new MapProperties(ctx);
        commonUtils.updateClientProperties(wrapped, ctx);
        if (!wrapped.hasProperty("author"))
        {
            wrapped.setProperty("author", springContext.getCurrentEmployee());            
        }
        return wrapped;
    }
}
