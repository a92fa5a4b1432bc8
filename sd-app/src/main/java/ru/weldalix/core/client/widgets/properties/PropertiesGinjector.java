/*
 * Declares the GIN injector for property widgets. GIN generates its implementation from
 * PropertiesGinModule, and it also exposes the methods of PropertiesEngineGinjector. Each
 * no-argument method returns the Property bound in the module under its @Named key, typed by the
 * value it edits. The nested interfaces declare create methods whose arguments come from the
 * caller.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Predicate;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Named;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Внедритель зависимостей для пропертей
 */
@GinModules({PropertiesGinModule.class})
public interface PropertiesGinjector extends PropertiesEngineGinjector
{
    // Generic over the item type: create builds a ValueCellListProperty for items of type T from a
    // Guava Predicate over those items.
    interface ValueCellListPropertyFactory<T>
    {
        ValueCellListProperty<T> create(Predicate<T> itemsFilter);
    }

    interface TreePropertyFactory
    {
        /**
         * The model is fixed to a DtObject tree with a FilteredSingleSelectionModel, so at most
         * one node is selected at a time.
         */
        CellTreeProperty create(String caption, ITreeViewModel<DtObject, FilteredSingleSelectionModel<DtObject>> model);
    }
    
    // Both overloads are generic in T, so the caller picks the value type at the call site and
    // nothing checks it against the wrapped widget.
    interface PropertyCreator
    {
        <T> Property<T> create(String code, IsWidget watrappedWidget); 
        
        <T> Property<T> create(String code, IsWidget watrappedWidget, boolean isWide); 
    }

    interface FileUploadPropertyCreator
    {
        FileUploadProperty create(boolean flag);
    }

    // GIN resolves each accessor by its @Named string, not by the method name, so every key below
    // must match a binding name in PropertiesGinModule exactly.
    @Named("text")
    Property<String> textProperty();

    @Named("label")
    Property<String> labelProperty();

    @Named("htmlText")
    Property<String> htmlTextProperty();

    @Named("date")
    Property<Date> dateProperty();

    // Shares the Date value type with dateProperty; only the binding key tells the two apart.
    @Named("dateTime")
    Property<Date> dateTimeProperty();

    @Named("dateTimeInterval")
    Property<DateTimeInterval> dateTimeIntervalProperty();

    @Named("textBox")
    Property<String> textBoxProperty();

    @Named("passwordTextBox")
    Property<String> passwordTextBoxProperty();

    @Named("integer")
    Property<Long> integerProperty();

    @Named("checkBox")
    Property<Boolean> checkBoxProperty();

    @Named("booleanImage")
    Property<Boolean> booleanImageProperty();

    @Named("colorTextBox")
    Property<Color> colorTextBoxProperty();

    @Named("textArea")
    Property<String> textAreaProperty();

    @Named("richTextArea")
    Property<String> richTextAreaProperty();

    @Named("listBox")
    Property<String> listBoxProperty();

    @Named("listBoxWithEmptyOpt")
    Property<String> listBoxWithEmptyOptProperty();

    @Named("listBoxWithoutSearch")
    Property<String> listBoxWithoutSearchProperty();

    @Named("dtObjectSelectBox")
    Property<DtObject> dtObjectSelectBoxProperty();

    // The lookup key is dtObjectSelectBoxWhithout as spelled here, not the method name, so
    // renaming only one side loses the binding.
    @Named("dtObjectSelectBoxWhithout")
    Property<DtObject> dtObjectSelectBoxWithoutEmptyProperty();

    @Named("multiSelectBox")
    Property<Collection<String>> multiSelectBoxProperty();

    // Unlike multiSelectBox, this one is typed as a List rather than a Collection.
    @Named("multiSelect")
    Property<List<String>> multiSelectProperty();

    @Named("fileUpload")
    Property<Collection<DtObject>> fileUploadProperty();
}
