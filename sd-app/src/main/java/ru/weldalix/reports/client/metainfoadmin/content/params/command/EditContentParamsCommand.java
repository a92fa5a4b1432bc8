/*
 * Defines an edit command over a report context that shows the edit icon and the "edit" image code
 * and hands a parameter form presenter to its base class. Executing it only completes the callback
 * with no value.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.metainfoadmin.content.params.form.EditContentParamsFormPresenter;

/**
 * Команда редактирования параметров дашборда/отчета на уровне виджета
 *
 */
public class EditContentParamsCommand extends PresenterCommandImpl<ReportContext, Void, Void>
{
    @Inject
    Provider<EditContentParamsFormPresenter> formPresenterProvider;
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    Processor validation;
    @Inject
    ReportsServiceAsync reportsService;

    /**
     * The command parameter arrives through assisted injection, so a factory passes it in while
     * the injector fills the fields.
     */
    @Inject
    public EditContentParamsCommand(@Assisted CommandParam<ReportContext, Void> commandParam)
    {
        super(commandParam);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExecute(Void source, CallbackDecorator<ReportContext, Void> callback)
    {
        // Completes the callback at once with null, as the result type is Void; no other work is
        // done here.
        callback.onSuccess(null);   
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<ReportContext, Void> getPresenter(ReportContext value)
    {
        // The cast matches the form presenter's own declaration, which implements
        // CallbackPresenter<ReportContext, Void>.
        return (CallbackPresenter<ReportContext, Void>)formPresenterProvider.get();
    }
}
