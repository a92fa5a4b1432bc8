/*
 * Records audit log entries for administrative changes to metaclasses: attributes, attribute
 * groups, the metaclass itself, UI forms, workflow state actions and conditions, attribute search,
 * reindexing, the access matrix and responsible transfer. Most methods pass a category code
 * followed by titles and FQNs to the inherited createAndSave. Edit methods rebuild a MapProperties
 * snapshot with getAttributeInfo, getAttributeGroupInfo or getMetaClassInfo, compare it with the
 * caller's earlier snapshot through getChanges, and append the resulting text. The snapshot
 * builders resolve attribute codes and class FQNs to titles through metaInfoService, so the logged
 * values are readable names rather than codes.
 */
package ru.weldalix.admin.server.log.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;

/**
 * Имплементация сервиса для логирования действий с классом
 */
@Component
public class MetaClassLogServiceImpl extends AdminLogServiceBase implements MetaClassLogService
{
    /**
     * Код типа действия в логе
     */
    private static final String ACTION_TYPE_CODE = "metaClassLog.actionType";

    /**
     * Категории изменений пользовательского интерфейса к детальному логируемому параметру
     */
    protected static final Map<String, String> UI_CATEGORIES = ImmutableMap.of(
            "__window__", "windowEdit",
            "newEntryForm", "newEntryFormEdit",
            "editForm", "editFormEdit");

    /**
     * Only attributeGroupEdit is registered as a category that takes an action code. Its calls
     * pass add, delete or edit as the second argument, while every other category here is followed
     * directly by titles.
     */
    public MetaClassLogServiceImpl()
    {
        categoriesWithActions.add("attributeGroupEdit");
    }

    @Override
    public void attributeAdd(MetaClass metaClass, Attribute createdAttribute)
    {
        // Arguments go in the order metaclass title, metaclass FQN, attribute title, attribute
        // code. The delete, edit and search methods keep the same order, with edit appending the
        // changes.
        createAndSave("attributeAdd", metaClass.getTitle(), metaClass.getFqn(), createdAttribute.getTitle(), createdAttribute.getCode());

    }

    @Override
    public void attributeDelete(MetaClass metaClass, Attribute deletedAttribute)
    {
        createAndSave("attributeDelete", metaClass.getTitle(), metaClass.getFqn(), deletedAttribute.getTitle(), deletedAttribute.getCode());
    }

    @Override
    public void attributeEdit(MetaClass metaClass, Attribute editedAttribute, MapProperties oldProperties)
    {
        // oldProperties is expected to come from getAttributeInfo before the edit, so both
        // snapshots carry the same keys. The exception is attribute.permittedTypeFqn, which exists
        // only for link type codes.
        MapProperties newProperties = getAttributeInfo(editedAttribute);

        String changes = getChanges(oldProperties, newProperties);
        createAndSave("attributeEdit", metaClass.getTitle(), metaClass.getFqn(), editedAttribute.getTitle(), editedAttribute.getCode(), changes);
    }

    @Override
    public void attributeGroupAdd(MetaClass metaClass, AttributeGroup attributeGroup)
    {
        // Add and delete log only the group title; no snapshot is built.
        createAndSave("attributeGroupEdit", "add", metaClass.getTitle(), metaClass.getFqn(), attributeGroup.getTitle());
    }

    @Override
    public void attributeGroupDelete(MetaClass metaClass, AttributeGroup attributeGroup)
    {
        createAndSave("attributeGroupEdit", "delete", metaClass.getTitle(), metaClass.getFqn(), attributeGroup.getTitle());
    }

    @Override
    public void attributeGroupEdit(MetaClass metaClass, AttributeGroupDeclarationImpl editedAttributeGroup, MapProperties oldProperties)
    {
        // oldProperties should come from getAttributeGroupInfo, so both sides hold the same joined
        // title lists.
        MapProperties newProperties = getAttributeGroupInfo(editedAttributeGroup);

        String changes = getChanges(oldProperties, newProperties);
        createAndSave("attributeGroupEdit", "edit", metaClass.getTitle(), metaClass.getFqn(), editedAttributeGroup.getTitle(), changes);
    }

    @Override
    public void editAttributeSearch(MetaClass metaClass, Attribute searchableAttribute)
    {
        createAndSave("editAttributeSearch", metaClass.getTitle(), metaClass.getFqn(), searchableAttribute.getTitle(), searchableAttribute.getCode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MapProperties getAttributeGroupInfo(AttributeGroupDeclarationImpl attributeGroup)
    {
        MapProperties properties = new MapProperties();
        properties.put("attributeGroup.title", attributeGroup.getTitle());

        List<String> attributesTitle = Lists.newArrayList();
        // Every code is resolved under the group's own metaclass FQN. For example, codes [state,
        // author] whose attributes are titled State and Author are joined into "State, Author".
        ClassFqn attributeFqn = attributeGroup.getMetaClass().getFqn();
        for (String attrCode : attributeGroup.getAttributeCodes())
        {
            attributesTitle.add(metaInfoService.getAttribute(new AttributeFqn(attributeFqn, attrCode)).getTitle());
        }
        properties.put("attributeGroup.attributes", Joiner.on(", ").join(attributesTitle));

        // The list is reused, so clearing it keeps the order value from starting with the titles
        // already joined above.
        attributesTitle.clear();

        // Membership and order are logged separately, so reordering the attributes alone changes
        // only attributeGroup.attributesOrder.
        for (String attrCode : attributeGroup.getAttributesOrder())
        {
            attributesTitle.add(metaInfoService.getAttribute(new AttributeFqn(attributeFqn, attrCode)).getTitle());
        }
        properties.put("attributeGroup.attributesOrder", Joiner.on(", ").join(attributesTitle));

        return properties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MapProperties getAttributeInfo(Attribute attribute)
    {
        MapProperties properties = new MapProperties();
        properties.put("attribute.title", attribute.getTitle());
        properties.put("attribute.isEditable", attribute.isEditable());
        properties.put("attribute.isRequired", attribute.isRequired());
        properties.put("attribute.isUnique", attribute.isUnique());
        properties.put("attribute.isDeterminable", attribute.isDeterminable());
        properties.put("attribute.determiner", attribute.getDeterminer());
        properties.put("attribute.isComputable", attribute.isComputable());
        properties.put("attribute.script", attribute.getScript());
        properties.put("attribute.isFilteredByScript", attribute.isFilteredByScript());
        properties.put("attribute.scriptForFiltration", attribute.getScriptForFiltration());
        // The view and edit presentations must be non-null, since their codes are read directly.
        properties.put("attribute.viewPresentationCode", attribute.getViewPresentation().getCode());
        properties.put("attribute.editPresentationCode", attribute.getEditPresentation().getCode());
        properties.put("attribute.isDefaultByScript", attribute.isDefaultByScript());
        // The default value is passed through getFormatedObject and is not stored as is.
        Object defaultValue = getFormatedObject(attribute.getDefaultValue());
        properties.put("attribute.defaultValue", defaultValue);
        properties.put("attribute.scriptForDefault", attribute.getScriptForDefault());
        properties.put("attribute.generationRule", attribute.getGenerationRule());

        String typeCode = attribute.getType().getCode();
        // Permitted types are recorded only for the three link type codes. Attributes of any other
        // type get no attribute.permittedTypeFqn key at all.
        if ("boLinks".equals(typeCode) || "object".equals(typeCode) || "backBOLinks".equals(typeCode))
        {
            Set<ClassFqn> permittedTypes = attribute.getType().getPermittedTypes();
            List<String> permittedTypesTitle = Lists.newArrayList();
            for (ClassFqn type : permittedTypes)
            {
                // The NOONE marker has no metaclass to look up, so a localized message stands in
                // for its title.
                if (Constants.NOONE.equals(type))
                {
                    permittedTypesTitle.add(messages.getMessage("attribute.noOne"));
                    continue;
                }

                permittedTypesTitle.add(metaInfoService.getMetaClass(type).getTitle());
            }
            // Titles are joined in the set's iteration order. For example, a set holding NOONE and
            // one class yields the message text, a comma and the class title, in whatever order
            // the set returns them.
            properties.put("attribute.permittedTypeFqn", Joiner.on(", ").join(permittedTypesTitle));
        }

        return properties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MapProperties getMetaClassInfo(MetaClass metaClass)
    {
        MapProperties properties = new MapProperties();
        properties.put("metaClass.title", metaClass.getTitle());
        properties.put("metaClass.description", metaClass.getDescription());
        // Stored as a boolean: true only for status REMOVED, and false for any other status.
        properties.put("metaClass.removed", metaClass.getStatus() == MetaClassLite.Status.REMOVED);

        // The three default settings are read from the metaclass properties with null as the
        // fallback, then formatted the same way as attribute default values.
        Object service = getFormatedObject(metaClass.getProperties().getProperty("defaultClientService", null));
        properties.put("metaClass.defaultService", service);

        Object agreement = getFormatedObject(metaClass.getProperties().getProperty("defaultClientAgreement", null));
        properties.put("metaClass.defaultAgreement", agreement);

        Object scCase = getFormatedObject(metaClass.getProperties().getProperty("defaultServiceCallClassFqn", null));
        properties.put("metaClass.defaultCase", scCase);

        return properties;
    }

    @Override
    public void metaClassAdd(MetaClass metaClass)
    {
        createAndSave("metaClassAdd", metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void metaClassCopy(MetaClass fromMetaClass, MetaClass toMetaClass)
    {
        // The source class title and FQN come before those of the target.
        createAndSave("metaClassCopy", fromMetaClass.getTitle(), fromMetaClass.getFqn(), toMetaClass.getTitle(), toMetaClass.getFqn());
    }

    @Override
    public void metaClassDelete(MetaClass metaClass)
    {
        createAndSave("metaClassDelete", metaClass.getTitle(), metaClass.getFqn());

    }

    @Override
    public void metaClassEdit(MetaClass metaClass, MapProperties oldProperties)
    {
        MapProperties newProperties = getMetaClassInfo(metaClass);

        String changes = getChanges(oldProperties, newProperties);
        createAndSave("metaClassEdit", metaClass.getTitle(), metaClass.getFqn(), changes);
    }

    @Override
    public void reindex(MetaClass metaClass)
    {
        createAndSave("reindex", metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void responsibleTransferEdit(MetaClass metaClass)
    {
        createAndSave("responsibleTransferEdit", metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void saveUI(MetaClass metaClass, String uiCode)
    {
        // uiCode should be one of __window__, newEntryForm or editForm. Any other code yields a
        // null category, which is passed to createAndSave unchanged.
        String category = UI_CATEGORIES.get(uiCode);
        createAndSave(category, metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateActionAdd(WfActionCondition wfAction, State state, MetaClass metaClass)
    {
        // isPre picks the pre or post variant of the category. The arguments then follow the order
        // action title, state title, state code, metaclass title, metaclass FQN, which the
        // condition methods below also use.
        String categories = wfAction.isPre() ? "preStateActionAdd" : "postStateActionAdd";
        createAndSave(categories, wfAction.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateActionDelete(WfActionCondition wfAction, State state, MetaClass metaClass)
    {
        String categories = wfAction.isPre() ? "preStateActionDelete" : "postStateActionDelete";
        createAndSave(categories, wfAction.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateActionEdit(WfActionCondition wfAction, State state, MetaClass metaClass)
    {
        String categories = wfAction.isPre() ? "preStateActionEdit" : "postStateActionEdit";
        createAndSave(categories, wfAction.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateConditionAdd(Condition condition, State state, MetaClass metaClass)
    {
        // The same pre/post choice as for state actions, applied to conditions.
        String categories = condition.isPre() ? "preStateConditionAdd" : "postStateConditionAdd";

        createAndSave(categories, condition.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateConditionDelete(Condition condition, State state, MetaClass metaClass)
    {
        String categories = condition.isPre() ? "preStateConditionDelete" : "postStateConditionDelete";

        createAndSave(categories, condition.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void stateConditionEdit(Condition condition, State state, MetaClass metaClass)
    {
        String categories = condition.isPre() ? "preStateConditionEdit" : "postStateConditionEdit";

        createAndSave(categories, condition.getTitle(), state.getTitle(), state.getCode(), metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void updateAccessMatrix(MetaClass metaClass)
    {
        // Only the metaclass is identified; no snapshot of the access matrix is logged.
        createAndSave("updateAccessMatrix", metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    public void workflowEdit(MetaClass metaClass)
    {
        createAndSave("workflowEdit", metaClass.getTitle(), metaClass.getFqn());
    }

    @Override
    protected String getActionTypeCode(String category)
    {
        // The category is ignored; every entry gets metaClassLog.actionType.
        return ACTION_TYPE_CODE;
    }

}
