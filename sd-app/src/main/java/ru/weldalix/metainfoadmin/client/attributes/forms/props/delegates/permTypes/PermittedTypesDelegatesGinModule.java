/*
 * Gin module that wires the refresh delegates for the permitted types property. For both the add
 * and the edit attribute forms, it binds the unannotated delegate interface to the selector. It
 * binds the "backLink" and "directLink" named variants to concrete implementations, which the
 * selector receives by injection and chooses between at run time. All delegate bindings are
 * singletons. It also installs the assisted-inject factory that creates the batch callbacks.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

/**
 * Делегаты свойства "Типы объектов целевого ссылочного типа"
 * 
 *
 */
public class PermittedTypesDelegatesGinModule extends AbstractGinModule
{
    /**
     * Константы находящиеся кастомными кодами для различения разных вариантов создания делегата.
     * 
     *
     */
    public interface PermittedTypeRefreshDelegateCode
    {
        /**
         * Код для атрибута с типом backBOLinks
         */
        String BACK_LINK = "backLink";
        
        /**
         * Код для атрибута с типом object или boLinks
         */
        String DIRECT_LINK = "directLink";
    }
    
    @Override
    protected void configure()
    {
        // Add and edit forms need separate bindings because the delegate interface is generic in
        // the form type, and each parameterization is a distinct injection key.
        bindAddAttributeForm();
        bindEditAttributeForm();
        
        // The anonymous TypeLiteral subclass keeps the full generic type
        // AsyncCallback<BatchResult>, which is the factory's return type, so calls to create
        // produce GetPermittedRelatedTypesCallback instances.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<AsyncCallback<BatchResult>>()
        {}, GetPermittedRelatedTypesCallback.class).build(
            GetPermittedRelatedTypesCallbackFactory.class));
    }
    
    private void bindAddAttributeForm()
    {
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormAdd>>()
        {}).to(new TypeLiteral<PermittedTypesRefreshDelegateSelectorImpl<ObjectFormAdd>>()
        {}).in(Singleton.class);
        // The names given here must equal the @Named values on the selector's fields; the
        // constants hold the same strings "backLink" and "directLink".
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormAdd>>()
        {}).annotatedWith(Names.named(PermittedTypeRefreshDelegateCode.BACK_LINK)).to(
            new TypeLiteral<PermittedTypesRefreshDelegateBackLinkImpl<ObjectFormAdd>>()
            {}).in(Singleton.class);
        // The direct-link delegate differs per form: the add form only preselects the property's
        // class, while the edit form loads the saved types from the server.
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormAdd>>()
        {}).annotatedWith(Names.named(PermittedTypeRefreshDelegateCode.DIRECT_LINK)).to(
            PermittedTypesRefreshDelegateDirectLinkAddImpl.class).in(Singleton.class);
    }
    
    private void bindEditAttributeForm()
    {
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormEdit>>()
        {}).to(new TypeLiteral<PermittedTypesRefreshDelegateSelectorImpl<ObjectFormEdit>>()
        {}).in(Singleton.class);
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormEdit>>()
        {}).annotatedWith(Names.named(PermittedTypeRefreshDelegateCode.BACK_LINK)).to(
            new TypeLiteral<PermittedTypesRefreshDelegateBackLinkImpl<ObjectFormEdit>>()
            {}).in(Singleton.class);
        bind(new TypeLiteral<PermittedTypesRefreshDelegate<ObjectFormEdit>>()
        {}).annotatedWith(Names.named(PermittedTypeRefreshDelegateCode.DIRECT_LINK)).to(
            PermittedTypesRefreshDelegateDirectLinkEditImpl.class).in(Singleton.class);
    }
    
}
