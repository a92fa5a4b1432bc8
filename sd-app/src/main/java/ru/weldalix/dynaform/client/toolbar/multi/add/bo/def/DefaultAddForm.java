/*
 * Builds the class/case selector shown at the top of the generic add form, before the inherited
 * form opens. onOpenForm takes a single-select property from the injected provider and captions it
 * from the "metaClass" attribute of the class behind the action. That class comes from the parent
 * content, or from the current AddPlace when there is none. The selector is filled with the
 * possible classes and added to the form's tool area. Each selection change fires a
 * CaseChangedEvent carrying the chosen fqn or null. The initial value is fired the same way, so
 * listeners see it before super.onOpenForm runs.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.def;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.property.PropertyGridDisplayImpl;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

public class DefaultAddForm extends AddForm
{

    /**
     * Used only when the action has no parent content. The current place is then cast to AddPlace,
     * so in that case the form must be opened from an add place.
     */
    @Inject
    PlaceController                        placeController;

    /**
     * Yields a selector on each get(), and onOpenForm takes one each time the form opens.
     */
    @Inject
    Provider<SingleSelectProperty<MetaClassLite>> selectListProvider;

    @Inject
    public DefaultAddForm(@Assisted Form form,
            @Assisted ActionToolContext context,
            @Assisted MetaClass metaClass,
            @Assisted Collection<MetaClassLite> possibleCases,
            @Assisted Date date,
            @Assisted DtObject template)
    {
        super(form, context, metaClass, possibleCases, date, template);
    }


    @Override
    protected void onOpenForm()
    {
        List<MetaClassLite> possibleClasses = formContext.getPossibleClasses();
        boolean isOnePossibleClass = possibleClasses.size() == 1;
        boolean isCase = metaClass.getFqn().isCase();

        SingleSelectProperty<MetaClassLite> classCaseProperty = selectListProvider.get();
        // An empty option is offered only when the choice is open. With a single possible class,
        // or when the form's own class is already a case, there is nothing to clear. Example: a
        // class fqn with three possible classes gets an empty option, and one possible class gets
        // none.
        classCaseProperty.getValueWidget().setHasEmptyOption(!isOnePossibleClass && !isCase);
        classCaseProperty.setValidationMarker(true);

        // The cast assumes any parent content is an object list; another content type throws
        // ClassCastException.
        ObjectListBase content = (ObjectListBase) context.getParentContent();
        ClassFqn contentClassFqn = null;

        // Без родительского контента класс берется из текущего места
        if(null != content)
        {
            contentClassFqn = content.getFqnOfClass();
        }
        else
        {
            contentClassFqn = ((AddPlace)placeController.getWhere()).getClassFqn();
        }

        // Shadows the metaClass field; the caption comes from the content's class, while the
        // preselection below uses the field.
        MetaClass metaClass = metainfoServiceSync.getMetaClass(contentClassFqn);
        classCaseProperty.setCaption(metaClass.getAttribute("metaClass")
                .getTitle());

        PropertyGridDisplayImpl grid = new PropertyGridDisplayImpl();

        grid.add(classCaseProperty);

        classCaseProperty.getValueWidget().addItems(formContext.getPossibleClasses());

        formPresenter.getDisplay().addToolContent(grid);

        // Focus is requested only after the grid has been added to the display.
        TabOrderHelper.setFocusDeffered(classCaseProperty.getValueWidget(), true);

        // The handler is registered through the presenter, so it is managed with the presenter's
        // other registrations.
        formPresenter.registerHandler(classCaseProperty.getValueWidget().addValueChangeHandler(
                new ValueChangeHandler<MetaClassLite>()
                {
                    @Override
                    public void onValueChange(ValueChangeEvent<MetaClassLite> event)
                    {
                        // A cleared selection still sends a CaseChangedEvent, with a null fqn,
                        // rather than skipping the event.
                        eventBus.fireEvent(new CaseChangedEvent(null != event.getValue()
                                ? event.getValue().getFqn()
                                : null));

                        // Focus is put back on the selector after each change.
                        TabOrderHelper.setFocusDeffered(
                                classCaseProperty.getValueWidget(),
                                true);
                    }
                }));

        // Preselection takes the form's own metaClass field when it is a case, otherwise the sole
        // possible class, otherwise nothing. Example: a non-case class with possible classes [A]
        // preselects A, and with [A, B] the selector starts empty.
        MetaClassLite caseValue = isCase ? this.metaClass : isOnePossibleClass
                ? possibleClasses.get(0) : null;
        // The value is set without firing, then the same value is fired explicitly, so a
        // CaseChangedEvent goes out even when caseValue is null.
        classCaseProperty.setValue(caseValue, false);
        ValueChangeEvent.fire(classCaseProperty.getValueWidget(), caseValue);

        // The inherited opening runs last, after the initial case event has been sent.
        super.onOpenForm();
    }

}
