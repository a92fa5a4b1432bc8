/*
 * Groups the injection setup for attribute forms by installing three sub-modules: one for the add
 * form, one for the edit form and one for shared form properties.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.attributes.forms.add.AttributeFormAddGinModule;
import ru.weldalix.metainfoadmin.client.attributes.forms.edit.AttributeFormEditGinModule;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.AttributeFormPropertiesGinModule;

/** 
 * Gin модуль для AttributeForms 
 */
public class AttributeFormsGinModule extends AbstractGinModule
{

    /** @see com.google.gwt.inject.client.AbstractGinModule#configure() */
    @Override
    protected void configure()
    {
        // Registers the add-form bindings, which are parameterised on ObjectFormAdd.
        install(new AttributeFormAddGinModule());
        install(new AttributeFormEditGinModule());
        install(new AttributeFormPropertiesGinModule());
    }

}
