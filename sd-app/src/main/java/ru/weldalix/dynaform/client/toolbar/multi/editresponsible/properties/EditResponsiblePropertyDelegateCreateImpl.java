/*
 * Builds the responsible editor when several objects are edited at once. createWidget reads the
 * selected objects from the context value "objects" and asks the metainfo service for the
 * metaclasses of their class FQNs. It then creates the property through EditAttrPropertyCreator,
 * using the edit presentation that all those metaclasses share or a list-edit fallback. The
 * finished property is prefilled only if every object has the same responsible, then passed to the
 * caller and focused.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateCreate;
import ru.weldalix.core.shared.FqnExtractorFunction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.content.EditAttrPropertyCreator;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class EditResponsiblePropertyDelegateCreateImpl implements PropertyDelegateCreate<DtObject, HasValueOrThrow<DtObject>>
{
    @Inject
    private MetainfoServiceAsync  service;
    @Inject
    private EditAttrPropertyCreator propertyCreator;

    @SuppressWarnings("unchecked")
    @Override
    public void createWidget(final PropertyContainerContext context, final AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        // The set must be non-empty, because createProperty takes its first element as the
        // presentation subject.
        final Set<DtObject> objects = (Set<DtObject>)context.getContextValues().getProperty("objects");
        final Set<Object> currentValues = getCurrentValues(objects);
        createProperty(context, new BasicCallback<HasProperties.Property<Object>>()
        {
            @Override
            protected void handleSuccess(HasProperties.Property<Object> property)
            {
                // Prefill only when all objects agree: responsibles A, A, A give a one-element
                // set, so A is shown; A, B leave the field empty. All-null values also give size 1
                // and set null.
                if(currentValues.size() == 1)
                {
                    property.setValue(objects.iterator().next().<Object>getProperty("responsible"));
                    // The context is updated as well, so the form's stored value matches what the
                    // widget shows.
                    context.setProperty("responsible", property.getValue());
                }
                
                @SuppressWarnings("unchecked")
                HasValueOrThrow<DtObject> widget = (HasValueOrThrow<DtObject>)property.getValueWidget();
                callback.onSuccess(widget);

                // Fired after the caller has received the widget, so the new field joins the tab
                // order before focus is set 200 ms later.
                context.getEventBus().fireEvent(new UpdateTabOrderEvent(false));
                TabOrderHelper.setFocusDeffered(property.getValueWidget(), true, 200);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void createProperty(final PropertyContainerContext context, final AsyncCallback<HasProperties.Property<Object>> callback)
    {
        final Set<DtObject> objects = (Set<DtObject>)context.getContextValues().getProperty("objects");
        // Several objects of one class yield repeated FQNs here; the service receives the
        // collection as is.
        final Collection<ClassFqn> fqns = Collections2.transform(objects, FqnExtractorFunction.FQN_EXTRACTOR);
        service.getFullMetaInfo(fqns, new BasicCallback<List<MetaClass>>()
        {

            @Override
            protected void handleSuccess(List<MetaClass> metaClasses)
            {
                final DtObject dto = objects.iterator().next();
                // The attribute and its type are taken from the first returned metaclass only, and
                // the first object serves as the presentation subject.
                final Attribute attribute = metaClasses.get(0).getAttribute("responsible");
                String presentation = getEditPresentation(metaClasses);

                PresentationContext prsContext = new PresentationContext(attribute, attribute.getType(), dto)
                        .setPresentation(attribute.getEditPresentation())
                        .setEditPresentationCode(presentation);
                // The whole selection is handed on so the created widget can work with every
                // edited object, not just the first.
                prsContext.setProperty("objects", objects);
                propertyCreator.createPropertySimple(prsContext, callback);
            }
        });
    }
    
    private Set<Object> getCurrentValues(final Set<DtObject> objects)
    {
        // A hash set collapses equal responsibles, so its size tells whether the selection agrees
        // on one value.
        final Set<Object> values = Sets.newHashSet();
        for(DtObject dto : objects)
        {
            values.add(dto.<Object>getProperty("responsible"));
        }
        return values;
    }
    
    
    /**
     * Если представления редактирования атрибута ответственного во всех метаклассах одинаковые,
     * то используем его, иначе используем стандартный вывод для нескольких значений.
     */
    private String getEditPresentation(final List<MetaClass> metaClasses)
    {
        final Set<String> presentations = Sets.newHashSet();
        for(MetaClass metaClass : metaClasses)
        {
            // Each metaclass must define a responsible attribute with an edit presentation.
            // Example: codes X and X give X; X and Y give the list fallback.
            presentations.add(metaClass.getAttribute("responsible").getEditPresentation().getCode());
        }
        return presentations.size() == 1 
                ? presentations.iterator().next() 
                : "responsibleListEdit";
    }
}
