/*
 * Creates a superuser or changes a superuser's password, for admin callers inside a transaction.
 * Both paths load the stored superuser Properties (login mapped to encoded password), salt and
 * encode the plain password, put the entry, save under "SuperUsers" and reinitialize the superuser
 * service. Creation first dispatches CanAddSuperUsersAction to enforce the licence limit. It then
 * checks the login format, uniqueness among superusers and clashes with employee logins.
 */
package ru.weldalix.sec.server.dispatch;

import java.util.Properties;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dispatch.SuperUserCreationException;
import ru.weldalix.sec.server.superuser.SuperUser;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;
import ru.weldalix.sec.shared.CanAddSuperUsersAction;
import ru.weldalix.sec.shared.EditSuperUserAction;

/**
 * Редактирует суперпользователя
 *
 */
@Component
public class EditSuperUserActionHandler extends
        TransactionalActionHandler<EditSuperUserAction, EmptyResult>
{
    @Inject
    MetaStorageService metaStorageService;
    @Inject
    SaltSource saltSource;
    @Inject
    PasswordEncoder passwordEncoder;
    @Inject
    SuperUserDetailsService superUserDetailsService;
    @Inject
    MessageFacade messages;
    @Inject
    EmployeeDao<Employee> employeeDao;
    @Inject
    Dispatch dispatch;

    public EditSuperUserActionHandler()
    {
        super(EditSuperUserAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(EditSuperUserAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        // The built-in "weldalix" login is silently left unchanged, for both creation and password
        // change.
        if("weldalix".equals(action.getLogin()))
        {
            return EmptyResult.instance;
        }
        // The action's flag chooses the path; a password change for a login that is not stored
        // fails instead of creating it.
        if(action.isCreateUser())
        {
            createUser(action);
        }
        else
        {
            changePassword(action);
        }
        return EmptyResult.instance;
    }

    Properties getSuperUsers()
    {
        Properties properties =  superUserDetailsService.getSuperUsers();
        // stringPropertyNames includes keys from the Properties defaults, and getProperty reads
        // them there. Putting them back makes them own entries, so the later get and containsKey
        // calls, which ignore defaults, see them too.
        for(String login : properties.stringPropertyNames())
        {
            properties.put(login, properties.getProperty(login));
        }
        return properties;
    }

    /*
     * смена пароля
     */
    private void changePassword(EditSuperUserAction action)
    {
        // The salt comes from this SuperUser through the injected SaltSource, the same way
        // createUserImpl obtains it.
        SuperUser userDetails = new SuperUser(action.getLogin(), action.getPassword());
        Object salt = saltSource.getSalt(userDetails);
        
        String encPassword = passwordEncoder.encodePassword(action.getPassword(), salt);

        Properties properties = getSuperUsers();
        // The check runs on the freshly loaded set, so a superuser removed meanwhile yields the
        // "alreadyDeleted" message instead of being recreated.
        if(properties.get(action.getLogin()) == null)
            throw new FxException(messages.getMessage("metainfo.security.superuser.alreadyDeleted"));
        properties.put(action.getLogin(), encPassword);
        metaStorageService.save(properties, "SuperUsers", "SuperUsers");
        superUserDetailsService.init();
    }

    /*
     * создание пользователя
     */
    private void createUser(EditSuperUserAction action)throws DispatchException
    {
        // Going through dispatch runs CanAddSuperUsersActionHandler. A false result, including the
        // case of no superuser licence group, aborts creation with the limit message.
        if(!(Boolean)((SimpleResult)dispatch.execute(new CanAddSuperUsersAction())).get())
            throw new FxException(messages.getMessage("metainfo.security.superusers.limit.exceeded"));
        createUserImpl(action);
    }

    private void createUserImpl(EditSuperUserAction action)
    {
        // Only the trimmed login is validated and stored; e.g. " Admin " becomes "Admin".
        String login = action.getLogin().trim();
        // matches needs the whole string to be one or more Latin letters: "Admin" passes, while
        // "admin1", "ad-min" and an all-blank login fail.
        if (!login.matches("[a-zA-Z]+"))//only latin symbols
        {
            throw new SuperUserCreationException(messages.getMessage("metainfo.security.superuserLoginNonAscii"));
        }
        Properties properties = getSuperUsers();
        // Keys are compared exactly, so "Admin" and "admin" count as different superusers.
        if(properties.containsKey(login))
        {
            throw new SuperUserCreationException(messages.getMessage("metainfo.security.superuserExists", login));
        }
        //проверка на совпадение с пользователем Компании
        Employee empl = employeeDao.getByLogin(login);
        // A superuser may not share a login with an employee; the message names that employee by
        // title.
        if(empl != null)
        {
            throw new SuperUserCreationException(messages.getMessage("metainfo.security.userExists", empl.getTitle()));
        }
        SuperUser userDetails = new SuperUser(login, action.getPassword());
        Object salt = saltSource.getSalt(userDetails);
        
        String encPassword = passwordEncoder.encodePassword(action.getPassword(), salt);
        // The stored value is the salted, encoded password; the plain one is never saved.
        properties.put(login, encPassword);
        metaStorageService.save(properties, "SuperUsers", "SuperUsers");
        superUserDetailsService.init();
    }
}
