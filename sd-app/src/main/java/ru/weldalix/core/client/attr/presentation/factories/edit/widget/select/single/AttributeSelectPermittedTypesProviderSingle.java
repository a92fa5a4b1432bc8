/*
 * Fetches the permitted class types of an object attribute by delegating directly to the metainfo
 * service.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectPermittedTypesProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Заполняет допустимые типы атрибута с типом объекта.
 */
public class AttributeSelectPermittedTypesProviderSingle implements 
        AttributeSelectPermittedTypesProvider<DtObject>
{    
    @Inject
    private MetainfoServiceAsync metainfoService;
    
    @Override
    public void get(Attribute attr, Collection<ClassFqn> types, 
            final AsyncCallback<Collection<ClassFqn>> callback)
    {
        // The caller's callback goes to the service unchanged, so both the fetched types and any
        // failure reach the caller directly. Nothing is returned synchronously.
        metainfoService.getPermittedTypesFqn(attr, callback);
    }
}
