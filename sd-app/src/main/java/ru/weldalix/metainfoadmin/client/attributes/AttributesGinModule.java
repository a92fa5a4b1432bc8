/*
 * Dependency-injection bindings for the attribute screens: it pulls in the attribute form bindings
 * and serves the column injector from a single attributes injector. It also makes select lists use
 * the with-empty option strategy.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.inject.client.AbstractGinModule;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrEmptyOptionStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrWithEmptyStrategy;
import ru.weldalix.metainfoadmin.client.attributes.columns.AttributeListColumnGinjector;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormsGinModule;

public class AttributesGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new AttributeFormsGinModule());
        // One shared injector instance answers every request for the column injector.
        bind(AttributeListColumnGinjector.class).to(AttributesGinjector.class).in(Singleton.class);
        // небольшой хак, чтобы в списке всегда было пусто
        bind(SelectAttrEmptyOptionStrategy.class).to(SelectAttrWithEmptyStrategy.class);
    }

}
