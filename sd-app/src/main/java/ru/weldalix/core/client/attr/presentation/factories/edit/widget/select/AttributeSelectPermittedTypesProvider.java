/*
 * Contract for asynchronously working out which class types a select attribute may hold, given the
 * attribute and a starting collection of permitted types.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Проверяет определенность типов у вычисляемого атрибута
 *
 */
public interface AttributeSelectPermittedTypesProvider<T>
{
    /**
     * The resulting types are delivered through the callback instead of being returned.
     */
    void get(Attribute attribute, Collection<ClassFqn> permittedTypes, AsyncCallback<Collection<ClassFqn>> callback);
}
