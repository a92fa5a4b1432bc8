/*
 * Shows the admin-UI content that picks a metaclass case for the current metainfo. When bound, it
 * sets the caption and help text and asks the metainfo service for the classes that match the case
 * filter of the current fqn. The answer limits which fqns the edit widget of the "metaClass"
 * attribute accepts. That widget is then built asynchronously and added to the grid display as a
 * labelled property. Refresh events and the end of the class request both call refreshDisplay,
 * which shows or hides the move and delete command icons.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.commands.RefreshSelectCaseContentEvent;
import ru.weldalix.metainfoadmin.client.common.content.commands.RefreshSelectCaseContentHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Контент выбора мета-класса
 * 
 */
@SuppressWarnings("rawtypes")
public class SelectCaseContentPresenter extends AbstractFlowContentPresenter<PropertyGridFlowContentDisplay, SelectCase, UIContext>
    implements RefreshSelectCaseContentHandler
{
    /**
     * These fields are filled by field injection after the constructor runs, so only onBind and
     * later code use them.
     */
    @Inject CommonMessages messages;
    @Inject PresentationFactories prsFactories;
    @Inject PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject MetainfoServiceAsync metainfoService;
    @Inject MetainfoServiceSync metainfoServiceSync;

    @Inject
    public SelectCaseContentPresenter(PropertyGridFlowContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SelectCase");
    }

    @Override
    public void onRefreshSelectCaseContentHandler(RefreshSelectCaseContentEvent event)
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // The move icon is shown only when uiNotInherit holds for the current context.
        commandImages.get("moveTabContent").setVisible(commonUtils.uiNotInherit(getContext()));
        // Delete also needs more than one SelectCase content in the root; with exactly one (size
        // 1) the icon stays hidden even in a non-inherited UI.
        commandImages.get("deleteContent")
                .setVisible(commonUtils.uiNotInherit(getContext()) && SelectCase.getSelectCaseContents(context.getRootContent()).size() > 1);
    }

    @Override
    protected boolean isEditable()
    {
        // Always false, so this content offers no edit mode, and refreshEditable below has nothing
        // to do.
        return false;
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The handler goes on the context's event bus, not the constructor's eventBus, so only
        // RefreshSelectCaseContentEvents fired there trigger refreshDisplay.
        registerHandler(context.getEventBus().addHandler(RefreshSelectCaseContentEvent.getType(), this));
        getDisplay().setCaption(messages.selectCase());
        // The caption text is set but hidden; the same message is reused as the help text.
        getDisplay().setCaptionVisible(false);
        getDisplay().setHelpText(messages.selectCase());
        metainfoService.getMetaClasses(MetaClassFilters.caseOf(context.getMetainfo().getFqn()), new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                // The widget edits the current metainfo's "metaClass" attribute, and its
                // presentation context carries the allowed type list.
                Attribute caseAttr = context.getMetainfo().getAttribute("metaClass");
                PresentationContext presentationContext = new PresentationContext(caseAttr);
                // Lists.transform gives a lazy view that maps each returned MetaClassLite to its
                // fqn, so only the classes from the filtered request can be chosen.
                presentationContext.setPermittedTypeFqns(Lists.transform(value, MetaClassLite.FQN_EXTRACTOR));
                // The factory is looked up by the code of the attribute's edit presentation and
                // cast unchecked to work with DtObject values.
                @SuppressWarnings("unchecked")
                PresentationFactoryEdit<DtObject, ?> editPrsFactory = prsFactories.getEditPresentationFactory(caseAttr
                        .getEditPresentation().getCode());
                // The widget arrives through a second callback, so the property is added only
                // after both async steps succeed.
                editPrsFactory.createWidget(presentationContext, new BasicCallback<HasValueOrThrow<DtObject>>()
                {
                    @Override
                    protected void handleSuccess(HasValueOrThrow<DtObject> widget)
                    {
                        HasProperties.Property<DtObject> property = propertyCreator.create(messages.metaCase(), widget);
                        property.setValidationMarker(true);
                        // The current class is preselected only when its fqn is itself a case;
                        // otherwise the property starts empty.
                        if (context.getMetainfo().getFqn().isCase())
                            property.setValue(new SimpleDtObject(context.getMetainfo().getFqn().asString(), context.getMetainfo().getTitle(), context.getMetainfo()
                                    .getFqn()));
                        getDisplay().add(property);
                    }
                });
                // Runs right after the widget is requested, not after it is added, so icon
                // visibility does not wait for the property.
                refreshDisplay();
            }
        });
    }

    @Override
    protected void refreshEditable()
    {

    }

}
