/*
 * Builds an unsaved template DTO that prefills a form for creating an object of the requested
 * class. executeInTransaction optionally loads an existing object named by the "UUID" context
 * property. It wraps that object, the class and the context into a template fake object, which the
 * mapping service turns into a SimpleDtObject with a random temporary UUID. For the "serviceCall"
 * class, client data is resolved before mapping and client properties are copied onto the DTO
 * afterwards. Comment and file templates get per-attribute permissions, and comments also get a
 * copy permission. Last, metainfo is set and, for "newEntryForm", the parent and computable
 * attributes are filled in.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.componform.ComputableOnFormHelper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.ComputableAttrsHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectTemplateAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * {@link ActionHandler} для {@link GetDtObjectTemplateAction}.
 *
 */
@Component
public class GetDtObjectTemplateActionHandler extends TransactionalActionHandler<GetDtObjectTemplateAction, GetDtObjectResponse>
{
    private static final Logger LOG = Logger.getLogger(GetDtObjectTemplateActionHandler.class);

    /**
     * Classes whose templates get explicit per-attribute read and write permissions in
     * setDefaultPermission; membership is tested with the set's contains on the requested fqn.
     */
    static final Set<ClassFqn> FQNS = ImmutableSet.of(Constants.Comment.FQN, Constants.File.FQN);

    @Inject
    private MappingService mapperService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private AuthorizationService authorizationService;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private ComputableOnFormHelper computableOnFormHelper;
    @Inject
    private ComputableAttrsHelper computableAttrsHelper;

    @Override
    public GetDtObjectResponse executeInTransaction(GetDtObjectTemplateAction action, ExecutionContext context)
            throws DispatchException
    {
        // Times the optional client steps and the mapping; the summary is written at debug level
        // once the permission steps are done.
        StopWatch sw = new StopWatch();
        
        MapProperties contextProperties = new MapProperties(action.getContextProperties().asMap());
        ClassFqn fqn = action.getClassFqn();
        SimpleDtObject dto = new SimpleDtObject();
        // Stays null when the context has no "UUID" key; when the key is present its value must be
        // a String for the cast.
        IUUIDIdentifiable object = !contextProperties.containsKey("UUID") ? null : objectLoaderService.get((String)contextProperties.get("UUID"));
        if ("serviceCall".equals(fqn.getId()))
        {
            sw.start("getClient");
            // Runs before the template object is built from contextProperties; its return value is
            // discarded.
            commonUtils.getClient(contextProperties, false);
            sw.stop();
        }
        // The fake object carries the class, the context and the possibly null loaded object, and
        // it is what the mapper reads from.
        IUUIDIdentifiable templateObject = new TemplateDtoMapper.TemplateFakeObject(fqn, "![template]", contextProperties, object);
        MappingContext mappingContext = new MappingContext(null, true, true, contextProperties);
        sw.start("mapperService.transform(templateObject, dto, mappingContext)");
        mapperService.transform(templateObject, dto, mappingContext);
        sw.stop();
        // Set after mapping, so it replaces any UUID the mapper wrote; each call gets a distinct
        // value such as "tempUuid" followed by a random UUID string.
        dto.setUUID("tempUuid"+UUID.randomUUID().toString());
        if ("serviceCall".equals(fqn.getId()))
        {
            sw.start("commonUtils.updateClientProperties(dto, contextProperties)");
            // Runs after the UUID is assigned and before permissions and computable values are
            // applied.
            commonUtils.updateClientProperties(dto, contextProperties);
            sw.stop();
        }
        
        if (FQNS.contains(fqn))
        {
            // The "source" property is cast to String and is null when absent; it names the object
            // whose rights are checked.
            setDefaultPermission(fqn, dto, (String)contextProperties.getProperty("source"));
            // File templates get only the default permissions; comment templates additionally get
            // the copy permission.
            if (fqn.isSomeClass(Constants.Comment.FQN))
                setCopyPermission(dto, (String)contextProperties.getProperty("source"));
        }

		LOG.debug(sw.prettyPrint());
        dto.setMetainfo(fqn);
        // Runs last, so computations see the mapped DTO with client properties, permissions and
        // metainfo already set.
        calculateComputableValues(dto, contextProperties, action);
        return new GetDtObjectResponse(dto);
    }

    /**
     * авто подстановка значения для приватного комментария  в зависимости от настройки роли -  PrivateCommentAdd
     */
    protected void setDefaultPermission(ClassFqn fqn, SimpleDtObject dto, String sourceUUID)
    {
        // Every attribute of the class gets both read and write permissions set; only the
        // "private" attribute depends on a rights check.
        for(Attribute attr : metainfoService.getMetaClass(fqn).getAttributes())
        {
            // For "private", the source object is loaded and checked for "PrivateCommentAdd"
            // against its own class.
            if("private".equals(attr.getCode()))
            {
                IUUIDIdentifiable byUUID = objectLoaderService.get(sourceUUID);
                boolean hasPrivateCommentPermission =
                        authorizationService.hasPermission(
                                new SimpleAuthorizationContext(byUUID, metainfoService.getClassFqn(byUUID)), "PrivateCommentAdd");
                dto.setReadPermissions(attr.getCode(), hasPrivateCommentPermission, hasPrivateCommentPermission);
                // Writable only when the attribute is system-editable and the permission is held,
                // e.g. editable but no permission gives false.
                dto.setWritePermissions(attr.getCode(), attr.isSystemEditable() && hasPrivateCommentPermission, hasPrivateCommentPermission);
            }
            else
            {
                // Other attributes are always readable and writable exactly when system-editable.
                dto.setReadPermissions(attr.getCode(), true, true);
                dto.setWritePermissions(attr.getCode(), attr.isSystemEditable(), true);
            }
        }
    }

    /**
     * Для формы добавления помещает в объект родителя из контекста и вычисляет значения вычисляемых атрибутов.
     */
    private void calculateComputableValues(SimpleDtObject dto, MapProperties contextProperties, GetDtObjectTemplateAction action)
    {
        // Other forms return the DTO without a parent or computed values.
        if ("newEntryForm".equals(action.getForm()))
        {
            Object parentUuid = contextProperties.getProperty("parent");
            // Skips the parent step when "parent" is missing, null or not a String.
            if (parentUuid instanceof String)
            {
                IUUIDIdentifiable parent = objectLoaderService.load((String)parentUuid);
                DtObject parentDto = new SimpleDtObject();
                // Restricts the parent mapping to metaClass, UUID and title.
                DtoProperties itemProperties = new DtoProperties(null, Lists.newArrayList(new String[] { "metaClass", "UUID", "title" }));
                mapperService.transform(parent, parentDto, itemProperties);
                dto.setProperty("parent", new SimpleTreeDtObject(null, parentDto));
            }
            // On-form computation runs before the computable-attribute computation, both for the
            // same form code and context.
            computableOnFormHelper.calculateValues(dto, "newEntryForm", contextProperties);
            computableAttrsHelper.calculateValues(dto, "newEntryForm", contextProperties);
        }
    }

	/**
	 * Sets one copy permission for a service call source: a mass problem gets
	 * "copyCommentToSlaves", otherwise "copyCommentToMaster", each set to the result of the rights
	 * check on the call and its metaclass. For example, a mass-problem source sets only
	 * "copyCommentToSlaves", and "copyCommentToMaster" stays unset. A source that is null or not a
	 * ServiceCall leaves the DTO untouched.
	 */
	private void setCopyPermission(SimpleDtObject dto, String sourceUUID)
    {
		IUUIDIdentifiable byUUID = objectLoaderService.get(sourceUUID);
		if (byUUID instanceof ServiceCall){
			boolean massProblem = ((ServiceCall)byUUID).isMassProblem();
			String permissionCode = massProblem ? "copyCommentToSlaves" : "copyCommentToMaster";
			boolean hasCopyPermission = authorizationService.hasPermission(byUUID, ((ServiceCall)byUUID).getMetaClass(),
					permissionCode);
			dto.setPermission(permissionCode, hasCopyPermission);
		}
	}

}
