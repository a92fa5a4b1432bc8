/*
 * Registers the widget package's GIN bindings: the two sub-injector interfaces, the installed
 * select-list modules, singleton resources, date and time text boxes, calendar and radio-group
 * implementations, generic widget types and an assisted factory. WidgetGinjector names this module
 * in @GinModules, so it builds its widgets from these bindings.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.datepicker.client.CalendarModel;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.clselect.SelectCellListGinModule;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.datepicker.CalendarModelImpl;
import ru.weldalix.core.client.widgets.datepicker.DatePickerWidget;
import ru.weldalix.core.client.widgets.datepicker.DatePickerWithYearSelector;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;
import ru.weldalix.core.client.widgets.script.ScriptEditorWidget;
import ru.weldalix.core.client.widgets.select.SelectWidgetGinModule;
import ru.weldalix.core.client.widgets.select2.SelectListsGinModule;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;

/**
 * Биндинги виджетов
 */
public class WidgetGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Both injector interfaces resolve to WidgetGinjector in singleton scope, so code that
        // depends on either one receives that same WidgetGinjector.
        bind(ValueCellTreeGinjector.class).to(WidgetGinjector.class).in(Singleton.class);
        bind(ColumnsGinjector.class).to(WidgetGinjector.class).in(Singleton.class);

        install(new SelectListsGinModule());
        install(new SelectWidgetGinModule());
        install(new SelectCellListGinModule());

        // WidgetResources comes from WidgetResourcesProvider, and singleton scope keeps one
        // resources object per injector.
        bind(WidgetResources.class).toProvider(WidgetResourcesProvider.class).in(Singleton.class);
        bind(ThreeStateCheckBoxResources.class).in(Singleton.class);
        
        // These concrete classes are bound to themselves, so the injector creates them through
        // their own injectable constructors.
        bind(DateTextBox.class);
        bind(DateTimeTextBox.class);
        bind(DatePickerWithYearSelector.class);
        bind(DatePickerWidget.class);
        bind(TimeTextBox.class);
        bind(MultiWordSuggestOracle.class);

        bind(DateTimeTwoBoxesWidget.class);

        bind(CalendarModel.class).to(CalendarModelImpl.class);
        
        bind(IRadioButtonGroup.class).to(RadioButtonGroup.class);
        

        // The anonymous TypeLiteral subclass keeps the generic argument that erasure would
        // otherwise drop, so each parametrized base widget gets a binding of its own.
        bind(new TypeLiteral<DateTextBoxWithPickerWidgetBase<DateTextBox>>()
        {
        });
        bind(new TypeLiteral<DateTextBoxWithPickerWidgetBase<DateTimeTextBox>>()
        {
        });

        // Generates DateIntervalTwoBoxesWidgetFactory. Its create method takes the two
        // HasTimeRoundingMode values from the caller, and the injector supplies the widget's other
        // constructor dependencies.
        install(new GinFactoryModuleBuilder().implement(DateIntervalTwoBoxesWidget.class, DateIntervalTwoBoxesWidget.class)
            .build(WidgetGinjector.DateIntervalTwoBoxesWidgetFactory.class));

        bind(new TypeLiteral<FootedTextBoxBase<ScriptEditorWidget>>()
        {
        });
    }
}
