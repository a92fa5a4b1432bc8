/*
 * Wires up dependency injection for the service-time catalog screens. It first installs the
 * command module, then turns each nested factory interface into a generated assisted-injection
 * factory. Calling create passes its arguments to the built object's constructor, and the injector
 * supplies the object's other dependencies. Five factories build the add and edit forms for
 * periods and exclusions, and the sixth builds a text column for a property name.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.servicetime.ServiceTimeCommandGinModule;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns.ServiceTimeTextPropertyColumn;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion.AddServiceTimeExclusionDateFormPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion.AddServiceTimeExclusionFormPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion.EditServiceTimeExclusionFormPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period.AddServiceTimePeriodFormPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period.EditServiceTimePeriodFormPresenter;

public class ServiceTimeGinModule extends AbstractGinModule
{
    /**
     * Each form factory takes the catalog object, the callback that receives the resulting
     * DtObject, and a string code, and the built presenter gets all three as assisted arguments.
     */
    public interface AddServiceTimeExclusionDateFormFactory
    {
        AddServiceTimeExclusionDateFormPresenter create(DtObject nextServiceTimeCatalog,
                AsyncCallback<DtObject> responseCallback, String serviceTimeCode);
    }

    public interface AddServiceTimeExclusionFormFactory
    {
        AddServiceTimeExclusionFormPresenter create(DtObject nextServiceTimeCatalog,
                AsyncCallback<DtObject> responseCallback, String parameterId);
    }

    public interface AddServiceTimePeriodFormFactory
    {
        AddServiceTimePeriodFormPresenter create(DtObject nextServiceTimeCatalog,
                AsyncCallback<DtObject> responseCallback, String parameterId);
    }

    public interface EditServiceTimeExclusionFormFactory
    {
        EditServiceTimeExclusionFormPresenter create(DtObject nextServiceTimeCatalog,
                AsyncCallback<DtObject> responseCallback, String parameterId);
    }

    public interface EditServiceTimePeriodFormFactory
    {
        EditServiceTimePeriodFormPresenter create(DtObject nextServiceTimeCatalog,
                AsyncCallback<DtObject> responseCallback, String parameterId);
    }

    public interface ServiceTimeTextColumnFactory
    {
        /**
         * The property name is handed to the column constructor's parameter marked as assisted.
         */
        Column<DtObject, String> create(String property);
    }

    @Override
    protected void configure()
    {
        // Pulls the service-time command bindings into this module's configuration.
        install(new ServiceTimeCommandGinModule());

        // Each implement call maps the Presenter type to one concrete form class, and build
        // generates the factory interface that produces it.
        install(new GinFactoryModuleBuilder().implement(Presenter.class, AddServiceTimePeriodFormPresenter.class)
                .build(AddServiceTimePeriodFormFactory.class));
        install(new GinFactoryModuleBuilder().implement(Presenter.class, EditServiceTimePeriodFormPresenter.class)
                .build(EditServiceTimePeriodFormFactory.class));
        install(new GinFactoryModuleBuilder().implement(Presenter.class,
                AddServiceTimeExclusionDateFormPresenter.class).build(AddServiceTimeExclusionDateFormFactory.class));
        install(new GinFactoryModuleBuilder().implement(Presenter.class, AddServiceTimeExclusionFormPresenter.class)
                .build(AddServiceTimeExclusionFormFactory.class));
        install(new GinFactoryModuleBuilder().implement(Presenter.class, EditServiceTimeExclusionFormPresenter.class)
                .build(EditServiceTimeExclusionFormFactory.class));
        // An anonymous TypeLiteral subclass is needed because a plain class literal cannot carry
        // the generic Column<DtObject, String> type. It binds that abstract type to
        // ServiceTimeTextPropertyColumn, so create(property) returns a new instance of that class.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<Column<DtObject, String>>()
                {
                }, ServiceTimeTextPropertyColumn.class).build(ServiceTimeTextColumnFactory.class));
    }
}
