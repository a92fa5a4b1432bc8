/*
 * Holds the cache, metainfo and message dependencies shared by the class-based script catalog
 * controllers. getTitle turns a class code into a display name. A pseudo-class code stands for
 * scripts that are bound to no class.
 */
package ru.weldalix.metainfoadmin.server.script.clazz;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовый контроллер для каталога скриптов по классам.
 */
public class ScriptByClassControllerBase
{
    protected static final String NO_CLASS = "ScriptModulesMessages.scriptCatalog.noClass";
    /**
     * Pseudo-class code used as both a table row and a place token for scripts with no class
     * codes. getTitle never looks it up in metainfo.
     */
    public static final ClassFqn NO_CLASS_FQN = ClassFqn.parse("system#NoClass");

    @Inject
    @Named("scriptInfoCache")
    protected CacheImpl<Object, Object> cache;
    @Inject
    protected MetainfoService metainfo;
    @Inject
    protected MessageFacade messages;

    /**
     * Вернуть название класса по его коду.
     *
     * @param fqn
     *            - код класса
     */
    protected String getTitle(ClassFqn fqn)
    {
        // Both null and the pseudo-class show the localized no-class message.
        if (fqn == null || NO_CLASS_FQN.equals(fqn))
        {
            return messages.getMessage(NO_CLASS);
        }

        // A code with no existing metaclass falls back to its code text instead of failing on
        // getMetaClass.
        if (!metainfo.isMetaclassExists(fqn))
        {
            return fqn.toString();
        }

        return metainfo.getMetaClass(fqn).getTitle();
    }
}
