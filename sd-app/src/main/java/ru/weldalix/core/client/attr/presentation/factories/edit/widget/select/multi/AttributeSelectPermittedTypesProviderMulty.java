/*
 * Asks the async metainfo service which of the candidate class types an attribute permits, for a
 * multi-value select.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectPermittedTypesProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeSelectPermittedTypesProviderMulty implements AttributeSelectPermittedTypesProvider<Collection<DtObject>>
{

    @Inject
    private MetainfoServiceAsync metainfoService;

    @Override
    public void get(Attribute attr, Collection<ClassFqn> types, AsyncCallback<Collection<ClassFqn>> callback) {
        // The caller's callback goes straight to the service, so both the result and any failure
        // reach it asynchronously. The service sees the attribute only through its code.
        metainfoService.getPermittedTypesFqn(types, attr.getCode(), callback);
    }
}
