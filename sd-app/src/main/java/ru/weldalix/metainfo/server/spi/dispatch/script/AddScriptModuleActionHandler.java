/*
 * Creates a script module from an admin request's properties, inside a transaction. It checks
 * admin rights and refuses a code that is already stored. It then fills a ModuleConf with the
 * description, an optional version, a checksummed script body, superuser access flags and the
 * author. Finally it stores the module and reloads modules so the new one takes effect.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.server.utils.MessageDigestUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptContainer;
import ru.weldalix.core.server.script.spi.dispatch.ScriptServiceUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.script.AddScriptModuleAction;

/**
 * Обработчик для команды {@linkplain ru.weldalix.metainfo.shared.dispatch2.script.AddScriptModuleAction}
 * 
 */
@Component
public class AddScriptModuleActionHandler extends TransactionalActionHandler<AddScriptModuleAction, EmptyResult>
{
    @Inject
    private ScriptStorageService modules;
    @Inject
    private SpringContext springContext;
    @Inject
    private MessageFacade messages;
    @Inject
    private ScriptService scriptService;

    @Override
    public EmptyResult executeInTransaction(AddScriptModuleAction action, ExecutionContext context)
            throws DispatchException
    {
        // Runs before any property is read, so a non-admin caller fails without touching storage.
        AdminChecker.check();
        IProperties properties = action.getProperties();
        String code = (String)properties.getProperty("code");
        // A code already in storage is refused with a localized message before anything is built,
        // so this handler does not go on to replace an existing module.
        if (modules.getModule(code) != null)
            throw new FxException(messages.getMessage("ScriptModulesMessages.moduleCodeExistsError", true));
        ModuleConf module = new ModuleConf();
        module.setCode(code);
        module.setDescription(properties.getProperty("description", ""));
        // The version is set only when the property is present; concatenating with an empty string
        // turns whatever value it holds into text, e.g. a number 2 becomes "2".
        if (properties.getProperty("moduleVersion", null) != null)
        {
            module.setModuleVersion(properties.getProperty("moduleVersion") + "");
        }
        String body = properties.getProperty("script", "");
        // The checksum is computed from the same body string that goes into the container; an
        // absent script gives an empty body, which is still hashed.
        String checksum = MessageDigestUtils.sha256WithStandardSalt(body);
        module.setScriptElement(ScriptContainer.create(body, checksum));
        // Default access flags are false on a Weldalix context and true otherwise; a
        // superUserReadable or superUserWritable request property overrides the default.
        boolean defRights = springContext.isWeldalix() ? false : true;
        module.setSuperUserReadable(properties.getProperty("superUserReadable", defRights));
        module.setSuperUserWritable(properties.getProperty("superUserWritable", defRights));
        ScriptServiceUtils.setModuleAuthor(springContext.getCurrentSuperuser(), module);
        // Storing comes before reloadModules so the reload sees the new module.
        modules.addModule(module);
        scriptService.reloadModules();
        return new EmptyResult();
    }
}
