package ru.weldalix.core.client.attr.presentation;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.reflect.Type;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;
import ru.weldalix.core.client.attr.presentation.validators.ValidatorFactory;
import ru.weldalix.core.client.attr.presentation.validators.ValidatorFactorySimple;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.validation.AlwaysTrueValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Расширенный модуль для Gin! В зависимости от потребностей родительских модулей позволяет настраивать разные
 * зависимости! Ситуаций использования возможно много, вот они основные:<br>
 * 1. Разные валидаторы для required и not required. <br>
 * 2. Использование другой фабрики для создания валидатора:
 * {@link PresentationFactoryEditGinModule#setValidatorFactory(TypeLiteral)} <br>
 * 3. Указание EditCellFactory для Cell. Просто для тех PrsCode для которых нужна поддержка cell редактирования. С помощью
 * переопределения метода {@link PresentationFactoryEditGinModule#getDefaultCellFactory()} во время конфигурации
 * (configure). аналогично {@link PresentationFactoryEditGinModule#getDefaultHtmlFactory()} и
 * {@link PresentationFactoryEditGinModule#getDefaultWidgetFactory()}
 */

@SuppressWarnings({"PMD.TooManyMethods", "unchecked", "rawtypes"})
public class PresentationFactoryEditGinModule<T, P extends Prs>
        extends PresentationFactoryGinModule<T, HasValueOrThrow<T>, P>
{

    /** fields */
    @SuppressWarnings("rawtypes")
    private static Class<? extends AttributeHtmlFactory> DEFAULT_HTML_FACTORY;
    @SuppressWarnings("rawtypes")
    private static Class<? extends AttributeCellFactory> DEFAULT_CELL_FACTORY;
    private static Class<? extends AttributeWidgetFactory> DEFAULT_WIDGET_FACTORY;

    /** Где можно найти все возможные валидаторы тут - {@link ValidatorFactory} классы */
    public static final String ATTR_EDIT_PRS_VALIDATOR = "attributeEditPrsValidator";
    public static final String ATTR_EDIT_PRS_VALIDATOR_REQUIRED = "attributeEditPrsValidatorRequired";

    // By default any value passes when the attribute is optional.
    private TypeLiteral<? extends Validator<T>> validator = Gin.<Validator<T>> typeLiteral(AlwaysTrueValidator.class, value);
    // By default a required attribute rejects null.
    private TypeLiteral<? extends Validator<T>> validatorRequired = Gin.<Validator<T>> typeLiteral(NotNullValidator.class, value);
    private TypeLiteral<? extends ValidatorFactory<T, P>> validatorFactory;
    private Class<? extends ValidatorFactory<T, P>> validatorFactoryRequired;

    /** Метод для создания simple указываем два класса */
    public static <T, W extends HasValueOrThrow<T>, P extends Prs> PresentationFactoryEditGinModule<T, P> create(Class<T> valueType,
            Class<P> prsType)
    {
        // Both create overloads build the wrapped widget type HasValueOrThrow of the value type.
        return new PresentationFactoryEditGinModule<T, P>(Gin.type(valueType), prsType);
    }

    /** Метод для создания экземпляра */
    public static <T, W extends HasValueOrThrow<T>, P extends Prs> PresentationFactoryEditGinModule<T, P> create(TypeLiteral<T> valueType,
            Class<P> prsType)
    {
        return new PresentationFactoryEditGinModule<T, P>(valueType.getType(), prsType);
    }

    /** установить фабрику для {@link PresentationFactoryEdit} - по умолчанию */
    public static void setDefaultCellFactory(Class<? extends AttributeCellFactory> defaultCellFactory)
    {
        PresentationFactoryEditGinModule.DEFAULT_CELL_FACTORY = defaultCellFactory;
    }

    /** установить фабрику для {@link PresentationFactoryEdit} - по умолчанию */
    public static void setDefaultHtmlFactory(Class<? extends AttributeHtmlFactory> defaultHtmlFactory)
    {
        PresentationFactoryEditGinModule.DEFAULT_HTML_FACTORY = defaultHtmlFactory;
    }

    /** установить фабрику для {@link PresentationFactoryEdit} - по умолчанию */
    public static void setDefaultWidgetFactory(Class<? extends AttributeWidgetFactory> defaultWidgetFactory)
    {
        PresentationFactoryEditGinModule.DEFAULT_WIDGET_FACTORY = defaultWidgetFactory;
    }

    /** @see PresentationFactoryGinModule#PresentationFactoryGinModule(Type, Type, Type) */
    private PresentationFactoryEditGinModule(Type valueType, Class<P> prsType)
    {
        super(valueType, Gin.type(HasValueOrThrow.class, valueType), prsType);
    }

    /** Установить валидатор для атрибута */
    public PresentationFactoryEditGinModule<T, P> setValidator(Class<? extends Validator<T>> validator)
    {
        // Replaces the default validator; ignored if a validator factory is set, since that
        // factory takes precedence in configure.
        this.validator = Gin.typeLiteral(validator);
        return this;
    }

    /** Установить валидатор для атрибута */
    public PresentationFactoryEditGinModule<T, P> setValidator(TypeLiteral<? extends Validator<T>> validator)
    {
        this.validator = validator;
        return this;
    }

    /** Установка фабрики для валидатора */
    public PresentationFactoryEditGinModule<T, P> setValidatorFactory(TypeLiteral<? extends ValidatorFactory<T, P>> validatorFactory)
    {
        // When set, this factory is bound instead of a simple factory around the validator set
        // above.
        this.validatorFactory = validatorFactory;
        return this;
    }

    /** Установка фабрики для валидатора */
    public PresentationFactoryEditGinModule<T, P> setValidatorFactoryRequired(Class<? extends ValidatorFactory<T, P>> validatorFactory)
    {
        // When set, this factory is bound instead of a simple factory around the required
        // validator.
        this.validatorFactoryRequired = validatorFactory;
        return this;
    }

    /** Установить валидатор для обязательного атрибута */
    public PresentationFactoryEditGinModule<T, P> setValidatorRequired(Class<? extends Validator<T>> validatorRequired)
    {
        this.validatorRequired = Gin.typeLiteral(validatorRequired);
        return this;
    }

    /** Установить валидатор для обязательного атрибута */
    public PresentationFactoryEditGinModule<T, P> setValidatorRequired(TypeLiteral<? extends Validator<T>> validatorRequired)
    {
        this.validatorRequired = validatorRequired;
        return this;
    }

    @Override
    protected void configure()
    {
        // Base bindings first; the validator and edit factory bindings below complete them.
        super.configure();
        // если не указана фабрика для валидатора, то берем простую.
        if (validatorFactory != null)
        {
            bind(Gin.typeLiteral(ValidatorFactory.class, value, prs)).annotatedWith(Names
                    .named(ATTR_EDIT_PRS_VALIDATOR)).to(validatorFactory).in(Singleton.class);
        }
        else
        {
            // Wraps the chosen validator type in ValidatorFactorySimple keyed by value and
            // presentation type.
            bind(Gin.typeLiteral(ValidatorFactory.class, value, prs)).annotatedWith(Names
                    .named(ATTR_EDIT_PRS_VALIDATOR)).to(Gin.typeLiteral(ValidatorFactorySimple.class,
                    value,
                    prs,
                    validator.getType()))
                    .in(Singleton.class);
        }
        // если не указана фабрика для валидатора, required, то берем простую.
        if (validatorFactoryRequired != null)
        {
            // Both factories share one key type and differ only by name, so the two names must
            // stay distinct.
            bind(Gin.typeLiteral(ValidatorFactory.class, value, prs)).annotatedWith(Names
                    .named(ATTR_EDIT_PRS_VALIDATOR_REQUIRED)).to(validatorFactoryRequired).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(ValidatorFactory.class, value, prs)).annotatedWith(Names
                    .named(ATTR_EDIT_PRS_VALIDATOR_REQUIRED)).to(Gin.typeLiteral(ValidatorFactorySimple.class,
                    value,
                    prs,
                    validatorRequired.getType()))
                    .in(Singleton.class);
        }
        // Binds the edit factory per value and presentation type as a singleton, so all users
        // share its injected validator factories.
        bind(Gin.typeLiteral(PresentationFactoryEdit.class, value, prs)).to(Gin.typeLiteral(PresentationFactoryEditImpl.class,
                value,
                prs)).in(Singleton.class);
    }

    @Override
    protected Class<? extends AttributeCellFactory> getDefaultCellFactory()
    {
        // May be null when no default was set; handling of that lies with the base module.
        return PresentationFactoryEditGinModule.DEFAULT_CELL_FACTORY;
    }

    @Override
    protected Class<? extends AttributeHtmlFactory> getDefaultHtmlFactory()
    {
        return PresentationFactoryEditGinModule.DEFAULT_HTML_FACTORY;
    }

    @Override
    protected Class<? extends AttributeWidgetFactory> getDefaultWidgetFactory()
    {
        return PresentationFactoryEditGinModule.DEFAULT_WIDGET_FACTORY;
    }
}
