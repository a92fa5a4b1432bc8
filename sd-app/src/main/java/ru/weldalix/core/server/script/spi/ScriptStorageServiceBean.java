/*
 * Keeps script modules and scripts as one ScriptStorageConf in the meta storage under
 * "scriptStorage"/"default", mirrored in a local cache under a single key. Adding, editing and
 * deleting a module each read the stored configuration afresh, change it, save it and then replace
 * the cached copy, all under one fair lock. Reads take the same lock and fill the cache from
 * storage on a miss. merge validates an imported configuration, normalizes codes, author and
 * rights, folds it into the stored one and then triggers a reload of the script storage.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.MessageDigestUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptConf;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.server.script.spi.dispatch.ScriptServiceUtils;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.dispatch.script.ScriptModuleServiceAuthException;
import ru.weldalix.metainfo.shared.MetainfoUtils;

@Component
public class ScriptStorageServiceBean implements ScriptStorageService
{
    /**
     * The class name prefix keeps this key apart from other entries in the shared local cache.
     */
    private static final String STORAGE_CACHE_KEY = ScriptStorageServiceBean.class.getName() + "#storage";
    /**
     * Default handed to the meta storage read when nothing has been saved yet.
     */
    private static final ScriptStorageConf EMPTY_STORAGE = new ScriptStorageConf();
    /** Суперпользователь поставщика */
    private static final String VENDOR_SUPERUSER = "vendor";

    @Inject
    protected MetaStorageService metaStorageService;
    @Inject
    private SpringContext ctx;
    @Inject
    private ScriptServiceUtils scriptServiceHandlerUtils;
    @Inject
    protected MessageFacade messages;
    @Inject
    @Named("localCache")
    private CacheImpl<Object, Object> cache;

    /**
     * Fair lock: waiting threads acquire it in arrival order. It serializes the read-modify-write
     * cycles so concurrent module changes do not overwrite each other's saves.
     */
    private final ReentrantLock updateLock = new ReentrantLock(true);

    /** {@inheritDoc} */
    @Override
    public void addModule(ModuleConf module)
    {
        updateLock.lock();

        try
        {
            // Validation runs before anything is read or written, so a rejected module leaves
            // storage and cache untouched. The code is trimmed before storing so that lookups find
            // it.
            validateModule(module);
            trimCode(module);

            // Reads the persisted state rather than the cache, so the change is applied to what is
            // actually stored.
            ScriptStorageConf storage = getFromDb();
            storage.getModules().add(module);
            saveToDb(storage);
            // Saving comes first, so the cache only ever receives a configuration that was
            // persisted.
            putToCache(storage);
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void deleteModule(String code)
    {
        // A null code fails with NullPointerException before the lock is taken.
        Preconditions.checkNotNull(code);

        updateLock.lock();

        try
        {
            ScriptStorageConf storage = getFromDb();

            Iterator<ModuleConf> modulesIter = storage.getModules().iterator();
            while (modulesIter.hasNext())
            {
                ModuleConf moduleConf = modulesIter.next();
                // Every module with this code is removed. An auth exception thrown partway aborts
                // before saveToDb, so nothing is persisted even for matches already dropped from
                // the in-memory list.
                if (code.equals(moduleConf.getCode()))
                {
                    // Modules authored by the vendor superuser can be deleted only when
                    // ctx.isWeldalix() is true.
                    if (VENDOR_SUPERUSER.equals(moduleConf.getAuthor()) && !ctx.isWeldalix())
                    {
                        throw new ScriptModuleServiceAuthException("Not enough permissions to delete script module "
                                + moduleConf.getCode() + ".");
                    }
                    modulesIter.remove();
                }
            }

            saveToDb(storage);
            putToCache(storage);
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void editModule(ModuleConf module)
    {
        updateLock.lock();

        try
        {
            ScriptStorageConf storage = getFromDb();
            // Removes every module whose code equals the given one and then appends the new
            // module, so editing an unknown code acts as an add.
            Iterables.removeIf(storage.getModules(), Predicates.compose(Predicates.equalTo(module.getCode()),
                    HasCode.CODE_EXTRACTOR));
            storage.getModules().add(module);

            saveToDb(storage);
            putToCache(storage);
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public ModuleConf getModule(String code)
    {
        updateLock.lock();
        try
        {
            Collection<ModuleConf> modules = getModules();
            for (ModuleConf module : modules)
            {
                // Only the stored code is trimmed, not the argument: "abc" matches a stored " abc
                // ", but " abc" matches nothing. Returns null when there is no match. The lock is
                // re-entered inside getModules, which a reentrant lock allows.
                if (code.equals(module.getCode().trim()))
                {
                    return module;
                }
            }
            return null;
        }
        finally
        {
            updateLock.unlock();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Collection<ModuleConf> getModules()
    {
        updateLock.lock();
        try
        {
            // On a cache miss the configuration is loaded from storage and cached, so later reads
            // skip the meta storage.
            ScriptStorageConf storage = getFromCache();

            if (storage == null)
            {
                storage = getFromDb();
                putToCache(storage);
            }

            return storage.getModules();
        }
        finally
        {
            updateLock.unlock();
        }
    }

    public void init()
    {
        // Only drops the cached configuration, so the next read reloads it from storage.
        clearCache();
    }

    /** {@inheritDoc} */
    @Override
    public void merge(ScriptStorageConf newConf)
    {
        ScriptStorageConf storage = getFromDb();

        // Validation throws before any change is saved. Trimming, author and rights are applied to
        // the incoming configuration before it is folded into the stored one.
        validateScriptStorage(newConf);
        trimCodes(newConf);
        ScriptServiceUtils.setStorageModulesAuthor(newConf, ctx.getCurrentSuperuser());
        setRights(newConf);
        mergeModules(newConf, storage);
        mergeScripts(newConf, storage);
        saveToDb(storage);
        putToCache(storage);

        // перегрузить сервис, что бы применить измения
        scriptServiceHandlerUtils.reloadScriptStorage();
    }

    private void clearCache()
    {
        cache.remove(STORAGE_CACHE_KEY);
    }

    private ScriptStorageConf getFromCache()
    {
        return (ScriptStorageConf)cache.get(STORAGE_CACHE_KEY);
    }

    private ScriptStorageConf getFromDb()
    {
        return metaStorageService.get("scriptStorage", "default", EMPTY_STORAGE);
    }

    private void mergeModules(ScriptStorageConf newConf, ScriptStorageConf conf)
    {
        // Twins are modules present in both lists, matched by ModuleConf equality. Each stored
        // twin keeps its identity but takes description, version and script element from the equal
        // incoming module, and is moved to the end. The remaining incoming modules are appended.
        // Example: stored [A, B], incoming [B', C] with B equal to B' gives [A, B updated from B',
        // C]. The incoming list is emptied of twins as a side effect.
        Set<ModuleConf> existedTwins = Sets.newHashSet(conf.getModules());
        existedTwins.retainAll(newConf.getModules());

        conf.getModules().removeAll(existedTwins);

        for (ModuleConf module : existedTwins)
        {
            // indexOf returns the first incoming module equal to the stored twin.
            int index = newConf.getModules().indexOf(module);
            ModuleConf newModul = newConf.getModules().get(index);
            module.setDescription(newModul.getDescription());
            module.setModuleVersion(newModul.getModuleVersion());
            module.setScriptElement(newModul.getScriptElement());
            conf.getModules().add(module);
        }
        newConf.getModules().removeAll(existedTwins);
        conf.getModules().addAll(newConf.getModules());
    }

    private void mergeScripts(ScriptStorageConf newConf, ScriptStorageConf conf)
    {
        // HashSet.add does not replace an equal element, so equal stored scripts are removed first
        // and the incoming ones then win. Example: stored {s1, s2} and incoming {s2'} give {s1,
        // s2'}. The result follows HashSet iteration order, not the original list order.
        Set<ScriptConf> existed = Sets.newHashSet(conf.getScripts());
        existed.removeAll(newConf.getScripts());
        existed.addAll(newConf.getScripts());

        conf.getScripts().clear();
        conf.getScripts().addAll(existed);
    }

    private void putToCache(ScriptStorageConf storage)
    {
        cache.put(STORAGE_CACHE_KEY, storage);
    }

    private void saveToDb(ScriptStorageConf storage)
    {
        metaStorageService.save(storage, "scriptStorage", "default");
    }

    /**
     * Обновление прав доступа модулей
     *
     * @param newConf
     */
    private void setRights(ScriptStorageConf newConf)
    {
        // только поставщику разрешено назначать права для скриптовых модулей
        if (!ctx.isWeldalix())
        {
            // Outside the vendor context, every imported module is made readable and writable by
            // the superuser, overriding the rights it arrived with.
            for (ModuleConf module : newConf.getModules())
            {
                module.setSuperUserReadable(true);
                module.setSuperUserWritable(true);
            }
        }
    }

    private void trimCode(ModuleConf module)
    {
        module.setCode(module.getCode().trim());
    }

    private void trimCodes(ScriptStorageConf newConf)
    {
        for (ModuleConf module : newConf.getModules())
        {
            trimCode(module);
        }
    }

    private void validateModule(ModuleConf module)
    {
        verifyModuleMandatoryElements(module);
        verifyModuleVersion(module);
        verifyModuleChecksum(module);
    }

    private void validateScriptStorage(ScriptStorageConf storage)
    {
        verifyScriptStorageMandatoryElements(storage);
        verifyScriptStorageModuleCodesAreValid(storage);
        verifyScriptStorageModuleVersionIsInteger(storage);
        verifyScriptStorageModulesChecksum(storage);
    }

    private void verifyModuleChecksum(ModuleConf module)
    {
        // The salted SHA-256 of the module script must equal the checksum carried in its script
        // element; otherwise the module is rejected.
        String correctCheckSum = MessageDigestUtils.sha256WithStandardSalt(module.getScript());
        String checkSumFromModule = module.getScriptElement().getChecksum();
        if (!correctCheckSum.equals(checkSumFromModule))
        {
            throw new FxException(messages.getMessage("ScriptHelper.wrongChecksum",
                module.getCode()));
        }
    }

    /**
     * Проверка модуля на наличие заполненных полей.
     *
     * @param module {@link ModuleConf}
     * @throws FxException, если обязательные поля не заполнены.
     */
    private void verifyModuleMandatoryElements(ModuleConf module)
    {
        // Missing labels are joined with the literal " ,"; when both are absent, the message lists
        // the code label, then " ,", then the text label. Whitespace-only values count as missing.
        String missingElems = "";
        if (StringUtilities.isEmptyTrim(module.getCode()))
        {
            missingElems = messages.getMessage("ImportModulesActionHandler.moduleCode");
        }
        if (StringUtilities.isEmptyTrim(module.getScript()))
        {
            missingElems = missingElems + (missingElems.length() > 0 ? " ," : "")
                    + messages.getMessage("ImportModulesActionHandler.moduleText");
        }
        if (StringUtilities.isNotEmpty(missingElems))
        {
            throw new FxException(messages.getMessage("ImportModulesActionHandler.mandatoryElemsAreEmpty",
                missingElems));
        }
    }

    private void verifyModuleVersion(ModuleConf module)
    {
        try
        {
            // A null version is accepted. Any other value must parse as an int: "3" passes, while
            // "3.1", " 3" or "99999999999" throw and are reported.
            if (module.getModuleVersion() != null)
            {
                Integer.parseInt(module.getModuleVersion());
            }
        }
        catch (NumberFormatException ex)
        {
            throw new FxException(messages.getMessage("ImportModulesActionHandler.isNotAnInteger"));
        }
    }

    private void verifyScriptStorageMandatoryElements(ScriptStorageConf newConf)
    {
        for (ModuleConf module : newConf.getModules())
        {
            verifyModuleMandatoryElements(module);
        }
    }

    private void verifyScriptStorageModuleCodesAreValid(ScriptStorageConf storage)
    {
        List<ModuleConf> modules = storage.getModules();
        for (ModuleConf module : modules)
        {
            // In merge this runs before trimCodes, so codes are checked exactly as imported.
            if (!MetainfoUtils.isValideDefaultCode(module.getCode()))
            {
                throw new FxException(messages.getMessage("ImportModulesActionHandler.wrongCode",
                    module.getCode()));
            }
        }
    }

    private void verifyScriptStorageModulesChecksum(ScriptStorageConf conf)
    {
        String currentSuperuser = ctx.getCurrentSuperuser();

        for (ModuleConf module : conf.getModules())
        {
            String correctCheckSum = MessageDigestUtils.sha256WithStandardSalt(module.getScript());
            //если пользователь - суперпользователь поставщика, то программно выставляем корректную сигнатуру
            if (currentSuperuser != null && currentSuperuser.equals(VENDOR_SUPERUSER))
            {
                // For the vendor superuser the checksum is overwritten with the computed value, so
                // the comparison below always passes for that user.
                module.getScriptElement().setChecksum(correctCheckSum);
            }
            String checkSumFromModule = module.getScriptElement().getChecksum();
            if (!correctCheckSum.equals(checkSumFromModule))
            {
                throw new FxException(messages.getMessage("ScriptHelper.wrongChecksum",
                    module.getCode()));
            }
        }
    }

    private void verifyScriptStorageModuleVersionIsInteger(ScriptStorageConf storage)
    {
        for (ModuleConf module : storage.getModules())
        {
            verifyModuleVersion(module);
        }
    }
}
