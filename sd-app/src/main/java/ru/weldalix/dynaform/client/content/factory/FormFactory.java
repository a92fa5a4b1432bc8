/*
 * Builds the presenter for a Form content, choosing an inline or a dialog display from the form's
 * inline flag and passing that display to the injected presenter factory.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.dynaform.client.content.DialogFormContentDisplayImpl;
import ru.weldalix.dynaform.client.content.FormContentDisplay;
import ru.weldalix.dynaform.client.content.InlineFormContentDisplayImpl;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Фабрика создания форм.
 */
public class FormFactory extends ContentFactoryBase<Form, DynaContext>
{
    @Inject
    private Provider<DialogFormContentDisplayImpl> dialogFormProvider;
    @Inject
    private Provider<InlineFormContentDisplayImpl> inlineFormProvider;
    @Inject
    private DynaformGinjector.FormContentPresenterFactory formContentPresenterFactory;

    /**
     * @see ru.weldalix.core.client.content.factory.ContentFactoryBase#create(ru.weldalix.metainfo.shared.ui.Content)
     */
    @Override
    protected ContentPresenter<Form, DynaContext> create(Content content)
    {
        // The cast relies on this factory being installed for the Form content class, which
        // ContentFactoriesGinModule does.
        Form form = (Form)content;
        FormContentDisplay display;
        // True selects the inline display; false selects the dialog display.
        if (form.isInline())
        {
            display = inlineFormProvider.get();
        }
        else
        {
            display = dialogFormProvider.get();
        }
        // Only the choice of display depends on the content here; the content itself is not passed
        // to formContentPresenterFactory.
        return formContentPresenterFactory.create(display);
    }
}
