/*
 * Declares the property descriptors for a form that edits an Attribute: build registers one entry
 * per property with a key, a caption, a second identifier, an integer and three flags. The base
 * factory supplies register, and build overrides its hook. Captions come from the two injected
 * message bundles, so both must be injected before build runs.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;

/**
 * The form type F stays open, so one factory serves any ObjectForm subclass that edits attributes.
 */
public class AttributeFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm> extends PropertyParametersDescriptorFactoryImpl<Attribute, F>
{
    /**
     * Supplies the attribute-specific captions; build dereferences it.
     */
    @Inject
    AttributesMessages messages;
    /**
     * Supplies captions shared with other screens, such as title, catalog and value.
     */
    @Inject
    protected CommonMessages cmessages;

    /**
     * The integers passed to register ascend from 0 to 35 with no repeats, 2 excepted. A new entry
     * needs its own integer placed where it should sort among the rest.
     */
    @Override
    protected void build()
    {
        // One of only three entries with an empty caption, alongside useGenerationRule and
        // generationRule, and the only one whose last two flags are false then true.
        register("inherit", "", false, "inherit", 0, false, true);
        register("title", this.cmessages.title(), true, "title",1, true, true);
        register("attrType", this.cmessages.typeOfValue(), true, "attrType",3, true, true);
        register("computable", this.cmessages.computable(), false, "computable", 4, true, true);
        register("composite", this.messages.composite(), false, "composite", 5, false, false);
        register("template", this.messages.template(), true, "template", 6, false, false);
        // Here the second identifier differs from the key (useGenRule). The same holds for
        // generationRule, targetTimer, aggrClasses, aggrAttrs, computableOnForm,
        // computableOnFormScript, showPrs and editPrs, so renaming a key does not rename its
        // second identifier.
        register("useGenerationRule", "", true, "useGenRule", 7, false, false);
        register("generationRule", "", true, "genRule", 8, false, false);

        register("determinable", this.messages.determinableByValueMap(), false, "determinable", 9, true, true);
        register("editable", this.messages.editable(), false, "editable", 10, true, true);
        register("editableInLists", this.messages.editableInLists(), false, "editableInLists", 11, true, true);
        register("required", this.messages.mandatory(), false, "required", 12, true, true);
        register("unique", this.messages.unique(), false, "unique", 13, true, true);

        register("targetClass", this.messages.objectClass(), true, "targetClass", 14, false, false);
        // Reuses the catalog caption also given to suggestCatalog, so the two are told apart only
        // by key.
        register("targetCatalog", this.cmessages.catalog(), true, "targetCatalog",15, false, false);
        register("directLinkTarget", this.messages.directLink(), true, "directLinkTarget", 16, false, false);
        register("targetTimer", this.messages.timerDefinition(), true, "timerDefinition", 17, false, false);
        register("aggrClasses", this.messages.aggregateClasses(), true, "aggregateClasses", 18, false, false);
        register("aggrAttrs", this.messages.aggregatingAttributes(), false, "aggregateAttributes", 19, false, false);
        // The script caption is shared by script, scriptForFiltration and scriptForDefault.
        register("script", this.messages.script(), true, "script", 20, false, false);
        register("determiner", this.messages.ruleToDetermine(), false, "determiner", 21, false, false);

        register("permittedTypes", this.cmessages.classTypes(), true, "permittedTypes", 22, false, false);
        register("filteredByScript", this.messages.filterWhileEditing(), false, "filteredByScript", 23, false, false);
        register("scriptForFiltration", this.messages.script(), true, "scriptForFiltration", 24, false, false);
        // Like description, this entry passes true then false as its last two flags, unlike the
        // matched pairs elsewhere.
        register("computableOnForm", this.messages.computableOnForm(), false, "computeValueOnEdit", 25, true, false);
        register("computableOnFormScript", this.messages.computableOnFormScript(), true, "valueOnEditScript", 26, false, false);

        register("showPrs", this.messages.showPresentation(), true, "showPresentation", 27, true, true);
        register("editPrs", this.messages.editPresentation(), true, "editPresentation", 28, true, true);
        register("suggestCatalog", this.cmessages.catalog(), true, "suggestCatalog",29, false, false);
        register("description", this.messages.description(), false, "description", 30, true, false);
        register("selectSorting", this.messages.selectSorting(), true, "selectSorting", 31, false, false);
        register("defaultValueLabel", this.cmessages.defaultValue(), false, "defaultValueLabel", 32, true, true);
        register("defaultByScript", this.messages.defaultByScript(), false, "defaultByScript", 33, false, false);
        // The default value entries run defaultValueLabel, defaultByScript, defaultValue,
        // scriptForDefault at 32 to 35.
        register("defaultValue", this.cmessages.value(), false, "defaultValue", 34, true, true);
        register("scriptForDefault", this.messages.script(), true, "scriptForDefault", 35, false, false);
    }
}
