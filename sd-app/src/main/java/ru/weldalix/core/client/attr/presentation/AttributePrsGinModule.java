/*
 * Registers, in a GIN injector, the client presentation factories for showing and editing
 * attribute values, and fills two shared maps from presentation code to factory provider. Each
 * nested Prs subclass is a marker whose constructor fixes a code; the marker is the second type
 * argument of PresentationFactoryEdit or PresentationFactoryView, so one value type such as String
 * can carry many separately bound presentations. configure binds the named maps as singleton
 * HashMaps, installs one module per marker via bindView and bindEdit, then binds
 * ViewPrsFactoryBinder and EditPrsFactoryBinder eagerly; their @Inject init methods put each
 * injected provider under its code.
 */
package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryAggregate;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryBoolean;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryBusinessObject;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryBusinessObjects;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryCatalogItem;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryCatalogItems;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryColor;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryDate;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryDateTimeInterval;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryDirect;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryDouble;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryFiles;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryHyperlink;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryInteger;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryRTF;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryString;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryText;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryUnknown;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditAggregateSingle;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditBusinessObject;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditBusinessObjects;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditCaseList;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditCatalogItem;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditCatalogItems;
import ru.weldalix.core.client.attr.presentation.examplewidget.edit.ExampleWidgetFactoryEditResponsible;
import ru.weldalix.core.client.attr.presentation.examplewidget.view.ExampleWidgetFactoryBusinessObject;
import ru.weldalix.core.client.attr.presentation.examplewidget.view.ExampleWidgetFactoryBusinessObjects;
import ru.weldalix.core.client.attr.presentation.examplewidget.view.ExampleWidgetFactoryCaseList;
import ru.weldalix.core.client.attr.presentation.examplewidget.view.ExampleWidgetFactoryCatalogItem;
import ru.weldalix.core.client.attr.presentation.examplewidget.view.ExampleWidgetFactoryMetaClass;
import ru.weldalix.core.client.attr.presentation.factories.AttributePrsFactoryGinModule;
import ru.weldalix.core.client.attr.presentation.factories.AttributeSecGroupsWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttibuteMetaClassHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultEditWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultViewWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeEscapedHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttrStringWithCatalogSuggestionWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeBackTimerDeadLineFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeBackTimerExceedWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeCaseTreeWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeFileUploadWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeLicenseAllWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeLicenseWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeMetaClassCollectionWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeMetaClassPlaneWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeMetaClassTreeWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeRadioButtonWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeSelectCaseWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeStateMultiSelectWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeStateWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeStringWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeTextWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeTimerStateWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeTreeCatalogItemsWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.AttributeWidgetFactoryProviderImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.QuickSelectionFieldTreeFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list.ResponsibleListWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree.ResponsibleTreeWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeEventActionActionWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeEventActionEventWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeEventActionLinkedClassesWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeMailLogRecordTypeWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSystemObjectSelectWidgetFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule.WithPermittedTypes;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule.WithoutPermittedTypes;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectCellListFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCaseListCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCatalogItemColorCircleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCatalogItemImgCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCatalogItemsColorCircleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeCatalogItemsImgCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeRichTextCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeRichTextUnsafeCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeStateColorCircleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeStateColorWithTitleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeStateColoredTitleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeStateTitleCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.cell.AttributeTimerDeadLineCellFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeAggrBOLinkHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeBOLinkHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeBOLinksHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCaseListHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemColorCircleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemColorWithTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemColoredTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemImageHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemImageWithTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsColorCircleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsColorWithTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsColoredTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsImageHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsImageWithTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatalogItemsHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeClientTimeHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeColorCircleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeDateTimeHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeFileDownloadHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeFileImageHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeHyperlinkHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeLicenseHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeMetaClassHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeMultiClassBOLinksHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeRichTextHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeRichTextUnsafeHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColorCircleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColorWithTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColoredTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateTitleHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStringHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeSystemObjectHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTextHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerAllowanceHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerDeadLineHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerElapsedHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerStatusHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeTimerYesNoHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeUnknownHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.widget.AttributeCaseListWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.widget.AttributeTimerDeadLineWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.widget.FileImageWidgetFactoryImpl;
import ru.weldalix.core.client.attr.presentation.validators.ValidatorFactoryFileUpload;
import ru.weldalix.core.client.attr.presentation.validators.ValidatorFactoryInputString;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.validation.ColorTextValidator;
import ru.weldalix.core.client.validation.DateIntervalTwoBoxesApartSoftValidator;
import ru.weldalix.core.client.validation.DateTimeIntervalValidator;
import ru.weldalix.core.client.validation.DateTimeValidator;
import ru.weldalix.core.client.validation.DateValidator;
import ru.weldalix.core.client.validation.DoubleValidator;
import ru.weldalix.core.client.validation.HyperlinkValidator;
import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.TextRtfNotEmptyValidator;
import ru.weldalix.core.client.widgets.CheckBoxHasValue;
import ru.weldalix.core.client.widgets.ColorTextBox;
import ru.weldalix.core.client.widgets.DateTextBox;
import ru.weldalix.core.client.widgets.DateTimeIntervalWidget;
import ru.weldalix.core.client.widgets.DateTimeTextBox;
import ru.weldalix.core.client.widgets.DateTimeTwoBoxesWidget;
import ru.weldalix.core.client.widgets.DoubleTextBox;
import ru.weldalix.core.client.widgets.HyperlinkWidget;
import ru.weldalix.core.client.widgets.IntegerTextBox;
import ru.weldalix.core.client.widgets.RichTextWidget;
import ru.weldalix.core.client.widgets.clselect.MultiSelectCellList;
import ru.weldalix.core.client.widgets.clselect.SingleSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.AnyOption;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule.Option;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

/**
 * The marker types, map names and both binder classes are static members, so other modules and
 * consumers can name them without an instance of this module. Bindings are added only by configure
 * and the two helpers it calls, bindView and bindEdit.
 */
public class AttributePrsGinModule
        extends AbstractGinModule
{
    /**
     * Base of every presentation marker. An instance carries only prsCode; what separates one
     * presentation's bindings from another's is the marker class itself, because Guice keys a
     * binding on the full generic type, so PresentationFactoryView<String, TextView> and
     * PresentationFactoryView<String, TextWide> are different keys.
     */
    public static class Prs
    {
        /**
         * Public and final, so fixed once the marker is built. Neither binder reads this field:
         * both repeat the same strings as literal map keys in init, so a code changed here without
         * the matching change in init leaves the map keyed by the old string.
         */
        public final String prsCode;

        /**
         * Protected, so only subclasses supply a code. Every no-argument marker below passes a
         * constant literal, which means two instances of the same such marker always hold the same
         * code.
         */
        protected Prs(String prsCode)
        {
            this.prsCode = prsCode;
        }
    }

    // edits ///////////////////////////////////////////////////////////////////

    public static class AggregateEdit
            extends Prs
    {
        /**
         * Intermediate base for the aggregate and tree edit markers. Unlike Prs its constructor is
         * public, so an AggregateEdit can be created directly with any code string, while each of
         * its subclasses fixes its own.
         */
        public AggregateEdit(String prsCode)
        {
            super(prsCode);
        }
    }

    // edits aggregate
    public static class AggregateEditAllTypes
            extends AggregateEdit
    {
        /**
         * In bindEdit this marker gets AggregateSelectWidgetFactoryImpl with WithoutPermittedTypes
         * and WithoutFolders over a single DtObject. In EditPrsFactoryBinder its provider sits in
         * the field named AggregateSingleEditAllTypes, a name that differs from the marker's own.
         */
        public AggregateEditAllTypes()
        {
            super("aggregateEditAllTypes");
        }
    }

    /**
     * Bound with WithPermittedTypes, WithoutFolders and DtoTreeGinModule.Aggregate;
     * AggregateSingleWithFoldersEdit below has the same binding except WithFolders, so the folders
     * argument is the only widget difference between the two.
     */
    public static class AggregateSingleEdit
            extends AggregateEdit
    {
        public AggregateSingleEdit()
        {
            super("aggregateEdit");
        }
    }

    /**
     * Value type DtObject; its code is one of the three single-value aggregate keys put first in
     * EditPrsFactoryBinder.init, next to "aggregateEditAllTypes" and "aggregateEdit".
     */
    public static class AggregateSingleWithFoldersEdit
            extends AggregateEdit
    {
        public AggregateSingleWithFoldersEdit()
        {
            super("aggregateEditWithFolders");
        }
    }

    /**
     * Multi-value counterpart of AggregateSingleEdit: bound with Collection<DtObject> through a
     * TypeLiteral, and its example widget is ExampleWidgetFactoryEditBusinessObjects over
     * MultiSelectCellList rather than ExampleWidgetFactoryEditAggregateSingle. Its code differs
     * from the single one only by the plural stem, "aggregatesEdit" against "aggregateEdit", so
     * the two map keys are easy to confuse.
     */
    public static class AggregateMultiEdit
            extends AggregateEdit
    {
        public AggregateMultiEdit()
        {
            super("aggregatesEdit");
        }
    }

    /**
     * Same bindings as AggregateMultiEdit except that the folders type argument is WithFolders
     * instead of WithoutFolders.
     */
    public static class AggregateMultiEditWithFolders
            extends AggregateEdit
    {
        public AggregateMultiEditWithFolders()
        {
            super("aggregatesEditWithFolders");
        }
    }

    // edits responsible tree
    public static class ResponsibleTreeAllTypesEditSingle
            extends AggregateEdit
    {
        /**
         * Bound in bindEdit to AggregateSelectWidgetFactoryImpl with WithoutPermittedTypes and
         * DtoTreeGinModule.ResponsibleTree, whereas the other two single-value tree markers below
         * use ResponsibleTreeWidgetFactoryImpl, which takes no permitted-types argument at all.
         */
        public ResponsibleTreeAllTypesEditSingle()
        {
            super("responsibleTreeEditAllTypes");
        }
    }

    public static class ResponsibleTreeWithFoldersEditSingle
            extends AggregateEdit
    {
        /**
         * Bound to ResponsibleTreeWidgetFactoryImpl with WithFolders; ResponsibleTreeEditSingle is
         * the same binding with WithoutFolders.
         */
        public ResponsibleTreeWithFoldersEditSingle()
        {
            super("responsibleTreeEditWithFolders");
        }
    }

    public static class ResponsibleTreeEditSingle
            extends AggregateEdit
    {
        /**
         * All three single-value tree markers edit a DtObject and share
         * ExampleValueFactoryBusinessObject and ExampleWidgetFactoryEditAggregateSingle for their
         * examples, the same example types the single aggregate markers use.
         */
        public ResponsibleTreeEditSingle()
        {
            super("responsibleTreeEdit");
        }
    }

    public static class ResponsibleTreeMultiEditWithFolders
            extends AggregateEdit
    {
        /**
         * Collection<DtObject> marker; in bindEdit its widget factory is
         * AggregateSelectWidgetFactoryImpl with WithPermittedTypes, WithFolders and
         * DtoTreeGinModule.Aggregate as its type arguments, and its examples come from the
         * business-objects factories over MultiSelectCellList.
         */
        public ResponsibleTreeMultiEditWithFolders()
        {
            super("responsiblesTreeEditWithFolders");
        }
    }

    public static class ResponsibleMultiTreeEdit
            extends AggregateEdit
    {
        /**
         * Same binding as ResponsibleTreeMultiEditWithFolders except WithoutFolders; its code
         * "responsiblesTreeEdit" differs from the single "responsibleTreeEdit" only by the plural
         * stem.
         */
        public ResponsibleMultiTreeEdit()
        {
            super("responsiblesTreeEdit");
        }
    }

    // backTimerDeadline
    public static class BackTimerDeadLineEdit
            extends Prs
    {
        /**
         * Edits a List<Date> rather than a single Date; bindEdit pairs it with
         * DateIntervalTwoBoxesApartSoftValidator and AttributeBackTimerDeadLineFactoryImpl and
         * gives it no example factories. The view counterpart BackTimerDeadline uses
         * "backTimerDeadLineV", so the E and V suffixes are what tell the two codes apart.
         */
        public BackTimerDeadLineEdit()
        {
            super("backTimerDeadLineE");
        }
    }

    // backTimerStatus
    public static class BackTimerStatusEdit
            extends Prs
    {
        /**
         * Value type Collection<String>; bound to AttributeTimerStateWidgetFactoryImpl, the same
         * generic widget factory TimerStatusEdit uses, but only this marker also gets a non-empty
         * collection validator as its required validator.
         */
        public BackTimerStatusEdit()
        {
            super("backTimerStatusE");
        }
    }

    // boLinks edit
    public static class BoLinksEdit
            extends Prs
    {
        /**
         * Collection<DtObject> marker bound to AttributeSelectWidgetFactoryImpl over
         * MultiSelectCellList with WithPermittedTypes and WithoutFolders. BoLinksListEdit is bound
         * with the very same type arguments apart from the marker, so only the marker classes give
         * them distinct injection keys and map codes.
         */
        public BoLinksEdit()
        {
            super("boLinksEdit");
        }
    }

    public static class BoLinksEditFolders
        extends Prs
    {
        /**
         * WithFolders variant of BoLinksEdit; BoLinksListEditFolders repeats this configuration
         * under its own marker.
         */
        public BoLinksEditFolders()
        {
            super("boLinksEditFolders");
        }
    }

    public static class BoLinksEditAllTypes
        extends Prs
    {
        /**
         * The only BoLinks marker bound with WithoutPermittedTypes; the other four pass
         * WithPermittedTypes to AttributeSelectWidgetFactoryImpl.
         */
        public BoLinksEditAllTypes()
        {
            super("boLinksEditAllTypes");
        }
    }

    public static class BoLinksListEdit
            extends Prs
    {
        public BoLinksListEdit()
        {
            super("boLinksListEdit");
        }
    }

    public static class BoLinksListEditFolders
            extends Prs
    {
        public BoLinksListEditFolders()
        {
            super("boLinksListEditFolders");
        }
    }

    public static class QuickSelectionField
            extends Prs
    {
        /**
         * Its code "fastSelectionTree" is not built from the class name, and EditPrsFactoryBinder
         * keeps its provider in the field BoLinksQuickSelectionField. It uses
         * QuickSelectionFieldTreeFactory as a plain class, yet shares the BoLinks markers'
         * non-empty validator and multi-select example widget.
         */
        public QuickSelectionField()
        {
            super("fastSelectionTree");
        }
    }


    // backTimerYesNoEdit
    public static class BackTimerYesNoEdit
            extends Prs
    {
        /**
         * Edits a String through AttributeBackTimerExceedWidgetFactoryImpl; bindEdit sets no
         * validator and no example factory for it.
         */
        public BackTimerYesNoEdit()
        {
            super("backTimerYesNoEdit");
        }
    }

    // caseListSelect
    public static class CaseListEdit
            extends Prs
    {
        /**
         * Collection<ClassFqn> marker with a required non-empty validator; CaseTreeEdit shares the
         * value type and ExampleWidgetFactoryEditCaseList but has its own widget factory and no
         * validator.
         */
        public CaseListEdit()
        {
            super("caseListSelect");
        }
    }

    public static class CaseTreeEdit
        extends Prs
    {
        /**
         * Its code extends CaseListEdit's code with "Tree"; in EditPrsFactoryBinder the provider
         * field for it is named CaseTree.
         */
        public CaseTreeEdit()
        {
            super("caseListSelectTree");
        }
    }

    // catItemEdit
    public static class CatalogItemEdit
            extends Prs
    {
        /**
         * Single DtObject marker bound to AttributeSelectCellListFactoryImpl with
         * SingleSelectCellList and Option; ServiceTimeEdit is bound with exactly the same type
         * arguments apart from its own marker.
         */
        public CatalogItemEdit()
        {
            super("catItemEdit");
        }
    }

    // serviceTimeEdit
    public static class ServiceTimeEdit
            extends Prs
    {
        /**
         * Shares CatalogItemEdit's widget, example value and example widget factory types,
         * including ExampleValueFactoryCatalogItem; its code is put next to "catItemEdit" in the
         * edit map.
         */
        public ServiceTimeEdit()
        {
            super("serviceTimeEdit");
        }
    }
    
    // catItemsEdit
    public static class CatalogItemsEdit
            extends Prs
    {
        /**
         * Multi-value form using MultiSelectCellList with Option, and a non-empty collection
         * validator as the required validator.
         */
        public CatalogItemsEdit()
        {
            super("catItemsEdit");
        }
    }
    
    // catItemsEditAny
    public static class CatalogItemsEditAny
            extends Prs
    {
        /**
         * Differs from CatalogItemsEdit only in passing AnyOption instead of Option to
         * AttributeSelectCellListFactoryImpl; both option types come from
         * CLSelectBuilderGinModule.
         */
        public CatalogItemsEditAny()
        {
            super("catItemsEditAny");
        }
    }

    // catItemsTreeEdit
    public static class CatalogItemsTreeEdit
            extends Prs
    {
        /**
         * Tree counterpart using AttributeTreeCatalogItemsWidgetFactoryImpl over
         * Collection<DtObject>; CatalogItemTreeEdit uses the same factory over a single DtObject,
         * the first type argument being the only difference apart from the marker.
         */
        public CatalogItemsTreeEdit()
        {
            super("catItemsTreeEdit");
        }
    }
    
    // catItemTreeEdit
    public static class CatalogItemTreeEdit
            extends Prs
    {
        public CatalogItemTreeEdit()
        {
            super("catItemTreeEdit");
        }
    }
    
    // checkbox
    public static class CheckBox
            extends Prs
    {
        /**
         * Boolean marker whose widget comes from AttributeWidgetFactoryProviderImpl with
         * CheckBoxHasValue; RadioButton shares the Boolean value type and
         * ExampleValueFactoryBoolean but names its own widget factory class. The binder field for
         * it is also called CheckBox, so in init that name means the field.
         */
        public CheckBox()
        {
            super("checkbox");
        }
    }

    // colorEdit
    public static class ColorTextEdit
            extends Prs
    {
        /**
         * Color is edited in a ColorTextBox and checked by ColorTextValidator through
         * setValidator; ColorCircle is the view marker for the same Color value type, and both use
         * ExampleValueFactoryColor.
         */
        public ColorTextEdit()
        {
            super("colorEdit");
        }
    }

    // dateEdit
    public static class DateEdit
            extends Prs
    {
        /**
         * DateEdit and DateTimeEdit both wrap a text box in DateTextBoxWithPickerWidgetBase,
         * differing in DateTextBox versus DateTimeTextBox and in validator: DateValidator here,
         * DateTimeValidator there.
         */
        public DateEdit()
        {
            super("dateEdit");
        }
    }

    // dtIntervalEdit
    public static class DateTimeIntervalEdit
            extends Prs
    {
        /**
         * Value type DateTimeInterval; bound with DateTimeIntervalValidator and a
         * DateTimeIntervalWidget, and shares ExampleValueFactoryDateTimeInterval with the view
         * marker DateTimeIntervalView.
         */
        public DateTimeIntervalEdit()
        {
            super("dtIntervalEdit");
        }
    }

    // dateTimeEdit
    public static class DateTimeEdit
            extends Prs
    {
        public DateTimeEdit()
        {
            super("dateTimeEdit");
        }
    }

    // dateTimeSeparateEdit
    public static class DateTimeSeparateEdit
            extends Prs
    {
        /**
         * Uses the same DateTimeValidator and Date value type as DateTimeEdit but a
         * DateTimeTwoBoxesWidget; the shortened code "dateTimeSepEdit" is the key used in the edit
         * map.
         */
        public DateTimeSeparateEdit()
        {
            super("dateTimeSepEdit");
        }
    }

    // doubleEdit
    public static class DoubleEdit
            extends Prs
    {
        /**
         * Double value type with DoubleValidator and DoubleTextBox; IntegerEdit follows the same
         * pattern with Long as its value type.
         */
        public DoubleEdit()
        {
            super("doubleEdit");
        }
    }

    // boSelect
    public static class BoSelectAllTypes
            extends Prs
    {
        /**
         * Single DtObject select over SingleSelectCellList with WithoutPermittedTypes; the other
         * four BoSelect markers pass WithPermittedTypes.
         */
        public BoSelectAllTypes()
        {
            super("boSelectAllTypes");
        }
    }

    public static class BoSelectWithFolders
        extends Prs
    {
        /**
         * Its code "boSelectFolders" drops the "With" of the class name, and that shorter string
         * is the edit map key.
         */
        public BoSelectWithFolders()
        {
            super("boSelectFolders");
        }
    }

    public static class BoSelect
            extends Prs
    {
        /**
         * BoSelect and BoSelectList are bound with identical widget, example value and example
         * widget types; only the marker, and so the injection key and map code, tells them apart.
         */
        public BoSelect()
        {
            super("boSelect");
        }
    }

    public static class BoSelectList
            extends Prs
    {
        public BoSelectList()
        {
            super("boSelectList");
        }
    }

    public static class BoSelectListFolders
        extends Prs
    {
        /**
         * Same configuration as BoSelectWithFolders under its own marker and code.
         */
        public BoSelectListFolders()
        {
            super("boSelectListFolders");
        }
    }

    // fileUpload
    public static class FileUpload
            extends Prs
    {
        /**
         * Collection<DtObject> marker whose required check comes from a validator factory,
         * ValidatorFactoryFileUpload, via setValidatorFactoryRequired instead of a fixed
         * validator; no example factories are set.
         */
        public FileUpload()
        {
            super("fileUpload");
        }
    }

    // hyperlinkEdit
    public static class HyperlinkEdit
            extends Prs
    {
        /**
         * Hyperlink values use HyperlinkValidator and HyperlinkWidget;
         * ExampleValueFactoryHyperlink is shared with the view marker HyperlinkView.
         */
        public HyperlinkEdit()
        {
            super("hyperlinkEdit");
        }
    }

    // integerEdit
    public static class IntegerEdit
            extends Prs
    {
        /**
         * The value type bound for this marker in bindEdit and in EditPrsFactoryBinder is Long, as
         * it is for IntegerView and FileSize on the view side.
         */
        public IntegerEdit()
        {
            super("integerEdit");
        }
    }

    // richTextEdit
    public static class RichTextEdit
            extends Prs
    {
        /**
         * String edited in a RichTextWidget; its required validator is TextRtfNotEmptyValidator
         * rather than the NotEmptyValidator that StringEdit and TextEdit use.
         */
        public RichTextEdit()
        {
            super("richTextEdit");
        }
    }

    // stringEdit
    public static class StringEdit
            extends Prs
    {
        /**
         * String marker with both a required NotEmptyValidator and a ValidatorFactoryInputString
         * validator factory; StringEditWithCatalogSuggestion copies these and changes only the
         * widget factory class.
         */
        public StringEdit()
        {
            super("stringEdit");
        }
    }

    // stringEditWithCatalogSuggestion
    public static class StringEditWithCatalogSuggestion
        extends Prs
    {
        public StringEditWithCatalogSuggestion()
        {
            super("stringEditWithCatalogSuggestion");
        }
    }

    // textEdit
    public static class TextEdit
            extends Prs
    {
        /**
         * Like StringEdit but with AttributeTextWidgetFactoryImpl and ExampleValueFactoryText, and
         * without a validator factory.
         */
        public TextEdit()
        {
            super("textEdit");
        }
    }

    // licenseEdit
    public static class LicenseEdit
            extends Prs
    {
        /**
         * Collection<String> marker with an escaped HTML factory,
         * AttributeLicenseWidgetFactoryImpl and a required non-empty validator; LicenseSelect
         * shares the value type and escaped HTML factory but has no validator and uses
         * AttributeLicenseAllWidgetFactoryImpl.
         */
        public LicenseEdit()
        {
            super("licenseEdit");
        }
    }

    public static class LicenseSelect
            extends Prs
    {
        public LicenseSelect()
        {
            super("licenseSelect");
        }
    }

    // metaClassEdit
    public static class MetaClassCollectionEdit
            extends Prs
    {
        /**
         * Edits a Collection<ClassFqn>, whereas MetaClassEditPlane and MetaClassEditTree edit a
         * single DtObject and take their HTML from AttibuteMetaClassHtmlFactoryImpl.
         */
        public MetaClassCollectionEdit()
        {
            super("metaClassCollectionEdit");
        }
    }

    public static class MetaClassEditPlane
        extends Prs
    {
        public MetaClassEditPlane()
        {
            super("metaClassEditPlane");
        }
    }

    public static class MetaClassEditTree
        extends Prs
    {
        public MetaClassEditTree()
        {
            super("metaClassEditTree");
        }
    }

    // radiobutton
    public static class RadioButton
            extends Prs
    {
        public RadioButton()
        {
            super("radiobutton");
        }
    }

    // responsibleListEdit
    public static class ResponsibleListEdit
            extends Prs
    {
        /**
         * DtObject marker bound to ResponsibleListWidgetFactoryImpl and
         * ExampleWidgetFactoryEditResponsible, both as plain classes; it extends Prs rather than
         * AggregateEdit, and its binder field is named ResponsibleEdit.
         */
        public ResponsibleListEdit()
        {
            super("responsibleListEdit");
        }
    }

    // stateEdit
    public static class StateEdit
            extends Prs
    {
        /**
         * A single String, passed to create in bindEdit as new TypeLiteral<String>(){} rather than
         * String.class; Guice treats both as the same type. StateMultiSelect instead edits a
         * Collection<StateLite>.
         */
        public StateEdit()
        {
            super("stateEdit");
        }
    }

    // stateMultiSelect
    public static class StateMultiSelect
            extends Prs
    {
        public StateMultiSelect()
        {
            super("stateMultiSelect");
        }
    }

    // timerStatusEdit
    public static class TimerStatusEdit
            extends Prs
    {
        /**
         * Shares AttributeTimerStateWidgetFactoryImpl and the Collection<String> value type with
         * BackTimerStatusEdit; its code "timerStatusE" pairs with the view code "timerStatusV".
         */
        public TimerStatusEdit()
        {
            super("timerStatusE");
        }
    }

    // unknownEdit
    public static class UnknownEdit
            extends Prs
    {
        /**
         * Bound with value type Object and only an HTML factory and an example value factory; it
         * is the one install in bindEdit that sets no widget factory.
         */
        public UnknownEdit()
        {
            super("unknownEdit");
        }
    }

    // secGroupsEdit
    public static class SecGroupsEdit
            extends Prs
    {
        /**
         * Edits a Collection<Group> through AttributeSecGroupsWidgetFactory; SecGroupsView renders
         * the same type with AttributeUnknownHtmlFactoryImpl.
         */
        public SecGroupsEdit()
        {
            super("secGroupsEdit");
        }
    }

    //SystemObjectEdit
    public static class SystemObjectEdit
            extends Prs
    {
        /**
         * The last five edit markers, from SystemObjectEdit to EventActionLinkedClassesEdit, all
         * edit a DtObject and set nothing but a widget factory class from the select package.
         */
        public SystemObjectEdit()
        {
            super("systemObjectEdit");
        }
    }
    
    public static class MailLogRecordTypeEdit extends Prs
    {
        public MailLogRecordTypeEdit()
        {
            super("mailLogRecordTypeEdit");
        }
    }

    // eventActionActionEdit
    public static class EventActionActionEdit extends Prs
    {
        public EventActionActionEdit()
        {
            super("eventActionActionEdit");
        }
    }

    // eventActionEventEdit
    public static class EventActionEventEdit extends Prs
    {
        public EventActionEventEdit()
        {
            super("eventActionEventEdit");
        }
    }

    // eventActionLinkedClassedEdit
    public static class EventActionLinkedClassesEdit extends Prs
    {
        public EventActionLinkedClassesEdit()
        {
            // The code passed here and the key in EditPrsFactoryBinder.init are two independent
            // identical literals; the pairing holds only while both are edited together.
            super("eventActionLinkedClassedEdit");
        }
    }
    
    // views ///////////////////////////////////////////////////////////////////

    // boRreference
    public static class BOLink
            extends Prs
    {
        public BOLink()
        {
            // Single DtObject view bound with AttributeBOLinkHtmlFactoryImpl and business-object
            // example factories; its code is the key under which ViewPrsFactoryBinder stores the
            // BOLink provider.
            super("boRreference");
        }
    }

    // boLinksView
    public static class BOLinks
            extends Prs
    {
        public BOLinks()
        {
            // BOLinks and MultiClassBOLinks both render a Collection<DtObject> with the same
            // example factory types, differing only in HTML factory:
            // AttributeBOLinksHtmlFactoryImpl versus AttributeMultiClassBOLinksHtmlFactoryImpl.
            super("boLinksView");
        }
    }

    // multiClassObjView
    public static class MultiClassBOLinks
            extends Prs
    {
        public MultiClassBOLinks()
        {
            super("multiClassObjView");
        }
    }

    // caseList
    public static class CaseList
            extends Prs
    {
        public CaseList()
        {
            // One of the two view markers with HTML, cell and widget factories all set, the other
            // being BackTimerDeadline; it also sets ExampleWidgetFactoryCaseList and takes a
            // Collection<ClassFqn>.
            super("caseList");
        }
    }

    // catItemView
    public static class CatalogItem
            extends Prs
    {
        public CatalogItem()
        {
            // bindView sets no HTML or cell factory for it, only example factories;
            // ExampleWidgetFactoryCatalogItem takes the value type first, DtObject here and
            // Collection<DtObject> for CatalogItems.
            super("catItemView");
        }
    }

    // catItemColorCircleView
    public static class CatalogItemColorCircle
            extends Prs
    {
        public CatalogItemColorCircle()
        {
            // Each single catalog-item view marker takes a DtObject and its own AttributeCatItem
            // HTML factory; of these, only the color-circle and image forms also set a cell
            // factory.
            super("catItemColorCircleView");
        }
    }

    // catItemImgView
    public static class CatalogItemImg
            extends Prs
    {
        public CatalogItemImg()
        {
            super("catItemImgView");
        }
    }

    // catItemColTitleView
    public static class CatalogItemColoredTitle
            extends Prs
    {
        public CatalogItemColoredTitle()
        {
            super("catItemColTitleView");
        }
    }

    // catItemImgTitleView
    public static class CatalogItemImgTitle
            extends Prs
    {
        public CatalogItemImgTitle()
        {
            super("catItemImgTitleView");
        }
    }

    // catItemColWithTitleView
    public static class CatalogItemColorWithTitle
            extends Prs
    {
        public CatalogItemColorWithTitle()
        {
            super("catItemColWithTitleView");
        }
    }

    // catItemsView
    public static class CatalogItems
            extends Prs
    {
        public CatalogItems()
        {
            // Collection form; the plural catalog-item markers mirror the singular ones, and again
            // only the color-circle and image forms add a cell factory.
            super("catItemsView");
        }
    }

    // catItemsColorCircleView
    public static class CatalogItemsColorCircle
            extends Prs
    {
        public CatalogItemsColorCircle()
        {
            super("catItemsColorCircleView");
        }
    }

    // catItemsImgView
    public static class CatalogItemsImg
            extends Prs
    {
        public CatalogItemsImg()
        {
            super("catItemsImgView");
        }
    }

    // catItemsColTitleView
    public static class CatalogItemsColoredTitle
            extends Prs
    {
        public CatalogItemsColoredTitle()
        {
            super("catItemsColTitleView");
        }
    }

    // catItemsColWithTitleView
    public static class CatalogItemsColorWithTitle
            extends Prs
    {
        public CatalogItemsColorWithTitle()
        {
            super("catItemsColWithTitleView");
        }
    }

    // catItemsImgTitleView
    public static class CatalogItemsImgTitle
            extends Prs
    {
        public CatalogItemsImgTitle()
        {
            super("catItemsImgTitleView");
        }
    }

    // stateCodeView
    public static class StateCode
            extends Prs
    {
        public StateCode()
        {
            // State views take the state as a String; StateCode uses the generic
            // AttributeEscapedHtmlFactoryImpl, while the color-circle, colored-title,
            // color-with-title and title forms each have a dedicated HTML and cell factory pair.
            super("stateCodeView");
        }
    }

    // colorView
    public static class ColorCircle
            extends Prs
    {
        public ColorCircle()
        {
            super("colorView");
        }
    }

    // currentDateTime
    public static class ClientTimeForTimeZone
            extends Prs
    {
        public ClientTimeForTimeZone()
        {
            // View over a String value rendered by AttributeClientTimeHtmlFactoryImpl; its code is
            // "currentDateTime", which shares no word with the class name.
            super("currentDateTime");
        }
    }

    // dateTimeWithSecondsView
    public static class DateTimeWithSeconds
            extends Prs
    {
        public DateTimeWithSeconds()
        {
            // Like DateView, DateTimeIntervalView, DoubleView, IntegerView, FileSize, OneZero and
            // YesNo, this marker is given only an example value factory in bindView.
            super("dateTimeWithSecondsView");
        }
    }

    // dtIntervalView
    public static class DateTimeIntervalView
            extends Prs
    {
        public DateTimeIntervalView()
        {
            super("dtIntervalView");
        }
    }

    // aggregateView
    public static class AggregateView
            extends Prs
    {
        public AggregateView()
        {
            // DtObject view whose example value factory is the non-generic
            // ExampleValueFactoryAggregate, passed as a class, unlike the business-object example
            // factories the other DtObject markers receive through TypeLiterals.
            super("aggregateView");
        }
    }    
    
    // backTimerAllowanceView
    public static class BackTimerAllowance
            extends Prs
    {
        public BackTimerAllowance()
        {
            // The back-timer view markers all render a BackTimerDto; their codes end in "V",
            // except BackTimerYesNo, whose code is "backTimerYesNo".
            super("backTimerAllowanceV");
        }
    }

    // backTimerDeadLineView
    public static class BackTimerDeadline
            extends Prs
    {
        public BackTimerDeadline()
        {
            // The only back-timer view with widget and cell factories in addition to its HTML
            // factory.
            super("backTimerDeadLineV");
        }
    }

    public static class BackTimerStatusView
            extends Prs
    {
        public BackTimerStatusView()
        {
            // Shares AttributeTimerStatusHtmlFactoryImpl with TimerStatus; that factory's first
            // type argument follows the value type, BackTimerDto here and TimerDto there.
            super("backTimerStatusV");
        }
    }

    // backTimerYesNo
    public static class BackTimerYesNo
            extends Prs
    {
        public BackTimerYesNo()
        {
            super("backTimerYesNo");
        }
    }

    // dateView
    public static class DateView
            extends Prs
    {
        public DateView()
        {
            super("dateView");
        }
    }

    // dateTimeView
    public static class DateTimeView
            extends Prs
    {
        public DateTimeView()
        {
            super("dateTimeView");
        }
    }

    // doubleView
    public static class DoubleView
            extends Prs
    {
        public DoubleView()
        {
            super("doubleView");
        }
    }

    // fileDownload
    public static class FileDownload
            extends Prs
    {
        public FileDownload()
        {
            // Collection<DtObject> view; its example value factory is the plain class
            // ExampleValueFactoryFiles, and its example widget the business-objects one shared
            // with BOLinks.
            super("fileDownload");
        }
    }

    // fileSizeView
    public static class FileSize
            extends Prs
    {
        public FileSize()
        {
            super("fileSizeView");
        }
    }

    // hyperlinkView
    public static class HyperlinkView
            extends Prs
    {
        public HyperlinkView()
        {
            super("hyperlinkView");
        }
    }

    // imageView
    public static class FileImage
            extends Prs
    {
        public FileImage()
        {
            // Its code is "imageView"; bound with HTML and widget factories over
            // Collection<DtObject> and given no example factories.
            super("imageView");
        }
    }

    // integerView
    public static class IntegerView
            extends Prs
    {
        public IntegerView()
        {
            super("integerView");
        }
    }

    // licenseView
    public static class LicenseView
            extends Prs
    {
        public LicenseView()
        {
            super("licenseView");
        }
    }

    // metaClassView
    public static class MetaClassView
            extends Prs
    {
        public MetaClassView()
        {
            // The view takes a ClassFqn, while MetaClassEditPlane and MetaClassEditTree edit a
            // DtObject, so the metaclass view and edit sides use different value types.
            super("metaClassView");
        }
    }

    public static class SystemObjectView
            extends Prs
    {
        public SystemObjectView()
        {
            super("systemObjectView");
        }
    }

    // oneZero
    public static class OneZero
            extends Prs
    {
        public OneZero()
        {
            // OneZero and YesNo both render a Boolean and set only ExampleValueFactoryBoolean;
            // they differ in bindings only by marker.
            super("oneZero");
        }
    }

    // richTextView
    public static class RichTextView
            extends Prs
    {
        public RichTextView()
        {
            // RichTextView and RichTextWide use AttributeRichTextHtmlFactoryImpl and
            // AttributeRichTextCellFactoryImpl; the two Unsafe markers use the Unsafe variants of
            // both. All four take a String and ExampleValueFactoryRTF.
            super("richTextView");
        }
    }

    public static class RichTextUnsafeView
            extends Prs
    {
        public RichTextUnsafeView()
        {
            super("richTextUnsafeView");
        }
    }

    // richTextWideView
    public static class RichTextWide
            extends Prs
    {
        /**
         * Bound with the same factory types as RichTextView; the separate marker is what gives it
         * its own injection key and map code.
         */
        public RichTextWide()
        {
            super("richTextWideView");
        }
    }

    public static class RichTextUnsafeWideView
            extends Prs
    {
        public RichTextUnsafeWideView()
        {
            super("richTextUnsafeWideView");
        }
    }

    // stateColorCircleView
    public static class StateColorCircle
            extends Prs
    {
        public StateColorCircle()
        {
            super("stateColorCircleView");
        }
    }

    // stateColTitleView
    public static class StateColoredTitle
            extends Prs
    {
        public StateColoredTitle()
        {
            super("stateColTitleView");
        }
    }

    // stateColWithTitleView
    public static class StateColorWithTitle
            extends Prs
    {
        public StateColorWithTitle()
        {
            super("stateColWithTitleView");
        }
    }

    // stateTitleView
    public static class StateTitle
            extends Prs
    {
        public StateTitle()
        {
            // The only state view given an example value factory, ExampleValueFactoryDirect,
            // passed as a plain class.
            super("stateTitleView");
        }
    }

    // stringView
    public static class StringView
            extends Prs
    {
        public StringView()
        {
            // AttributeStringHtmlFactoryImpl takes the value type and the marker; TextView and
            // TextWide likewise share AttributeTextHtmlFactoryImpl with different markers.
            super("stringView");
        }
    }

    // textView
    public static class TextView
            extends Prs
    {
        public TextView()
        {
            super("textView");
        }
    }

    // textWideView
    public static class TextWide
            extends Prs
    {
        public TextWide()
        {
            super("textWideView");
        }
    }

    // timerElapsedV
    public static class TimerElapsed
            extends Prs
    {
        public TimerElapsed()
        {
            // TimerDto views: TimerElapsed uses AttributeTimerElapsedHtmlFactoryImpl, while
            // TimerStatus uses the generic status factory also used for BackTimerStatusView.
            super("timerElapsedV");
        }
    }

    // timerStatusV
    public static class TimerStatus
            extends Prs
    {
        public TimerStatus()
        {
            super("timerStatusV");
        }
    }

    // unknownView
    public static class UnknownView
            extends Prs
    {
        public UnknownView()
        {
            // Value type Object; pairs with UnknownEdit, both using
            // AttributeUnknownHtmlFactoryImpl and ExampleValueFactoryUnknown.
            super("unknownView");
        }
    }

    // yesNo
    public static class YesNo
            extends Prs
    {
        public YesNo()
        {
            super("yesNo");
        }
    }

    // secGroupsView
    public static class SecGroupsView
            extends Prs
    {
        public SecGroupsView()
        {
            super("secGroupsView");
        }
    }

    static public final String ATTR_VIEW_PRS_FACTORIES = "attrViewPrsFactories";

    static public final String ATTR_PRS_TITLES = "attrPrsTitles";

    static public final String ATTR_PRS_CODES = "attrPrsCodes";

    static public final String ATTR_EDIT_PRS_FACTORIES = "attrEditPrsFactories";

    /**
     * Fills the shared edit map. It has no state beyond its injected fields and no method besides
     * init; GIN creates it when the injector is built because configure binds it as an eager
     * singleton.
     */
    static public class EditPrsFactoryBinder
    {
        /**
         * The singleton HashMap bound in configure under ATTR_EDIT_PRS_FACTORIES, so every class
         * that injects the same named map sees what init puts here. Values are wildcard providers,
         * so a caller gets Provider<? extends PresentationFactoryEdit<?, ?>> back and must cast to
         * recover the value type.
         */
        @Inject
        @Named(ATTR_EDIT_PRS_FACTORIES)
        private Map<String, Provider<? extends PresentationFactoryEdit<?, ?>>> editFactories;

        /**
         * Each Provider field below is typed with the same value type and marker as the pair
         * passed to PresentationFactoryEditGinModule.create in bindEdit. Injecting a Provider
         * rather than the factory means no factory is built when the map is filled; one is
         * obtained only when get is called.
         */
        @Inject
        private Provider<PresentationFactoryEdit<DtObject, AggregateEditAllTypes>> AggregateSingleEditAllTypes;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, AggregateSingleWithFoldersEdit>> AggregateSingleWithFoldersEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, AggregateSingleEdit>> AggregateSingleEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, ResponsibleTreeAllTypesEditSingle>> ResponsibleTreeAllTypesEditSingle;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, ResponsibleTreeWithFoldersEditSingle>> ResponsibleTreeWithFoldersEditSingle;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, ResponsibleTreeEditSingle>> ResponsibleTreeEditSingle;

        /**
         * From here the multi-value markers use Collection<DtObject>, matching the Collection
         * TypeLiteral given to create for them in bindEdit.
         */
        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, AggregateMultiEditWithFolders>> AggregateMultiEditWithFolders;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, AggregateMultiEdit>> AggregateMultiEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, ResponsibleTreeMultiEditWithFolders>> ResponsibleTreeMultiEditWithFolders;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, ResponsibleMultiTreeEdit>> ResponsibleMultiTreeEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, CatalogItemTreeEdit>> CatalogItemTreeEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, CatalogItemsTreeEdit>> CatalogItemsTreeEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, CatalogItemEdit>> CatalogItemEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, ServiceTimeEdit>> ServiceTimeEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, CatalogItemsEdit>> CatalogItemsEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, CatalogItemsEditAny>> CatalogItemsEditAny;

        /**
         * List<Date> rather than Collection<Date>; Guice keys tell List and Collection apart, and
         * this field mirrors the List TypeLiteral used for BackTimerDeadLineEdit in bindEdit.
         */
        @Inject
        private Provider<PresentationFactoryEdit<List<Date>, BackTimerDeadLineEdit>> BackTimerDeadLineEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<String>, BackTimerStatusEdit>> BackTimerStatusEdit;
        
        @Inject
        private Provider<PresentationFactoryEdit<String, BackTimerYesNoEdit>> BackTimerYesNoEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Boolean, CheckBox>> CheckBox;

        @Inject
        private Provider<PresentationFactoryEdit<Color, ColorTextEdit>> ColorTextEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Date, DateEdit>> DateEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DateTimeInterval, DateTimeIntervalEdit>> DateTimeIntervalEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Date, DateTimeEdit>> DateTimeEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Date, DateTimeSeparateEdit>> DateTimeSeparateEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, FileUpload>> FileUpload;

        @Inject
        private Provider<PresentationFactoryEdit<Double, DoubleEdit>> DoubleEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Hyperlink, HyperlinkEdit>> HyperlinkEdit;

        /**
         * Long, not Integer, matching the Long.class that bindEdit passes for IntegerEdit.
         */
        @Inject
        private Provider<PresentationFactoryEdit<Long, IntegerEdit>> IntegerEdit;

        @Inject
        private Provider<PresentationFactoryEdit<String, RichTextEdit>> RichTextEdit;

        @Inject
        private Provider<PresentationFactoryEdit<String, StringEdit>> StringEdit;

        @Inject
        private Provider<PresentationFactoryEdit<String, StringEditWithCatalogSuggestion>> StringEditWithCatalogSuggestion;

        @Inject
        private Provider<PresentationFactoryEdit<String, TextEdit>> TextEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<String>, LicenseSelect>> LicenseSelect;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<String>, LicenseEdit>> LicenseEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<ClassFqn>, MetaClassCollectionEdit>> MetaClassCollectionEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, MetaClassEditPlane>> MetaClassEditPlane;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, MetaClassEditTree>> MetaClassEditTree;

        @Inject
        private Provider<PresentationFactoryEdit<Boolean, RadioButton>> RadioButton;

        /**
         * Holds the ResponsibleListEdit factory; init puts it under "responsibleListEdit".
         */
        @Inject
        private Provider<PresentationFactoryEdit<DtObject, ResponsibleListEdit>> ResponsibleEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<ClassFqn>, CaseListEdit>> CaseListEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<ClassFqn>, CaseTreeEdit>> CaseTree;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, BoLinksEditAllTypes>> BoLinksEditAllTypes;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, BoLinksEditFolders>> BoLinksEditFolders;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, BoLinksEdit>> BoLinksEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, BoLinksListEdit>> BoLinksListEdit;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, BoLinksListEditFolders>> BoLinksListEditFolders;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<DtObject>, QuickSelectionField>> BoLinksQuickSelectionField;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, BoSelectAllTypes>> BoSelectAllTypes;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, BoSelectWithFolders>> BoSelectWithFolders;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, BoSelect>> BoSelect;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, BoSelectList>> BoSelectList;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, BoSelectListFolders>> BoSelectListFolders;

        @Inject
        private Provider<PresentationFactoryEdit<String, StateEdit>> State;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<StateLite>, StateMultiSelect>> StateMultiSelect;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<String>, TimerStatusEdit>> TimerStatus;

        /**
         * Object value type, as UnknownEdit is created with Object.class in bindEdit.
         */
        @Inject
        private Provider<PresentationFactoryEdit<Object, UnknownEdit>> Unknown;

        @Inject
        private Provider<PresentationFactoryEdit<Collection<Group>, SecGroupsEdit>> SecGroups;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, SystemObjectEdit>> SystemObject;
        
        @Inject
        private Provider<PresentationFactoryEdit<DtObject, MailLogRecordTypeEdit>> MailLogRecordType;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, EventActionActionEdit>> eventActionActionEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, EventActionEventEdit>> eventActionEventEdit;

        @Inject
        private Provider<PresentationFactoryEdit<DtObject, EventActionLinkedClassesEdit>> eventActionLinkedClassesEdit;

        @Inject
        public void init()
        {
            // The three single-value aggregate keys; their providers come from the fields typed
            // with AggregateEditAllTypes, AggregateSingleWithFoldersEdit and AggregateSingleEdit.
            editFactories.put("aggregateEditAllTypes", AggregateSingleEditAllTypes);
            editFactories.put("aggregateEditWithFolders", AggregateSingleWithFoldersEdit);
            editFactories.put("aggregateEdit", AggregateSingleEdit);

            editFactories.put("responsibleTreeEditAllTypes", ResponsibleTreeAllTypesEditSingle);
            editFactories.put("responsibleTreeEditWithFolders", ResponsibleTreeWithFoldersEditSingle);
            editFactories.put("responsibleTreeEdit", ResponsibleTreeEditSingle);

            // Multi-value keys, each differing from its single-value key by the plural stem, for
            // example "aggregatesEdit" against "aggregateEdit".
            editFactories.put("aggregatesEditWithFolders", AggregateMultiEditWithFolders);
            editFactories.put("aggregatesEdit", AggregateMultiEdit);
            editFactories.put("responsiblesTreeEditWithFolders", ResponsibleTreeMultiEditWithFolders);
            editFactories.put("responsiblesTreeEdit", ResponsibleMultiTreeEdit);

            editFactories.put("catItemTreeEdit", CatalogItemTreeEdit);
            editFactories.put("catItemsTreeEdit", CatalogItemsTreeEdit);

            editFactories.put("catItemEdit", CatalogItemEdit);
            editFactories.put("serviceTimeEdit", ServiceTimeEdit);
            editFactories.put("catItemsEdit", CatalogItemsEdit);
            editFactories.put("catItemsEditAny", CatalogItemsEditAny);

            // HashMap lookup ignores insertion order, so the order of the puts from here on only
            // groups related codes for reading.
            editFactories.put("backTimerDeadLineE", BackTimerDeadLineEdit);
            editFactories.put("backTimerStatusE", BackTimerStatusEdit);
            editFactories.put("backTimerYesNoEdit", BackTimerYesNoEdit);
            editFactories.put("checkbox", CheckBox);
            editFactories.put("colorEdit", ColorTextEdit);
            editFactories.put("dateEdit", DateEdit);
            editFactories.put("dtIntervalEdit", DateTimeIntervalEdit);
            editFactories.put("dateTimeEdit", DateTimeEdit);
            editFactories.put("dateTimeSepEdit", DateTimeSeparateEdit);
            editFactories.put("fileUpload", FileUpload);
            editFactories.put("doubleEdit", DoubleEdit);
            editFactories.put("hyperlinkEdit", HyperlinkEdit);
            editFactories.put("integerEdit", IntegerEdit);
            editFactories.put("richTextEdit", RichTextEdit);
            editFactories.put("stringEdit", StringEdit);
            editFactories.put("stringEditWithCatalogSuggestion", StringEditWithCatalogSuggestion);
            editFactories.put("textEdit", TextEdit);
            editFactories.put("licenseSelect", LicenseSelect);
            editFactories.put("licenseEdit", LicenseEdit);
            editFactories.put("metaClassCollectionEdit", MetaClassCollectionEdit);
            editFactories.put("metaClassEditPlane", MetaClassEditPlane);
            editFactories.put("metaClassEditTree", MetaClassEditTree);
            editFactories.put("radiobutton", RadioButton);
            editFactories.put("responsibleListEdit", ResponsibleEdit);
            editFactories.put("caseListSelect", CaseListEdit);
            editFactories.put("caseListSelectTree", CaseTree);
            editFactories.put("boLinksEditAllTypes", BoLinksEditAllTypes);
            editFactories.put("boLinksEditFolders", BoLinksEditFolders);
            editFactories.put("boLinksEdit", BoLinksEdit);
            editFactories.put("boLinksListEdit", BoLinksListEdit);
            editFactories.put("boLinksListEditFolders", BoLinksListEditFolders);
            // "fastSelectionTree" is QuickSelectionField's code, stored from the field
            // BoLinksQuickSelectionField.
            editFactories.put("fastSelectionTree", BoLinksQuickSelectionField);

            editFactories.put("boSelectAllTypes", BoSelectAllTypes);
            editFactories.put("boSelectFolders", BoSelectWithFolders);
            editFactories.put("boSelect", BoSelect);
            editFactories.put("boSelectList", BoSelectList);
            editFactories.put("boSelectListFolders", BoSelectListFolders);

            // Several field names here, State, TimerStatus, Unknown, SecGroups and SystemObject,
            // are shortened from their marker names; the key is still the marker's full code.
            editFactories.put("stateEdit", State);
            editFactories.put("stateMultiSelect", StateMultiSelect);
            editFactories.put("timerStatusE", TimerStatus);
            editFactories.put("unknownEdit", Unknown);
            editFactories.put("secGroupsEdit", SecGroups);
            editFactories.put("systemObjectEdit", SystemObject);
            editFactories.put("mailLogRecordTypeEdit", MailLogRecordType);
            editFactories.put("eventActionActionEdit", eventActionActionEdit);
            editFactories.put("eventActionEventEdit", eventActionEventEdit);
            editFactories.put("eventActionLinkedClassedEdit", eventActionLinkedClassesEdit);
        }
    }

    /**
     * View counterpart of EditPrsFactoryBinder, filling the map named ATTR_VIEW_PRS_FACTORIES with
     * PresentationFactoryView providers in the same way and also created eagerly.
     */
    static public class ViewPrsFactoryBinder
    {
        /**
         * The singleton HashMap bound under ATTR_VIEW_PRS_FACTORIES; lookups return wildcard
         * providers that callers must cast to the concrete value type.
         */
        @Inject
        @Named(ATTR_VIEW_PRS_FACTORIES)
        private Map<String, Provider<? extends PresentationFactoryView<?, ?>>> viewFactories;

        /**
         * As in the edit binder, each field's value type and marker match the pair passed to
         * PresentationFactoryViewGinModule.create in bindView.
         */
        @Inject
        private Provider<PresentationFactoryView<DtObject, AggregateView>> Aggregate;

        @Inject
        private Provider<PresentationFactoryView<BackTimerDto, BackTimerAllowance>> BackTimerAllowance;

        @Inject
        private Provider<PresentationFactoryView<BackTimerDto, BackTimerDeadline>> BackTimerDeadline;

        @Inject
        private Provider<PresentationFactoryView<BackTimerDto, BackTimerYesNo>> BackTimerYesNo;

        @Inject
        private Provider<PresentationFactoryView<DtObject, BOLink>> BOLink;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, BOLinks>> BOLinks;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, MultiClassBOLinks>> MultiClassBOLinks;

        @Inject
        private Provider<PresentationFactoryView<Collection<ClassFqn>, CaseList>> CaseList;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItemColorCircle>> CatalogItemColorCircle;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItemColoredTitle>> CatalogItemColoredTitle;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItemColorWithTitle>> CatalogItemColorWithTitle;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItemImg>> CatalogItemImg;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItemImgTitle>> CatalogItemImgTitle;

        @Inject
        private Provider<PresentationFactoryView<DtObject, CatalogItem>> CatalogItem;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItemsColorCircle>> CatalogItemsColorCircle;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItemsColoredTitle>> CatalogItemsColoredTitle;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItemsColorWithTitle>> CatalogItemsColorWithTitle;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItemsImg>> CatalogItemsImg;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItemsImgTitle>> CatalogItemsImgTitle;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, CatalogItems>> CatalogItems;

        @Inject
        private Provider<PresentationFactoryView<String, ClientTimeForTimeZone>> ClientTimeForTimeZone;

        @Inject
        private Provider<PresentationFactoryView<Color, ColorCircle>> ColorCircle;

        /**
         * Fields named Date, Double, Integer and String take over those simple names where an
         * expression is expected inside this class: in init, Date is this Provider field, while in
         * a type position such as PresentationFactoryView<Date, DateView> it still means
         * java.util.Date. A static call such as String.valueOf written in this class would resolve
         * against the field.
         */
        @Inject
        private Provider<PresentationFactoryView<Date, DateView>> Date;

        @Inject
        private Provider<PresentationFactoryView<DateTimeInterval, DateTimeIntervalView>> DateTimeInterval;

        @Inject
        private Provider<PresentationFactoryView<Date, DateTimeView>> DateTime;

        @Inject
        private Provider<PresentationFactoryView<Date, DateTimeWithSeconds>> DateTimeWithSeconds;

        @Inject
        private Provider<PresentationFactoryView<Double, DoubleView>> Double;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, FileDownload>> FileDownload;

        @Inject
        private Provider<PresentationFactoryView<Collection<DtObject>, FileImage>> FileImage;

        /**
         * Long value type, matching Long.class for FileSize in bindView.
         */
        @Inject
        private Provider<PresentationFactoryView<Long, FileSize>> FileSize;

        @Inject
        private Provider<PresentationFactoryView<Hyperlink, HyperlinkView>> Hyperlink;

        @Inject
        private Provider<PresentationFactoryView<Long, IntegerView>> Integer;

        @Inject
        private Provider<PresentationFactoryView<Collection<String>, LicenseView>> License;

        /**
         * ClassFqn value type, unlike the DtObject used by the metaclass edit markers.
         */
        @Inject
        private Provider<PresentationFactoryView<ClassFqn, MetaClassView>> MetaClass;

        @Inject
        private Provider<PresentationFactoryView<Boolean, OneZero>> OneZero;

        @Inject
        private Provider<PresentationFactoryView<String, RichTextView>> RichText;

        @Inject
        private Provider<PresentationFactoryView<String, RichTextUnsafeView>> RichTextUnsafeView;

        @Inject
        private Provider<PresentationFactoryView<String, RichTextWide>> RichTextWide;

        @Inject
        private Provider<PresentationFactoryView<String, RichTextUnsafeWideView>> RichTextUnsafeWideView;

        @Inject
        private Provider<PresentationFactoryView<String, StateCode>> StateCode;

        @Inject
        private Provider<PresentationFactoryView<String, StateColorCircle>> StateColorCircle;

        @Inject
        private Provider<PresentationFactoryView<String, StateColoredTitle>> StateColoredTitle;

        @Inject
        private Provider<PresentationFactoryView<String, StateColorWithTitle>> StateColorWithTitle;

        @Inject
        private Provider<PresentationFactoryView<String, StateTitle>> StateTitle;

        /**
         * This field is named String; its type argument String is still java.lang.String.
         */
        @Inject
        private Provider<PresentationFactoryView<String, StringView>> String;

        @Inject
        private Provider<PresentationFactoryView<String, TextView>> Text;

        @Inject
        private Provider<PresentationFactoryView<String, TextWide>> TextWide;

        @Inject
        private Provider<PresentationFactoryView<TimerDto, TimerElapsed>> TimerElapsed;

        @Inject
        private Provider<PresentationFactoryView<TimerDto, TimerStatus>> TimerStatus;

        @Inject
        private Provider<PresentationFactoryView<BackTimerDto, BackTimerStatusView>> BackTimerStatus;

        /**
         * Object value type, matching Object.class for UnknownView in bindView.
         */
        @Inject
        private Provider<PresentationFactoryView<Object, UnknownView>> Unknown;

        @Inject
        private Provider<PresentationFactoryView<Collection<Group>, SecGroupsView>> SecGroups;

        @Inject
        private Provider<PresentationFactoryView<Boolean, YesNo>> YesNo;

        @Inject
        private Provider<PresentationFactoryView<DtObject, SystemObjectView>> SystemObject;

        /**
         * Runs after field injection, like the edit init. Every view provider field is put once,
         * under the code of the marker in its type; for example, the field Date, typed with
         * DateView, goes under "dateView".
         */
        @Inject
        public void init()
        {
            viewFactories.put("aggregateView", Aggregate);
            viewFactories.put("backTimerAllowanceV", BackTimerAllowance);
            viewFactories.put("backTimerDeadLineV", BackTimerDeadline);
            viewFactories.put("backTimerYesNo", BackTimerYesNo);
            viewFactories.put("boRreference", BOLink);
            viewFactories.put("boLinksView", BOLinks);
            viewFactories.put("multiClassObjView", MultiClassBOLinks);
            viewFactories.put("caseList", CaseList);
            viewFactories.put("catItemColorCircleView", CatalogItemColorCircle);
            viewFactories.put("catItemColTitleView", CatalogItemColoredTitle);
            viewFactories.put("catItemColWithTitleView", CatalogItemColorWithTitle);
            viewFactories.put("catItemImgView", CatalogItemImg);
            viewFactories.put("catItemImgTitleView", CatalogItemImgTitle);
            viewFactories.put("catItemView", CatalogItem);
            viewFactories.put("catItemsColorCircleView", CatalogItemsColorCircle);
            viewFactories.put("catItemsColTitleView", CatalogItemsColoredTitle);
            viewFactories.put("catItemsColWithTitleView", CatalogItemsColorWithTitle);
            viewFactories.put("catItemsImgView", CatalogItemsImg);
            viewFactories.put("catItemsImgTitleView", CatalogItemsImgTitle);
            viewFactories.put("catItemsView", CatalogItems);
            // "currentDateTime" is the ClientTimeForTimeZone code, so the key does not echo the
            // field name.
            viewFactories.put("currentDateTime", ClientTimeForTimeZone);
            viewFactories.put("colorView", ColorCircle);
            viewFactories.put("dateView", Date);
            viewFactories.put("dtIntervalView", DateTimeInterval);
            viewFactories.put("dateTimeView", DateTime);
            viewFactories.put("dateTimeWithSecondsView", DateTimeWithSeconds);
            viewFactories.put("doubleView", Double);
            viewFactories.put("fileDownload", FileDownload);
            viewFactories.put("imageView", FileImage);
            viewFactories.put("fileSizeView", FileSize);
            viewFactories.put("hyperlinkView", Hyperlink);
            // Integer here is the Provider field typed with IntegerView, whose value type is Long.
            viewFactories.put("integerView", Integer);
            viewFactories.put("licenseView", License);
            viewFactories.put("metaClassView", MetaClass);
            viewFactories.put("oneZero", OneZero);
            viewFactories.put("richTextView", RichText);
            viewFactories.put("richTextUnsafeView", RichTextUnsafeView);
            viewFactories.put("richTextWideView", RichTextWide);
            viewFactories.put("richTextUnsafeWideView", RichTextUnsafeWideView);
            viewFactories.put("stateCodeView", StateCode);
            viewFactories.put("stateColorCircleView", StateColorCircle);
            viewFactories.put("stateColTitleView", StateColoredTitle);
            viewFactories.put("stateColWithTitleView", StateColorWithTitle);
            viewFactories.put("stateTitleView", StateTitle);
            // String here refers to the field typed with StringView, stored under "stringView".
            viewFactories.put("stringView", String);
            viewFactories.put("textView", Text);
            viewFactories.put("textWideView", TextWide);
            viewFactories.put("timerElapsedV", TimerElapsed);
            viewFactories.put("timerStatusV", TimerStatus);
            viewFactories.put("backTimerStatusV", BackTimerStatus);
            viewFactories.put("unknownView", Unknown);
            viewFactories.put("secGroupsView", SecGroups);
            viewFactories.put("yesNo", YesNo);
            viewFactories.put("systemObjectView", SystemObject);
        }
    }
    
    /**
     * The map bindings and installs only declare bindings; the two binders are bound last as eager
     * singletons, so when the injector is built they are created at once and their init methods
     * fill the maps before any consumer runs. Without asEagerSingleton the maps would stay empty
     * until something injected a binder.
     */
    @Override
    protected void configure()
    {
        // Binds the named Map interface to a HashMap in Singleton scope, so ViewPrsFactoryBinder
        // and every consumer of the named map share one instance; without the scope each injection
        // point would get its own empty map and the binder's puts would reach no one else. The
        // anonymous TypeLiteral subclasses capture the full generic map type, which a class
        // literal cannot express.
        bind(new TypeLiteral<Map<String, Provider<? extends PresentationFactoryView<?, ?>>>>(){})
                .annotatedWith(Names.named(ATTR_VIEW_PRS_FACTORIES))
                .to(new TypeLiteral<HashMap<String, Provider<? extends PresentationFactoryView<?, ?>>>>(){})
                .in(Singleton.class);

        // Same binding for the edit map; the two maps are separate instances because their names
        // and value types differ.
        bind(new TypeLiteral<Map<String, Provider<? extends PresentationFactoryEdit<?, ?>>>>(){})
                .annotatedWith(Names.named(ATTR_EDIT_PRS_FACTORIES))
                .to(new TypeLiteral<HashMap<String, Provider<? extends PresentationFactoryEdit<?, ?>>>>(){})
                .in(Singleton.class);
                
        // Adds AttributePrsFactoryGinModule's bindings to the same injector before the
        // per-presentation modules are installed.
        install(new AttributePrsFactoryGinModule());

        // bindView runs before bindEdit; each first sets defaults on its own module class,
        // PresentationFactoryViewGinModule or PresentationFactoryEditGinModule, and then installs
        // its presentations.
        bindView();
        bindEdit();

        // Both binders must be eager: nothing else in this module requests them, and their only
        // effect is the init call that fills the maps.
        bind(ViewPrsFactoryBinder.class).asEagerSingleton();
        bind(EditPrsFactoryBinder.class).asEagerSingleton();
    }

    /**
     * Configures the edit presentations: first the static defaults on
     * PresentationFactoryEditGinModule, then one install per marker. Each create call takes the
     * value type, as a Class or, for generic types such as Collection<DtObject>, an anonymous
     * TypeLiteral, plus the marker class; the chained setters pick widget, HTML, validator and
     * example factories.
     */
    private void bindEdit()
    {
        //config defaults
        PresentationFactoryEditGinModule.setDefaultHtmlFactory(AttributeDefaultHtmlFactoryImpl.class);
        // These are static calls on PresentationFactoryEditGinModule made before any create in
        // this method, so they are not tied to a single install; the edit defaults share the HTML
        // and cell factory classes with the view defaults but use
        // AttributeDefaultEditWidgetFactoryImpl for widgets.
        PresentationFactoryEditGinModule.setDefaultCellFactory(AttributeDefaultCellFactoryImpl.class);
        PresentationFactoryEditGinModule.setDefaultWidgetFactory(AttributeDefaultEditWidgetFactoryImpl.class);
             
        // aggregates
        //////////////////////////////////////////////////////////////////////////////

        // single
        install(PresentationFactoryEditGinModule.create(DtObject.class, AggregateEditAllTypes.class)
            .setWidgetFactory( new TypeLiteral<AggregateSelectWidgetFactoryImpl<DtObject,WithoutPermittedTypes,DtoTreeGinModule.WithoutFolders,DtoTreeGinModule.Aggregate,AggregateEditAllTypes>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<AggregateEditAllTypes>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<AggregateEditAllTypes>>(){}));

        // AggregateSelectWidgetFactoryImpl takes five type arguments: the value type,
        // WithPermittedTypes or WithoutPermittedTypes, WithFolders or WithoutFolders, a
        // DtoTreeGinModule type and the marker. The three single-aggregate installs vary only the
        // second and third.
        install(PresentationFactoryEditGinModule.create(DtObject.class, AggregateSingleWithFoldersEdit.class)
            .setWidgetFactory(new TypeLiteral<AggregateSelectWidgetFactoryImpl<DtObject, WithPermittedTypes, DtoTreeGinModule.WithFolders, DtoTreeGinModule.Aggregate, AggregateSingleWithFoldersEdit>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<AggregateSingleWithFoldersEdit>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<AggregateSingleWithFoldersEdit>>(){}));

        install(PresentationFactoryEditGinModule.create(DtObject.class, AggregateSingleEdit.class)
            .setWidgetFactory(new TypeLiteral<AggregateSelectWidgetFactoryImpl<DtObject,WithPermittedTypes,DtoTreeGinModule.WithoutFolders,DtoTreeGinModule.Aggregate,AggregateSingleEdit>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<AggregateSingleEdit>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<AggregateSingleEdit>>(){}));

        // single responsible
        install(PresentationFactoryEditGinModule.create(DtObject.class, ResponsibleTreeAllTypesEditSingle.class)
                .setWidgetFactory(new TypeLiteral<AggregateSelectWidgetFactoryImpl<DtObject, WithoutPermittedTypes, DtoTreeGinModule.WithoutFolders, DtoTreeGinModule.ResponsibleTree, ResponsibleTreeAllTypesEditSingle>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<ResponsibleTreeAllTypesEditSingle>>(){}) 
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<ResponsibleTreeAllTypesEditSingle>>(){}));

        // ResponsibleTreeWidgetFactoryImpl takes four type arguments, the value type, the folders
        // choice, DtoTreeGinModule.ResponsibleTree and the marker, with no permitted-types
        // argument.
        install(PresentationFactoryEditGinModule.create(DtObject.class, ResponsibleTreeWithFoldersEditSingle.class)
                .setWidgetFactory(new TypeLiteral<ResponsibleTreeWidgetFactoryImpl<DtObject,  DtoTreeGinModule.WithFolders, DtoTreeGinModule.ResponsibleTree, ResponsibleTreeWithFoldersEditSingle>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<ResponsibleTreeWithFoldersEditSingle>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<ResponsibleTreeWithFoldersEditSingle>>(){}));

        install(PresentationFactoryEditGinModule.create(DtObject.class, ResponsibleTreeEditSingle.class)
                .setWidgetFactory(new TypeLiteral<ResponsibleTreeWidgetFactoryImpl<DtObject, DtoTreeGinModule.WithoutFolders, DtoTreeGinModule.ResponsibleTree, ResponsibleTreeEditSingle>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<ResponsibleTreeEditSingle>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditAggregateSingle<ResponsibleTreeEditSingle>>(){}));

        // multi
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, AggregateMultiEditWithFolders.class)
                .setWidgetFactory( new TypeLiteral<AggregateSelectWidgetFactoryImpl<Collection<DtObject>,WithPermittedTypes, DtoTreeGinModule.WithFolders, DtoTreeGinModule.Aggregate, AggregateMultiEditWithFolders>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<AggregateMultiEditWithFolders>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, AggregateMultiEditWithFolders>>(){}));

        // The multi installs pass Collection<DtObject> as a TypeLiteral both to create and as the
        // widget factory's first argument; the example widget is
        // ExampleWidgetFactoryEditBusinessObjects over MultiSelectCellList.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, AggregateMultiEdit.class)
                .setWidgetFactory( new TypeLiteral<AggregateSelectWidgetFactoryImpl<Collection<DtObject>,WithPermittedTypes, DtoTreeGinModule.WithoutFolders, DtoTreeGinModule.Aggregate, AggregateMultiEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<AggregateMultiEdit>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, AggregateMultiEdit>>(){}));

        // multi responsible
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>() {}, ResponsibleTreeMultiEditWithFolders.class)
                .setWidgetFactory(new TypeLiteral<AggregateSelectWidgetFactoryImpl<Collection<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithFolders, DtoTreeGinModule.Aggregate, ResponsibleTreeMultiEditWithFolders>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<ResponsibleTreeMultiEditWithFolders>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, ResponsibleTreeMultiEditWithFolders>>(){}));

        // Same widget factory type as AggregateMultiEdit, apart from the marker; the tree type
        // argument is DtoTreeGinModule.Aggregate.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>() {}, ResponsibleMultiTreeEdit.class)
                .setWidgetFactory(new TypeLiteral<AggregateSelectWidgetFactoryImpl<Collection<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithoutFolders, DtoTreeGinModule.Aggregate, ResponsibleMultiTreeEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<ResponsibleMultiTreeEdit>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, ResponsibleMultiTreeEdit>>(){}));


        // AttributeTreeCatalogItemsWidgetFactoryImpl is shared by the single and multi catalog
        // tree markers; the first type argument, DtObject or Collection<DtObject>, is the only
        // other difference.
        install(PresentationFactoryEditGinModule.create(DtObject.class, CatalogItemTreeEdit.class)
            .setWidgetFactory(new TypeLiteral<AttributeTreeCatalogItemsWidgetFactoryImpl<DtObject, CatalogItemTreeEdit>>() {})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItem<CatalogItemTreeEdit>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItem<CatalogItemTreeEdit>>(){}));
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsTreeEdit.class)
            .setWidgetFactory(new TypeLiteral<AttributeTreeCatalogItemsWidgetFactoryImpl<Collection<DtObject>, CatalogItemsTreeEdit>>() {})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItems<CatalogItemsTreeEdit>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItems<CatalogItemsTreeEdit>>(){}));
        
        // AttributeSelectCellListFactoryImpl takes the value type, the cell list type, an option
        // type from CLSelectBuilderGinModule and the marker; single selections use
        // SingleSelectCellList.
        install(PresentationFactoryEditGinModule.create(DtObject.class, CatalogItemEdit.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectCellListFactoryImpl<DtObject,SingleSelectCellList<DtObject>, Option, CatalogItemEdit>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItem<CatalogItemEdit>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItem<CatalogItemEdit>>(){}));

        install(PresentationFactoryEditGinModule.create(DtObject.class, ServiceTimeEdit.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectCellListFactoryImpl<DtObject, SingleSelectCellList<DtObject>, Option, ServiceTimeEdit>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItem<ServiceTimeEdit>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItem<ServiceTimeEdit>>(){}));
        
        // Multi catalog selections add a NotEmptyCollectionValidator as the required validator and
        // use MultiSelectCellList; the next install differs only by AnyOption.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsEdit.class)     
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
                .setWidgetFactory(new TypeLiteral<AttributeSelectCellListFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, Option, CatalogItemsEdit>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItems<CatalogItemsEdit>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItems<CatalogItemsEdit>>(){}));
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsEditAny.class)     
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
                .setWidgetFactory(new TypeLiteral<AttributeSelectCellListFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, AnyOption, CatalogItemsEditAny>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItems<CatalogItemsEditAny>>(){})
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCatalogItems<CatalogItemsEditAny>>(){}));
        
        // List<Date> value with a soft two-box interval validator and a non-generic widget factory
        // class; no example factories are set.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<List<Date>>(){}, BackTimerDeadLineEdit.class)
                .setValidator(DateIntervalTwoBoxesApartSoftValidator.class)
                .setWidgetFactory(AttributeBackTimerDeadLineFactoryImpl.class));

        // A TypeLiteral is needed for the NotEmptyCollectionValidator because its type argument,
        // Collection<String>, must match the value type.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<String>>(){}, BackTimerStatusEdit.class)
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<String>>>() {})
                .setWidgetFactory(new TypeLiteral<AttributeTimerStateWidgetFactoryImpl<BackTimerStatusEdit>>() {}));

        install(PresentationFactoryEditGinModule.create(String.class, BackTimerYesNoEdit.class)
            .setWidgetFactory(AttributeBackTimerExceedWidgetFactoryImpl.class));

        // AttributeWidgetFactoryProviderImpl takes the value type, the widget class and the
        // marker; the simple-value installs that follow each give it a different widget, such as
        // ColorTextBox or IntegerTextBox, as the widget-specific part of their binding.
        install(PresentationFactoryEditGinModule.create(Boolean.class, CheckBox.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Boolean,CheckBoxHasValue,CheckBox>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBoolean<CheckBox>>(){}));

        install(PresentationFactoryEditGinModule.create(Color.class, ColorTextEdit.class)
                .setValidator(ColorTextValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Color,ColorTextBox,ColorTextEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryColor<ColorTextEdit>>(){}));

        // The widget type argument nests generics, DateTextBoxWithPickerWidgetBase<DateTextBox>,
        // so only a TypeLiteral can express it.
        install(PresentationFactoryEditGinModule.create(Date.class, DateEdit.class)
                .setValidator(DateValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Date,DateTextBoxWithPickerWidgetBase<DateTextBox>,DateEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateEdit>>(){}));
        
        install(PresentationFactoryEditGinModule.create(DateTimeInterval.class, DateTimeIntervalEdit.class)
                .setValidator(DateTimeIntervalValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<DateTimeInterval,DateTimeIntervalWidget,DateTimeIntervalEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDateTimeInterval<DateTimeIntervalEdit>>(){}));
                
        install(PresentationFactoryEditGinModule.create(Date.class, DateTimeEdit.class)
                .setValidator(DateTimeValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Date,DateTextBoxWithPickerWidgetBase<DateTimeTextBox>,DateTimeEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateTimeEdit>>(){}));

        install(PresentationFactoryEditGinModule.create(Date.class, DateTimeSeparateEdit.class)
                .setValidator(DateTimeValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Date,DateTimeTwoBoxesWidget,DateTimeSeparateEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateTimeSeparateEdit>>(){}));

        // The required check here is a validator factory class rather than a validator; the widget
        // factory is a plain class.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, FileUpload.class)
                .setValidatorFactoryRequired(ValidatorFactoryFileUpload.class)
                .setWidgetFactory(AttributeFileUploadWidgetFactoryImpl.class));

        install(PresentationFactoryEditGinModule.create(Double.class, DoubleEdit.class)
                .setValidator(DoubleValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Double,DoubleTextBox,DoubleEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDouble<DoubleEdit>>(){}));

        install(PresentationFactoryEditGinModule.create(Hyperlink.class, HyperlinkEdit.class)
                .setValidator(HyperlinkValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Hyperlink,HyperlinkWidget,HyperlinkEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryHyperlink<HyperlinkEdit>>(){}));

        // Long.class is the value type, matching IntegerTextBox's use in
        // AttributeWidgetFactoryProviderImpl<Long, IntegerTextBox, IntegerEdit>.
        install(PresentationFactoryEditGinModule.create(Long.class, IntegerEdit.class)
            .setValidator(IntegerValidator.class)
            .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<Long,IntegerTextBox,IntegerEdit>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryInteger<IntegerEdit>>(){}));

        // Required validation uses TextRtfNotEmptyValidator, and the example value comes from
        // ExampleValueFactoryRTF rather than the plain string factory.
        install(PresentationFactoryEditGinModule.create(String.class, RichTextEdit.class)
                .setValidatorRequired(TextRtfNotEmptyValidator.class)
                .setWidgetFactory(new TypeLiteral<AttributeWidgetFactoryProviderImpl<String, RichTextWidget, RichTextEdit>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryRTF<RichTextEdit>>(){}));

        // StringEdit sets both a required validator and a validator factory; the factory is
        // generic over the marker, so StringEditWithCatalogSuggestion needs its own TypeLiteral
        // below.
        install(PresentationFactoryEditGinModule.create(String.class, StringEdit.class)
                .setValidatorRequired(NotEmptyValidator.class)
                .setValidatorFactory(new TypeLiteral<ValidatorFactoryInputString<StringEdit>>(){})
                .setWidgetFactory(AttributeStringWidgetFactoryImpl.class)
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryString<StringEdit>>(){}));
        
        install(PresentationFactoryEditGinModule.create(String.class, StringEditWithCatalogSuggestion.class)
            .setValidatorRequired(NotEmptyValidator.class)
            .setValidatorFactory(new TypeLiteral<ValidatorFactoryInputString<StringEditWithCatalogSuggestion>>(){})
            .setWidgetFactory(AttrStringWithCatalogSuggestionWidgetFactoryImpl.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryString<StringEditWithCatalogSuggestion>>(){}));

        install(PresentationFactoryEditGinModule.create(String.class, TextEdit.class)
                .setValidatorRequired(NotEmptyValidator.class)
                .setWidgetFactory(AttributeTextWidgetFactoryImpl.class)
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryText<TextEdit>>(){}));
        
        // Both license edit markers override the HTML factory with AttributeEscapedHtmlFactoryImpl
        // over Collection<String>; LicenseSelect adds no validator.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<String>>(){}, LicenseSelect.class)
            .setHtmlFactory(new TypeLiteral<AttributeEscapedHtmlFactoryImpl<Collection<String>, LicenseSelect>>() {})
            .setWidgetFactory(AttributeLicenseAllWidgetFactoryImpl.class));

        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<String>>(){}, LicenseEdit.class)
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<String>>>() {})
                .setHtmlFactory(new TypeLiteral<AttributeEscapedHtmlFactoryImpl<Collection<String>, LicenseEdit>>() {})                
                .setWidgetFactory(new TypeLiteral<AttributeLicenseWidgetFactoryImpl<LicenseEdit>>() {}));

        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<ClassFqn>>(){}, MetaClassCollectionEdit.class)
            .setWidgetFactory(AttributeMetaClassCollectionWidgetFactoryImpl.class));

        // The plane and tree metaclass installs differ only in widget factory class; both override
        // the HTML factory with the same generic type.
        install(PresentationFactoryEditGinModule.create(DtObject.class, MetaClassEditPlane.class)
            .setHtmlFactory(new TypeLiteral<AttibuteMetaClassHtmlFactoryImpl<DtObject, MetaClassEditPlane>>(){})
            .setWidgetFactory(AttributeMetaClassPlaneWidgetFactoryImpl.class));

        install(PresentationFactoryEditGinModule.create(DtObject.class, MetaClassEditTree.class)
            .setHtmlFactory(new TypeLiteral<AttibuteMetaClassHtmlFactoryImpl<DtObject, MetaClassEditTree>>(){})
            .setWidgetFactory(AttributeMetaClassTreeWidgetFactoryImpl.class));                        

        // RadioButton passes a plain widget factory class where CheckBox uses
        // AttributeWidgetFactoryProviderImpl, while both use ExampleValueFactoryBoolean.
        install(PresentationFactoryEditGinModule.create(Boolean.class, RadioButton.class)
            .setWidgetFactory(AttributeRadioButtonWidgetFactoryImpl.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBoolean<RadioButton>>(){}));

        // Example widget is the plain class ExampleWidgetFactoryEditResponsible rather than a
        // generic one keyed on the marker.
        install(PresentationFactoryEditGinModule.create(DtObject.class, ResponsibleListEdit.class)
            .setWidgetFactory(ResponsibleListWidgetFactoryImpl.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<ResponsibleListEdit>>(){})
            .setExampleWidgetFactory(ExampleWidgetFactoryEditResponsible.class));

        // Collection<ClassFqn> selections; only CaseListEdit adds the non-empty required
        // validator.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<ClassFqn>>(){}, CaseListEdit.class)
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<ClassFqn>>>() {})
                .setWidgetFactory(AttributeSelectCaseWidgetFactoryImpl.class)
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCaseList<CaseListEdit>>(){}));

        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<ClassFqn>>(){}, CaseTreeEdit.class)
            .setWidgetFactory(AttributeCaseTreeWidgetFactoryImpl.class)
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditCaseList<CaseTreeEdit>>(){}));

        // The five BoLinks installs share value type, required non-empty validator,
        // MultiSelectCellList and example factory types; only the permitted-types and folders
        // arguments differ among them, and BoLinksEdit and BoLinksListEdit not even in those.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, BoLinksEditAllTypes.class)     
                .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, WithoutPermittedTypes, DtoTreeGinModule.WithoutFolders, BoLinksEditAllTypes>>() {})       
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BoLinksEditAllTypes>>(){}) 
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, BoLinksEditAllTypes>>(){}));        
                
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, BoLinksEditFolders.class)     
            .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
            .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithFolders, BoLinksEditFolders>>() {})     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BoLinksEditFolders>>(){})    
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, BoLinksEditFolders>>(){}));         
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, BoLinksEdit.class)     
            .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
            .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithoutFolders, BoLinksEdit>>() {})     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BoLinksEdit>>(){})    
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, BoLinksEdit>>(){}));         

        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, BoLinksListEdit.class)     
            .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
            .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithoutFolders, BoLinksListEdit>>() {})     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BoLinksListEdit>>(){})    
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, BoLinksListEdit>>(){}));      
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, BoLinksListEditFolders.class)     
            .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
            .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, WithPermittedTypes, DtoTreeGinModule.WithFolders, BoLinksListEditFolders>>() {})     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BoLinksListEditFolders>>(){})    
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, BoLinksListEditFolders>>(){}));  
        
        // Uses a plain widget factory class, QuickSelectionFieldTreeFactory, but the same
        // validator and example types as the BoLinks installs.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, QuickSelectionField.class)     
            .setValidatorRequired(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>() {})   
            .setWidgetFactory(QuickSelectionFieldTreeFactory.class)     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<QuickSelectionField>>(){})    
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObjects<MultiSelectCellList<DtObject>, QuickSelectionField>>(){}));        

        // Single BoSelect installs use AttributeSelectWidgetFactoryImpl over SingleSelectCellList
        // with no validator and ExampleWidgetFactoryEditBusinessObject for examples.
        install(PresentationFactoryEditGinModule.create(DtObject.class, BoSelectAllTypes.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<DtObject, SingleSelectCellList<DtObject>, WithoutPermittedTypes, DtoTreeGinModule.WithoutFolders, BoSelectAllTypes>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BoSelectAllTypes>>(){}) 
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObject<BoSelectAllTypes>>(){}));

        // The empty anonymous TypeLiteral bodies split across lines here are the same kind of
        // subclass as elsewhere; the layout has no effect on the binding.
        install(PresentationFactoryEditGinModule.create(DtObject.class, BoSelectWithFolders.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<DtObject, SingleSelectCellList<DtObject>,
                        WithPermittedTypes, DtoTreeGinModule.WithFolders, BoSelectWithFolders>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BoSelectWithFolders>>()
                {
                })
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObject<BoSelectWithFolders>>()
                {
                }));

        install(PresentationFactoryEditGinModule.create(DtObject.class, BoSelect.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<DtObject, SingleSelectCellList<DtObject>,
                        WithPermittedTypes, DtoTreeGinModule.WithoutFolders, BoSelect>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BoSelect>>()
                {
                })
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObject<BoSelect>>()
                {
                }));

        install(PresentationFactoryEditGinModule.create(DtObject.class, BoSelectList.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<DtObject, SingleSelectCellList<DtObject>,
                        WithPermittedTypes, DtoTreeGinModule.WithoutFolders, BoSelectList>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BoSelectList>>()
                {
                })
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObject<BoSelectList>>()
                {
                }));

        install(PresentationFactoryEditGinModule.create(DtObject.class, BoSelectListFolders.class)
                .setWidgetFactory(new TypeLiteral<AttributeSelectWidgetFactoryImpl<DtObject, SingleSelectCellList<DtObject>,
                        WithPermittedTypes, DtoTreeGinModule.WithFolders, BoSelectListFolders>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BoSelectListFolders>>()
                {
                })
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryEditBusinessObject<BoSelectListFolders>>()
                {
                }));

        // new TypeLiteral<String>(){} and String.class denote the same Guice type, so this key is
        // no different from one made with String.class.
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<String>(){}, StateEdit.class)
                .setWidgetFactory(AttributeStateWidgetFactoryImpl.class));

        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<StateLite>>(){}, StateMultiSelect.class)
                .setWidgetFactory(AttributeStateMultiSelectWidgetFactoryImpl.class));
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<String>>(){}, TimerStatusEdit.class)
            .setWidgetFactory( new TypeLiteral<AttributeTimerStateWidgetFactoryImpl<TimerStatusEdit>>() {}));        
        
        // Overrides only the HTML and example value factories and names no widget factory.
        install(PresentationFactoryEditGinModule.create(Object.class, UnknownEdit.class)
            .setHtmlFactory(new TypeLiteral<AttributeUnknownHtmlFactoryImpl<Object, UnknownEdit>>(){})     
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryUnknown<UnknownEdit>>(){}));       
        
        install(PresentationFactoryEditGinModule.create(new TypeLiteral<Collection<Group>>(){}, SecGroupsEdit.class)
            .setWidgetFactory(AttributeSecGroupsWidgetFactory.class));
        
        // The remaining edit installs each set only a widget factory class over DtObject.
        install(PresentationFactoryEditGinModule.create(DtObject.class, SystemObjectEdit.class)
                .setWidgetFactory(AttributeSystemObjectSelectWidgetFactory.class));

        install(PresentationFactoryEditGinModule.create(DtObject.class, MailLogRecordTypeEdit.class)
                .setWidgetFactory(AttributeMailLogRecordTypeWidgetFactory.class));

        install(PresentationFactoryEditGinModule.create(DtObject.class, EventActionActionEdit.class)
                .setWidgetFactory(AttributeEventActionActionWidgetFactory.class));

        install(PresentationFactoryEditGinModule.create(DtObject.class, EventActionEventEdit.class)
                .setWidgetFactory(AttributeEventActionEventWidgetFactory.class));

        install(PresentationFactoryEditGinModule.create(DtObject.class, EventActionLinkedClassesEdit.class)
                .setWidgetFactory(AttributeEventActionLinkedClassesWidgetFactory.class));
    }

    /**
     * Configures the view presentations: static defaults on PresentationFactoryViewGinModule
     * first, then one install per marker with any HTML, cell, widget or example factory overrides.
     */
    private void bindView()
    {
        //config defaults
        PresentationFactoryViewGinModule.setDefaultHtmlFactory(AttributeDefaultHtmlFactoryImpl.class);
        // Same HTML and cell defaults as the edit side, with AttributeDefaultViewWidgetFactoryImpl
        // as the widget default.
        PresentationFactoryViewGinModule.setDefaultCellFactory(AttributeDefaultCellFactoryImpl.class);
        PresentationFactoryViewGinModule.setDefaultWidgetFactory(AttributeDefaultViewWidgetFactoryImpl.class);
        
       
        // Example value factory is the plain class ExampleValueFactoryAggregate; the example
        // widget is the generic business-object one keyed on AggregateView.
        install(PresentationFactoryViewGinModule.create(DtObject.class, AggregateView.class)
            .setHtmlFactory(AttributeAggrBOLinkHtmlFactoryImpl.class)
                .setExampleValueFactory(ExampleValueFactoryAggregate.class) 
                .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryBusinessObject<AggregateView>>(){}));
       
        install(PresentationFactoryViewGinModule.create(BackTimerDto.class, BackTimerAllowance.class)
            .setHtmlFactory(AttributeTimerAllowanceHtmlFactoryImpl.class));
        
        // The only back-timer view that sets widget and cell factories besides the HTML factory.
        install(PresentationFactoryViewGinModule.create(BackTimerDto.class, BackTimerDeadline.class)
            .setHtmlFactory(AttributeTimerDeadLineHtmlFactoryImpl.class)
            .setWidgetFactory(AttributeTimerDeadLineWidgetFactoryImpl.class)
            .setCellFactory(AttributeTimerDeadLineCellFactoryImpl.class));
         
        install(PresentationFactoryViewGinModule.create(BackTimerDto.class, BackTimerYesNo.class)
        .setHtmlFactory(AttributeTimerYesNoHtmlFactoryImpl.class));
        
        install(PresentationFactoryViewGinModule.create(DtObject.class, BOLink.class)
            .setHtmlFactory(AttributeBOLinkHtmlFactoryImpl.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObject<BOLink>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryBusinessObject<BOLink>>(){}));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>() {}, BOLinks.class)
            .setHtmlFactory(AttributeBOLinksHtmlFactoryImpl.class)
               .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<BOLinks>>(){})
               .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryBusinessObjects<BOLinks>>(){}));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>() {}, MultiClassBOLinks.class)
            .setHtmlFactory(AttributeMultiClassBOLinksHtmlFactoryImpl.class)
              .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBusinessObjects<MultiClassBOLinks>>(){})
              .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryBusinessObjects<MultiClassBOLinks>>(){}));

        // Sets HTML, cell and widget factories together with a plain-class example widget factory.
        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<ClassFqn>>(){}, CaseList.class)
            .setHtmlFactory(AttributeCaseListHtmlFactoryImpl.class)
            .setCellFactory(AttributeCaseListCellFactoryImpl.class)
            .setWidgetFactory(AttributeCaseListWidgetFactoryImpl.class)
            .setExampleWidgetFactory(ExampleWidgetFactoryCaseList.class));

        // Single catalog-item views: the color-circle and image forms also set a cell factory; the
        // titled forms set only HTML.
        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItemColorCircle.class)
            .setHtmlFactory(AttributeCatItemColorCircleHtmlFactoryImpl.class)
            .setCellFactory(AttributeCatalogItemColorCircleCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItemColoredTitle.class)
            .setHtmlFactory(AttributeCatItemColoredTitleHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItemColorWithTitle.class)
            .setHtmlFactory(AttributeCatItemColorWithTitleHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItemImg.class)
            .setHtmlFactory(AttributeCatItemImageHtmlFactoryImpl.class)
            .setCellFactory(AttributeCatalogItemImgCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItemImgTitle.class)
            .setHtmlFactory(AttributeCatItemImageWithTitleHtmlFactoryImpl.class));

        // No HTML or cell factory is set here; ExampleWidgetFactoryCatalogItem receives DtObject
        // as its first type argument.
        install(PresentationFactoryViewGinModule.create(DtObject.class, CatalogItem.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItem<CatalogItem>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryCatalogItem<DtObject, CatalogItem>>(){}));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsColorCircle.class)
            .setHtmlFactory(AttributeCatItemsColorCircleHtmlFactoryImpl.class)
            .setCellFactory(AttributeCatalogItemsColorCircleCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsColoredTitle.class)
            .setHtmlFactory(AttributeCatItemsColoredTitleHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsColorWithTitle.class)
            .setHtmlFactory(AttributeCatItemsColorWithTitleHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsImg.class)
            .setHtmlFactory(AttributeCatItemsImageHtmlFactoryImpl.class)
            .setCellFactory(AttributeCatalogItemsImgCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItemsImgTitle.class)
            .setHtmlFactory(AttributeCatItemsImageWithTitleHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, CatalogItems.class)
            .setHtmlFactory(AttributeCatalogItemsHtmlFactoryImpl.class)
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryCatalogItems<CatalogItems>>(){})
            .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryCatalogItem<Collection<DtObject>,CatalogItems>>(){}));

        // String value rendered by AttributeClientTimeHtmlFactoryImpl; no example factories are
        // set.
        install(PresentationFactoryViewGinModule.create(String.class, ClientTimeForTimeZone.class)
        .setHtmlFactory(AttributeClientTimeHtmlFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(Color.class, ColorCircle.class)
        .setHtmlFactory(AttributeColorCircleHtmlFactoryImpl.class)
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryColor<ColorCircle>>(){}));

        // DateView names no HTML factory, unlike DateTimeView, which uses the generic
        // AttributeDateTimeHtmlFactoryImpl keyed on its marker.
        install(PresentationFactoryViewGinModule.create(Date.class, DateView.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateView>>(){}));

        install(PresentationFactoryViewGinModule.create(DateTimeInterval.class, DateTimeIntervalView.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDateTimeInterval<DateTimeIntervalView>>(){}));

        install(PresentationFactoryViewGinModule.create(Date.class, DateTimeView.class)
        .setHtmlFactory(new TypeLiteral<AttributeDateTimeHtmlFactoryImpl<DateTimeView>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateTimeView>>(){}));
        
        install(PresentationFactoryViewGinModule.create(Date.class, DateTimeWithSeconds.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDate<DateTimeWithSeconds>>(){}));
        
        install(PresentationFactoryViewGinModule.create(Double.class, DoubleView.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryDouble<DoubleView>>(){}));
        
        // Example value is the plain class ExampleValueFactoryFiles; the example widget is the
        // business-objects factory keyed on FileDownload.
        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>(){}, FileDownload.class)
        .setHtmlFactory(AttributeFileDownloadHtmlFactoryImpl.class)
           .setExampleValueFactory(ExampleValueFactoryFiles.class)
           .setExampleWidgetFactory(new TypeLiteral<ExampleWidgetFactoryBusinessObjects<FileDownload>>(){}));
        
        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<DtObject>>() {}, FileImage.class)
                .setHtmlFactory(AttributeFileImageHtmlFactoryImpl.class)
                .setWidgetFactory(FileImageWidgetFactoryImpl.class));

        // Long value with integer example values, like IntegerView.
        install(PresentationFactoryViewGinModule.create(Long.class, FileSize.class)
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryInteger<FileSize>>(){}));
        
        install(PresentationFactoryViewGinModule.create(Hyperlink.class, HyperlinkView.class)
        .setHtmlFactory(AttributeHyperlinkHtmlFactoryImpl.class)
           .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryHyperlink<HyperlinkView>>(){}));
        
        install(PresentationFactoryViewGinModule.create(Long.class, IntegerView.class)
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryInteger<IntegerView>>(){}));

        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<String>>(){}, LicenseView.class)
        .setHtmlFactory(AttributeLicenseHtmlFactoryImpl.class));
        
        // ClassFqn value with a plain-class HTML factory and ExampleWidgetFactoryMetaClass.
        install(PresentationFactoryViewGinModule.create(ClassFqn.class, MetaClassView.class)
        .setHtmlFactory(AttributeMetaClassHtmlFactoryImpl.class)
        .setExampleWidgetFactory(ExampleWidgetFactoryMetaClass.class));
        
        install(PresentationFactoryViewGinModule.create(Boolean.class, OneZero.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBoolean<OneZero>>(){}));

        // The four rich-text installs each set HTML, cell and example value factories, choosing
        // the Unsafe or plain HTML and cell types per marker.
        install(PresentationFactoryViewGinModule.create(String.class, RichTextView.class)
            .setHtmlFactory(new TypeLiteral<AttributeRichTextHtmlFactoryImpl<RichTextView>>(){})
            .setCellFactory(new TypeLiteral<AttributeRichTextCellFactoryImpl<RichTextView>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryRTF<RichTextView>>(){}));

        install(PresentationFactoryViewGinModule.create(String.class, RichTextUnsafeView.class)
            .setHtmlFactory(new TypeLiteral<AttributeRichTextUnsafeHtmlFactoryImpl<RichTextUnsafeView>>(){})
            .setCellFactory(new TypeLiteral<AttributeRichTextUnsafeCellFactoryImpl<RichTextUnsafeView>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryRTF<RichTextUnsafeView>>(){}));

        install(PresentationFactoryViewGinModule.create(String.class, RichTextWide.class)
                .setHtmlFactory(new TypeLiteral<AttributeRichTextHtmlFactoryImpl<RichTextWide>>() {})
                .setCellFactory(new TypeLiteral<AttributeRichTextCellFactoryImpl<RichTextWide>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryRTF<RichTextWide>>() {}));

        install(PresentationFactoryViewGinModule.create(String.class, RichTextUnsafeWideView.class)
                .setHtmlFactory(new TypeLiteral<AttributeRichTextUnsafeHtmlFactoryImpl<RichTextUnsafeWideView>>() {})
                .setCellFactory(new TypeLiteral<AttributeRichTextUnsafeCellFactoryImpl<RichTextUnsafeWideView>>() {})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryRTF<RichTextUnsafeWideView>>() {}));

        // Uses the generic escaped HTML factory over String, the same type LicenseSelect and
        // LicenseEdit use over Collection<String>.
        install(PresentationFactoryViewGinModule.create(String.class, StateCode.class)
            .setHtmlFactory(new TypeLiteral<AttributeEscapedHtmlFactoryImpl<String, StateCode>>(){}));

        install(PresentationFactoryViewGinModule.create(String.class, StateColorCircle.class)
            .setHtmlFactory(AttributeStateColorCircleHtmlFactoryImpl.class)
            .setCellFactory(AttributeStateColorCircleCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(String.class, StateColoredTitle.class)
            .setHtmlFactory(AttributeStateColoredTitleHtmlFactoryImpl.class)
            .setCellFactory(AttributeStateColoredTitleCellFactoryImpl.class));

        install(PresentationFactoryViewGinModule.create(String.class, StateColorWithTitle.class)
            .setHtmlFactory(AttributeStateColorWithTitleHtmlFactoryImpl.class)
            .setCellFactory(AttributeStateColorWithTitleCellFactoryImpl.class));

        // Besides its HTML and cell factories, StateTitle is the only state view with an example
        // value factory.
        install(PresentationFactoryViewGinModule.create(String.class, StateTitle.class)
            .setHtmlFactory(AttributeStateTitleHtmlFactoryImpl.class)
            .setCellFactory(AttributeStateTitleCellFactoryImpl.class)
            .setExampleValueFactory(ExampleValueFactoryDirect.class));

        install(PresentationFactoryViewGinModule.create(String.class, StringView.class)
                .setHtmlFactory(new TypeLiteral<AttributeStringHtmlFactoryImpl<String, StringView>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryString<StringView>>(){}));

        install(PresentationFactoryViewGinModule.create(String.class, TextView.class)
            .setHtmlFactory(new TypeLiteral<AttributeTextHtmlFactoryImpl<String, TextView>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryText<TextView>>(){}));        

        install(PresentationFactoryViewGinModule.create(String.class, TextWide.class)
            .setHtmlFactory(new TypeLiteral<AttributeTextHtmlFactoryImpl<String, TextWide>>(){})
                .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryText<TextWide>>(){}));   

        install(PresentationFactoryViewGinModule.create(TimerDto.class, TimerElapsed.class)
        .setHtmlFactory(AttributeTimerElapsedHtmlFactoryImpl.class));
        
        // The same generic status HTML factory is bound twice, with TimerDto here and BackTimerDto
        // in the next install.
        install(PresentationFactoryViewGinModule.create(TimerDto.class, TimerStatus.class)
        .setHtmlFactory(new TypeLiteral<AttributeTimerStatusHtmlFactoryImpl<TimerDto, TimerStatus>>(){}));
        
        install(PresentationFactoryViewGinModule.create(BackTimerDto.class, BackTimerStatusView.class)
        .setHtmlFactory(new TypeLiteral<AttributeTimerStatusHtmlFactoryImpl<BackTimerDto, BackTimerStatusView>>(){}));
        
        // Object value type with the unknown HTML and example factories, mirroring UnknownEdit.
        install(PresentationFactoryViewGinModule.create(Object.class, UnknownView.class)
            .setHtmlFactory(new TypeLiteral<AttributeUnknownHtmlFactoryImpl<Object, UnknownView>>(){})
            .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryUnknown<UnknownView>>(){}));       
        
        // Collection<Group> rendered through AttributeUnknownHtmlFactoryImpl, the same HTML
        // factory type UnknownView uses over Object.
        install(PresentationFactoryViewGinModule.create(new TypeLiteral<Collection<Group>>(){}, SecGroupsView.class)
            .setHtmlFactory(new TypeLiteral<AttributeUnknownHtmlFactoryImpl<Collection<Group>, SecGroupsView>>(){})); 
            
        install(PresentationFactoryViewGinModule.create(Boolean.class, YesNo.class)
        .setExampleValueFactory(new TypeLiteral<ExampleValueFactoryBoolean<YesNo>>(){}));
        
        // DtObject value rendered by AttributeSystemObjectHtmlFactory; no example factories are
        // set.
        install(PresentationFactoryViewGinModule.create(DtObject.class, SystemObjectView.class)
                .setHtmlFactory(AttributeSystemObjectHtmlFactory.class));

    }
}
