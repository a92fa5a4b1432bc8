package ru.weldalix.core.client.forms.superuser;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.FormPresenter;
import ru.weldalix.core.client.utils.PasswordFormUtils;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.ValidationDisplayFactory;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PasswordTextBoxProperty;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Диалоговое окно редактивроания данных супер-администратора системы.
 */
public abstract class EditSuperUserFormPresenter
        extends
            FormPresenter
{

    /**
     * Максимальная длина логина.
     */
    private static final int LOGIN_LENGTH = 31;

    /**
     * Локализация
     */
    @Inject
    CommonMessages messages;

    /**
     * Фабрика отображателей валидации
     */
    @Inject
    ValidationDisplayFactory validationDisplayFactory;

    /**
     * Used by the form mode to create the login property widget.
     */
    @Inject
    CoreGinjector injector;

    /**
     * Механизм валидации.
     */
    @Inject
    protected Processor validation;

    /**
     * Валидатор проверки на пустоту
     */
    @Inject
    private NotEmptyValidator notEmptyValidator;

    /**
     * Фабрика
     */
    @Inject
    Provider<PropertyGridPresenter> propertyGridPresenterProvider;

    /**
     * Вспомогательные методы работы с окном изменения паролей.
     */
    @Inject
    protected PasswordFormUtils utils;

    /**
     * Свойство "Логин" из DtObject
     */
    protected HasProperties.Property<String> login;

    /**
     * Свойство "Пароль" из DtObject
     */
    protected PasswordTextBoxProperty password;

    /**
     * Свойство "Повтор пароля"
     */
    protected PasswordTextBoxProperty passwordConfirmation;

    /**
     * Сотрудник
     */
    private final DtObject employee;

    /**
     * Режим формы.
     */
    private ISuperUserFormMode formMode = new ChangePasswordMode();

    /**
     * Конструктор.
     * 
     * @param employee DtObject
     *            DtObject
     * @param display FormDisplay
     *            Базовый пользовательский интерфейс формы.
     * @param eventBus EventBus
     *            Шина событий.
     */
    @Inject
    public EditSuperUserFormPresenter(@Assisted DtObject employee, FormDisplay display, EventBus eventBus)
    {
        // The employee is fixed at construction; the form mode can still be switched with
        // setFormMode before binding.
        super(display, eventBus);
        this.employee = employee;
    }

    /**
     * Возвращает сотрудника.
     * 
     * @return сотрудник
     */
    public DtObject getEmployee()
    {
        return employee;
    }

    /**
     * Возвращает свойство "Логин" из DtObject
     * 
     * @return логин
     */
    public HasValueOrThrow<String> getLogin()
    {
        return login;
    }

    /**
     * Возвращает свойство "Пароль" из DtObject.
     * 
     * @return пароль
     */
    public HasValueOrThrow<String> getPassword()
    {
        return password;
    }

    /**
     * Устанавливает режим формы.
     * 
     * @param mode FormMode
     *            Режим формы.
     */
    public void setFormMode(ISuperUserFormMode mode)
    {
        // Must be called before onBind, because the caption and login property are read from the
        // mode only during binding; the default is the change-password mode.
        formMode = mode;
    }

    /**
     * Проверка паролей.
     * 
     * @return true, если нет ошибок, false - в противном случае
     */
    public boolean validatePasswd()
    {
        // Called on every value change of either password field, so a mismatch is reported as the
        // user types.
        return utils.validatePassword(password, passwordConfirmation);
    }

    /**
     * Возвращает свойство, связанное с паролем.
     * 
     * @return свойство, связанное с паролем.
     */
    protected PasswordTextBoxProperty getPasswordProperty(String title, String debugID)
    {
        // A new property is created on each call; the caller stores it in the password or
        // confirmation field.
        PasswordTextBoxProperty result = new PasswordTextBoxProperty(title);
        // Starts empty so the non-empty validator flags both password fields until they are
        // filled.
        result.setValue("");
        result.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                validatePasswd();
            }
        });
        result.ensureDebugId(debugID);
        return result;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Caption comes from the current mode, so a mode set after binding has no effect on it.
        setCaption(formMode.getCaption(messages));
        // Добавляем свойства
        replaceContent(buildPropertiesPresenter());

        // Runs after the properties presenter is built, because password and passwordConfirmation
        // are only assigned while filling the grid; earlier they would be null.
        password.setValidationMarker(true);
        validation.validate(password, notEmptyValidator);
        passwordConfirmation.setValidationMarker(true);
        validation.validate(passwordConfirmation, notEmptyValidator);
        // The dialog is shown only after content and validators are in place.
        getDisplay().display();
    }

    /**
     * Создаёт быстрый просмотр свойств.
     * 
     * @return быстрый просмотр свойств.
     */
    private PropertyGridPresenter buildPropertiesPresenter()
    {
        PropertyGridPresenter presenter = propertyGridPresenterProvider.get();
        // Bound before properties are added so the grid is ready to receive them.
        presenter.bind();
        fillProperties(presenter);
        return presenter;
    }

    /**
     * Заполняет быстрый просмотр свойств.
     * 
     * @param presenter PropertyGridPresenter
     *            быстрый просмотр свойств.
     */
    private void fillProperties(PropertyGridPresenter presenter)
    {
        // Order here is the display order: login, password, then its repetition.
        presenter.add(getUserNameProperty());
        presenter.add(getPasswordProperty());
        presenter.add(getPasswordDuplicateProperty());
    }

    /**
     * Возвращает свойство "Повтор пароля".
     * 
     * @return свойство "Повтор пароля"
     */
    private HasProperties.Property<?> getPasswordDuplicateProperty()
    {
        passwordConfirmation = getPasswordProperty(messages.passwordConfirm(), "cpFormDuplicatePassword");
        return passwordConfirmation;
    }

    /**
     * Возвращает свойство "Пароль".
     * 
     * @return свойство "Пароль"
     */
    private HasProperties.Property<?> getPasswordProperty()
    {
        password = getPasswordProperty(messages.password(), "cpFormPassword");
        return password;
    }

    /**
     * Возвращает свойство "Логин".
     * 
     * @return свойство "Логин"
     */
    private HasProperties.Property<?> getUserNameProperty()
    {
        login = formMode.getLoginProperty(injector, messages, employee);
        // Caps the login at LOGIN_LENGTH (31) characters in both modes.
        login.setMaxLength(LOGIN_LENGTH);
        return login;
    }

}
