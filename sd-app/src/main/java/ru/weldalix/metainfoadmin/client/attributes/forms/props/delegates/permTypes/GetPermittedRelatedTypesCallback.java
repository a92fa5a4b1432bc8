/*
 * Handles the reply to a two-action batch that loads data for the permitted related types
 * property. Result 0 must be the list of descendant metaclasses and result 1 the saved permitted
 * types. The saved types are turned into DtObjects and, unless the selection is the "deselect all"
 * marker, narrowed to those whose metaclass is among the descendants. The outcome is stored in the
 * context under "permittedTypes" and true is reported to the wrapped callback. Instances come from
 * the assisted-inject factory, which supplies the context and callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Общая реализация только для обработки batch запроса
 * <ol>
 * <li>Коллбэк для ответа со списком наследников класса метаинформации</li>
 * <li>Коллбэк для ответа с сохранённым списком выбранных объектов</li>
 * </ol>
 * 
 *
 */
public class GetPermittedRelatedTypesCallback extends BasicCallback<BatchResult>
{
    /**
     * Фильтр объектов по вхождению их fqn в заданную коллекцию fqn классов.
     * 
     *
     */
    private static class DtObjectFqnFilter implements Predicate<DtObject>
    {
        /**
         * FQNs to test against; membership is checked with contains, so the cost of each test
         * depends on the collection passed in, here a transformed view.
         */
        private final Collection<ClassFqn> fqns;
        
        public DtObjectFqnFilter(Collection<ClassFqn> fqns)
        {
            this.fqns = fqns;
        }
        
        @Override
        public boolean apply(DtObject input)
        {
            // An object passes when the FQN returned by its getMetainfo is contained in the
            // collection.
            return fqns.contains(input.getMetainfo());
        }
    }
    
    /**
     * Marker DtObject that stands for "no type selected"; it is injected by name and detected with
     * contains in handleSuccess.
     */
    @Inject
    @Named("deselectAll")
    DtObject DESELECT_ALL;
    
    private final PropertyContainerContext context;
    private final AsyncCallback<Boolean> callback;
    
    @Inject
    public GetPermittedRelatedTypesCallback(@Assisted PropertyContainerContext context,
            @Assisted AsyncCallback<Boolean> callback)
    {
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    protected void handleSuccess(BatchResult response)
    {
        // The batch builders put the descendants request first and the permitted types request
        // second; reading the results in another order would mismatch the expected response types.
        GetMetaClassesLiteResponse metaClassesResponse = response.getResult(0,
            GetMetaClassesLiteResponse.class);
        GetPermittedRelatedTypesResponse permittedTypesResponse = response.getResult(1,
            GetPermittedRelatedTypesResponse.class);
        
        // Example: saved types A, B and C, where only A and B are descendants, yield A and B. A
        // reply with no type selected yields just the marker, which skips the filter.
        Collection<DtObject> initialValue = getInitialValue(permittedTypesResponse);
        // Если типы выбраны, оставляем только те, что входят в список наследников
        if(!initialValue.contains(DESELECT_ALL))
        {
            // Guava transform and filter return views, so the FQN extraction and filtering run
            // whenever the stored collection is iterated later.
            Collection<ClassFqn> descendantFqns =
                    Collections2.transform(metaClassesResponse.get(),
                        MetaClassLite.FQN_EXTRACTOR);
            Collection<DtObject> initialValuesDescendants =
                    Collections2.filter(initialValue,
                        new DtObjectFqnFilter(descendantFqns));
            initialValue = initialValuesDescendants;
        }
        // The property is set before the callback fires, so the caller already sees the new value
        // when notified.
        context.setProperty("permittedTypes", initialValue);
        callback.onSuccess(true);
    }
    
    /**
     * Возвращает исходный список выбранных типов по ответу сервера
     * 
     */
    private Collection<DtObject> getInitialValue(GetPermittedRelatedTypesResponse response)
    {
        // An empty selection is represented as a one-element list holding the marker rather than
        // as an empty collection, which lets handleSuccess recognize it and skip filtering.
        if(response.isNoOneSelected())
        {
            return Lists.newArrayList(DESELECT_ALL);
        }
        return Collections2.transform(response.getPermittedTypes(), DtObject.CREATE_FROM_METACLASSLITE);
    }
}
