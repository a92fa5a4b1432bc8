/*
 * Declares the top-level GIN injector built from DynaformGinModule; by extending four injector
 * interfaces it lets one generated injector satisfy each of them, and it adds accessors for the
 * metainfo service and utilities. The nested factory interfaces are the assisted-injection entry
 * points that DynaformGinModule builds with GinFactoryModuleBuilder: each create call returns a
 * new presenter with its argument passed in as an assisted parameter.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.inject.client.GinModules;

import javax.annotation.Nullable;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.dynaform.client.attributes.AttributesGinjector;
import ru.weldalix.dynaform.client.content.FormContentDisplay;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.content.ISelectContactsPartPresenter;
import ru.weldalix.dynaform.client.content.ISelectContactsPartPresenterExtended;
import ru.weldalix.dynaform.client.content.ISelectContactsSimple;
import ru.weldalix.fts.client.FtsGinjector;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.reports.client.dynaform.template.commands.ReportTemplateCommandsGinjector;

@GinModules(
        {DynaformGinModule.class})
public interface DynaformGinjector
        extends CoreGinjector, AttributesGinjector, FtsGinjector, ReportTemplateCommandsGinjector
{
    MetainfoServiceAsync getMetainfoServiceAsync();

    MetainfoUtils metainfoUtils();

    public interface SelectContactsFormPartSimpleFactory
    {
        ISelectContactsPartPresenter<ISelectContactsSimple> create(Content content);
    }

    public interface SelectContactsFormPartExtendedFactory
    {
        /**
         * Callers may pass null content to this factory.
         */
        ISelectContactsPartPresenterExtended create(@Nullable Content content);
    }

    public interface FormContentPresenterFactory
    {
        FormContentPresenter create(FormContentDisplay display);
    }

    public interface BreadCrumbPresenterFactory
    {
        /**
         * DynaformGinModule binds this factory with BreadCrumbPresenter itself as the
         * implementation.
         */
        BreadCrumbPresenter create(NavigationLineWidget display);
    }
}
