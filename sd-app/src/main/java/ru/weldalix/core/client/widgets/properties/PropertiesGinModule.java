/*
 * Tells the injector which property class backs each named field kind. Every property binding in
 * configure keys a HasProperties.Property of one value type together with a Names.named string
 * from the constants above, so callers get a field by injecting, for instance, a Property<Long>
 * named INTEGER. The module also installs a generated factory for CellTreeProperty and binds the
 * two PropertiesGinjector creator interfaces to the nested implementations. It makes
 * PropertiesGinjector the single PropertiesEngineGinjector. The property bindings here add no
 * scope of their own.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.FootedTextBox;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.script.ScriptEditorWidget;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Привязки основных полей форм к их названиям
 */
public class PropertiesGinModule extends AbstractGinModule
{
    /// Название привязки «Загрузка файлов»
    public static final String FILE_UPLOAD = "fileUpload";
    /// Название привязки «Цвет в кружке»
    public static final String COLOR_CIRCLE = "colorCircle";
    /// Название привязки «Цвет в текстовом поле»
    public static final String COLOR_TEXT_BOX = "colorTextBox";
    /// Название привязки «Поле с флажком»
    public static final String CHECK_BOX = "checkBox";
    /// Название привязки «Изображение для логического поля»
    public static final String BOOLEAN_IMAGE = "booleanImage";
    /// Название привязки «Дата»
    public static final String DATE = "date";
    /// Название привязки «Дата со временем»
    public static final String DATE_TIME = "dateTime";
    /// Название привязки «Интервал времени»
    public static final String DATE_TIME_INTERVAL = "dateTimeInterval";
    /// Название привязки «Множественный выбор»
    public static final String MULTI_SELECT = "multiSelect";
    /// Название привязки «Текстовое поле с форматированием»
    public static final String RICH_TEXT_AREA = "richTextArea";
    /// Название привязки «Простое текстовое поле с форматированием»
    public static final String SIMPLE_RICH_TEXT_AREA = "simpleRichTextArea";
    /// Название привязки «Просмотр RichTextArea»
    public static final String RICH_TEXT_VIEW = "richTextView";
    /// Название привязки «Текстовая область»
    public static final String TEXT_AREA = "textArea";
    /// Название привязки «Текстовое поле»
    public static final String TEXT_BOX = "textBox";
    /// Название привязки «Текстовое поле с подписью под ним»
    public static final String FOOTED_TEXT_BOX = "footedTextBox";
    /// Название привязки «Поле ввода пароля»
    public static final String PASSWORD_TEXT_BOX = "passwordTextBox";
    /// Название привязки «Однострочный просмотр текста»
    public static final String TEXT = "text";
    /// Название привязки «HTML текст»
    public static final String HTML_TEXT = "htmlText";
    /// Название привязки «Скрипт просмотр»
    public static final String SCRIPT_VIEW = "script";
    /// Название привязки «Скрипт ввод»
    public static final String SCRIPT_EDIT = "scriptInput";
    /// Название привязки «Просмотр XML»
    public static final String XML_VIEW = "xmlView";
    /// Название привязки «Ввод XML»
    public static final String XML_EDIT = "xmlEdit";
    /// Название привязки «Изображение»
    public static final String IMAGE = "image";
    /// Название привязки «Целое число»
    public static final String INTEGER = "integer";
    /// Название привязки «Поле выбора нескольких пунктов из списка»
    public static final String MULTI_SELECT_BOX = "multiSelectBox";
    /// Название привязки «Поле выбора одного из нескольких вариантов(со строкой поиска, с пустой опцией)»
    public static final String LIST_BOX_WITH_EMPTY_OPT = "listBoxWithEmptyOpt";
    /// Название привязки «Поле с выбором одного из нескольких вариантов(с строкой поиска)»
    public static final String LIST_BOX = "listBox";
    /// Название привязки «Список выбора»
    public static final String SELECT_LIST = "selectList";
    /// Название привязки «Поле выбора одного из нескольких вариантов(без строки поиска)»
    public static final String LIST_BOX_WITHOUT_SEARCH = "listBoxWithoutSearch";
    /// Название привязки «Поле с выбором одного из нескольких вариантов»
    public static final String SELECT_BOX = "selectBox";
    /// Название привязки «Выбор объекта»
    public static final String DTO_SELECT_BOX = "dtObjectSelectBox";
    /// Название привязки «Выбор объекта без пустой опции»
    public static final String DTO_SELECT_BOX_WITHOUT_EMPTY = "dtObjectSelectBoxWhithout";
    /// Название привязки «Надпись»
    public static final String LABEL = "label";
    /// Название привязки «Ссылка»
    public static final String ANCHOR = "anchor";
    /// Название привязки «Радиокнопка»
    public static final String RADIO_GROUP = "radioGroup";
    /// Название привязки «Выбор одного значения»
    public static final String SINGLE_SELECT = "singleSelect";

    /**
     * Создатель «Загрузки файлов»
     */
    @Singleton
    public static class FileUploadPropertyCreatorImpl implements PropertiesGinjector.FileUploadPropertyCreator
    {
        /**
         * Builds the property with new, outside the injector, so no members injection is done on
         * it, unlike the FILE_UPLOAD binding; multi is handed straight to the constructor.
         */
        @Override
        public FileUploadProperty create(boolean multi)
        {
            return new FileUploadProperty(multi);
        }

    }
    /**
     * Создатель «Поля с свойствами»
     */
    @Singleton
    public static class PropertyCreatorImpl implements PropertiesGinjector.PropertyCreator
    {
        /**
         * The raw PropertyBase lets one creator serve any value type, but nothing checks that
         * valueWidget really holds values of T; a mismatch shows up only later, when a value is
         * used as T. This overload neither sets the wide flag nor calls
         * FormUtils.customizeProperty.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public <T> HasProperties.Property<T> create(String caption, IsWidget valueWidget)
        {
            return new PropertyBase(caption, valueWidget);
        }
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public <T> HasProperties.Property<T> create(String caption, IsWidget valueWidget, boolean isWide)
        {
            // customizeProperty receives the property with the wide flag already set.
            PropertyBase<T, ?> prop=new PropertyBase(caption, valueWidget);
            prop.setWide(isWide);
            FormUtils.customizeProperty(prop);
            return prop;
        }

    }

    /**
     * Lookups must match both the generic type and the name exactly. For example, a
     * Property<String> named IMAGE is not found, because IMAGE is bound for Collection<DtObject>.
     * Several names share one type, but each name is bound once, so no key is bound twice.
     */
    @Override
    protected void configure()
    {
        // LIST_BOX, LIST_BOX_WITHOUT_SEARCH and LIST_BOX_WITH_EMPTY_OPT map to the three
        // single-choice list properties, which receive their select lists by constructor
        // injection.
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(LIST_BOX)).to(ListBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(LIST_BOX_WITHOUT_SEARCH)).to(ListBoxWithoutSearchProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(LIST_BOX_WITH_EMPTY_OPT)).to(ListBoxWithEmptyOptProperty.class);
        // MULTI_SELECT_BOX uses Collection<String>, while MULTI_SELECT below uses List<String>;
        // asking for the other type under either name finds nothing.
        bind(new TypeLiteral<HasProperties.Property<Collection<String>>>()
        {
        }).annotatedWith(Names.named(MULTI_SELECT_BOX)).to(MultiSelectBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(TEXT)).to(TextProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(HTML_TEXT)).to(HtmlProperty.class);
        // INTEGER is keyed by Long, matching IntegerBoxProperty's value type, so a
        // Property<Integer> request would not resolve.
        bind(new TypeLiteral<HasProperties.Property<Long>>()
        {
        }).annotatedWith(Names.named(INTEGER)).to(IntegerBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(TEXT_BOX)).to(TextBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(FOOTED_TEXT_BOX)).to(FootedTextBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(PASSWORD_TEXT_BOX)).to(PasswordTextBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(TEXT_AREA)).to(TextAreaProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(RICH_TEXT_AREA)).to(RichTextAreaProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(SIMPLE_RICH_TEXT_AREA)).to(SimpleRichTextAreaProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(RICH_TEXT_VIEW)).to(RichTextViewProperty.class);
        // CHECK_BOX and BOOLEAN_IMAGE share the Boolean type and differ only by name.
        bind(new TypeLiteral<HasProperties.Property<Boolean>>()
        {
        }).annotatedWith(Names.named(CHECK_BOX)).to(BooleanCheckBoxProperty.class);
        bind(new TypeLiteral<HasProperties.Property<Color>>()
        {
        }).annotatedWith(Names.named(COLOR_CIRCLE)).to(ColorCircleProperty.class);
        bind(new TypeLiteral<HasProperties.Property<Color>>()
        {
        }).annotatedWith(Names.named(COLOR_TEXT_BOX)).to(ColorTextBoxProperty.class);
        // FILE_UPLOAD and IMAGE both carry collections of DtObject and differ only by name.
        bind(new TypeLiteral<HasProperties.Property<Collection<DtObject>>>()
        {
        }).annotatedWith(Names.named(FILE_UPLOAD)).to(FileUploadProperty.class);
        bind(new TypeLiteral<HasProperties.Property<Collection<DtObject>>>()
        {
        }).annotatedWith(Names.named(IMAGE)).to(ImageProperty.class);
        // The target is a full TypeLiteral because ImageValueProperty is generic. Naming Boolean
        // and BooleanImageFunction as its type arguments lets the injector build it, which a plain
        // class literal could not express.
        bind(new TypeLiteral<HasProperties.Property<Boolean>>()
        {
        }).annotatedWith(Names.named(BOOLEAN_IMAGE)).to(new TypeLiteral<ImageValueProperty<Boolean, BooleanImageFunction>>()
        {
        });
        // DATE and DATE_TIME are both Property<Date> and are told apart only by name.
        bind(new TypeLiteral<HasProperties.Property<Date>>()
        {
        }).annotatedWith(Names.named(DATE)).to(DateProperty.class);
        bind(new TypeLiteral<HasProperties.Property<Date>>()
        {
        }).annotatedWith(Names.named(DATE_TIME)).to(DateTimeProperty.class);
        bind(new TypeLiteral<HasProperties.Property<DateTimeInterval>>()
        {
        }).annotatedWith(Names.named(DATE_TIME_INTERVAL)).to(DateTimeIntervalProperty.class);
        bind(new TypeLiteral<HasProperties.Property<List<String>>>()
        {
        }).annotatedWith(Names.named(MULTI_SELECT)).to(MultiSelectProperty.class);
        // DTO_SELECT_BOX and DTO_SELECT_BOX_WITHOUT_EMPTY are both keyed by DtObject; the second
        // name string differs from its constant's name, so lookups should use the constant rather
        // than a typed string.
        bind(new TypeLiteral<HasProperties.Property<DtObject>>()
        {
        }).annotatedWith(Names.named(DTO_SELECT_BOX)).to(DtObjectSelectProperty.class);
        bind(new TypeLiteral<HasProperties.Property<DtObject>>()
        {
        }).annotatedWith(Names.named(DTO_SELECT_BOX_WITHOUT_EMPTY)).to(DtObjectSelectWithoutEmptyProperty.class);
        // The script and XML viewers and editors are all string properties, distinguished only by
        // name.
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(SCRIPT_VIEW)).to(ScriptViewerProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(SCRIPT_EDIT)).to(ScriptEditorProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(XML_VIEW)).to(XmlViewerProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(XML_EDIT)).to(XmlEditorProperty.class);
        // LABEL resolves to LabelProperty, whose formatter field gets filled because the injector
        // constructs it here.
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(LABEL)).to(LabelProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(ANCHOR)).to(AnchorProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(RADIO_GROUP)).to(RadioButtonGroupProperty.class);
        bind(new TypeLiteral<HasProperties.Property<String>>()
        {
        }).annotatedWith(Names.named(SELECT_LIST)).to(SelectListProperty.class);

        // Generates an implementation of TreePropertyFactory whose methods create
        // CellTreeProperty, combining the caller's arguments with injected dependencies; the class
        // is mapped to itself as the concrete type.
        install(new GinFactoryModuleBuilder().implement(CellTreeProperty.class, CellTreeProperty.class).build(
                PropertiesGinjector.TreePropertyFactory.class));

        // Untargeted bindings for two parameterizations of FootedTextBoxBaseProperty, so the
        // injector knows these generic types and builds each one as it is.
        bind(new TypeLiteral<FootedTextBoxBaseProperty<FootedTextBox>>()
        {
        });
        bind(new TypeLiteral<FootedTextBoxBaseProperty<ScriptEditorWidget>>()
        {
        });
        // Both creators resolve to the nested implementations, which are singletons through their
        // @Singleton annotation.
        bind(PropertiesGinjector.PropertyCreator.class).to(PropertyCreatorImpl.class);
        bind(PropertiesGinjector.FileUploadPropertyCreator.class).to(FileUploadPropertyCreatorImpl.class);
        // One PropertiesGinjector instance serves every request for PropertiesEngineGinjector.
        bind(PropertiesEngineGinjector.class).to(PropertiesGinjector.class).in(Singleton.class);
    }
}
