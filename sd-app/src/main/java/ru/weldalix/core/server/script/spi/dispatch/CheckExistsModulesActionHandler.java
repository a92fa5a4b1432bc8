/*
 * Parses an uploaded script-storage file with uploadFile from the base class and reports which of
 * its modules already exist in the current storage, returning their codes as one string in a
 * SimpleResult.
 */
package ru.weldalix.core.server.script.spi.dispatch;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.CheckExistsModulesAction;

@Component
public class CheckExistsModulesActionHandler
        extends
            ImportModulesActionHandlerBase<CheckExistsModulesAction, SimpleResult<String>>
{
    @Inject
    private ScriptStorageService scriptStorageService;

    @Override
    public SimpleResult<String> executeInTransaction(CheckExistsModulesAction action, ExecutionContext context)
            throws DispatchException
    {
        ScriptStorageConf newConf = uploadFile(action.getFileUuid());

        StringBuilder warning = new StringBuilder();

        // A new HashSet copy is needed because retainAll changes the set it is called on.
        Set<ModuleConf> existedTwins = Sets.newHashSet(scriptStorageService.getModules());
        // Keeps the current modules that are also present in the uploaded list under ModuleConf
        // equality; with no overlap the set ends up empty.
        existedTwins.retainAll(newConf.getModules());

        // Codes come from HasCode.CODE_EXTRACTOR and follow HashSet iteration order, which is not
        // fixed.
        warning.append(StringUtilities.joinDoubleQuoted(FunctionalIterables.make(existedTwins)
                .transform(HasCode.CODE_EXTRACTOR).toList()));

        return new SimpleResult<>(warning.toString());
    }
}
