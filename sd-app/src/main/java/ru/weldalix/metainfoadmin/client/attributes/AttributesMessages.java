/*
 * Localized strings for the attribute screens, with Russian as the default locale. Each method
 * returns one message. systemAttributes and userAttributes title the two attribute groups, and
 * caseAtributes and classAtributes title the attribute block depending on whether the metaclass is
 * a case.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Russian strings are used when no better locale match exists.
 */
@LocalizableResource.DefaultLocale("ru")
public interface AttributesMessages extends Messages
{
    String addUserAttribute();

    /** Aggregation classes */
    String aggregateClasses();

    /** Aggregated attributes */
    String aggregatingAttributes();

    String attributeParamsChanging();

    /** Case Atributes */
    String caseAtributes();

    String caseProperties();

    /** Class Atributes */
    String classAtributes();

    String classProperties();

    String computableOnForm();

    String computableOnFormScript();

    String composite();

    String defaultByScript();

    String description();

    String determinableByValueMap();

    String directLink();

    String editAttribute();

    String editable();

    String editableInLists();

    String editPresentation();

    String filterWhileEditing();

    String inheritParams();

    String mandatory();

    String objectClass();

    String ruleToDetermine();

    String script();

    String selectSorting();

    String showPresentation();

    /**
     * Title of the group holding hardcoded attributes.
     */
    String systemAttributes();

    String template();

    String timerDefinition();

    String unique();

    String useSystemParams();
    
    /**
     * Title of the group holding non-hardcoded attributes.
     */
    String userAttributes();

}
