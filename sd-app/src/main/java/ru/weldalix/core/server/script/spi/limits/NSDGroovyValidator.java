/*
 * Checks a script's collected imports and calls against two whitelists and throws VerifyError when
 * a check fails. validate takes a ScriptInfo and runs three checks in turn: first the declared
 * imports, then the class names used as keys of constructor, static and method-pointer calls, then
 * every receiver and method-name pair of every call kind. Both lists start with the defaults from
 * the constructor, and the setters replace either one whole; the fields are volatile, so other
 * threads see a replacement. Each lookup is a contains call, so matching follows the equals of
 * ScriptImportTemplate and ScriptMethodCallTemplate.
 */
package ru.weldalix.core.server.script.spi.limits;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Проверяет импорты и вызовы методов скриптов по белым спискам
 */
public class NSDGroovyValidator
{
    private volatile Collection<ScriptImportTemplate> importsWhitelist = Lists.newArrayList();
    /**
     * Holds receiver and method-name pairs; every checked call becomes a ScriptMethodCallTemplate
     * that must be contained here.
     */
    private volatile Collection<ScriptMethodCallTemplate> receiversClassesWhiteList = Lists.newArrayList();

    public NSDGroovyValidator()
    {
        importsWhitelist.add(new ScriptImportTemplate("java.lang.Object", true));
        importsWhitelist.add(new ScriptImportTemplate("org.springframework.beans.factory.BeanFactory", true));
        importsWhitelist.add(new ScriptImportTemplate("org.codehaus.groovy.runtime.InvokerHelper", true));
        importsWhitelist.add(new ScriptImportTemplate("ru.weldalix.core.server.script.spi.limits", true));

        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("java.lang.Object", null));

        receiversClassesWhiteList.add(new ScriptMethodCallTemplate(null, "toString"));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("none", "setBinding"));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("api", null));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("utils", null));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("subject", null));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("name", null));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("org.codehaus.groovy.runtime.InvokerHelper", "runScript"));
        receiversClassesWhiteList.add(new ScriptMethodCallTemplate("this", "null"));
    }

    /**
     * Returns the live collection, so changes made to it affect later validate calls.
     */
    public Collection<ScriptMethodCallTemplate> getAllowedClassMethods()
    {
        return receiversClassesWhiteList;
    }

    public Collection<ScriptImportTemplate> getImportsWhiteList()
    {
        return importsWhitelist;
    }

    /**
     * Keeps the given collection itself rather than adding to the defaults, so the constructor's
     * entries are no longer used.
     */
    public void setAllowedClassMethods(Collection<ScriptMethodCallTemplate> allowedClassMethods)
    {
        receiversClassesWhiteList = allowedClassMethods;
    }

    public void setImportsWhiteList(Collection<ScriptImportTemplate> imports)
    {
        importsWhitelist = imports;
    }

    /**
     * Валидация информации о скрипте
     */
    public void validate(ScriptInfo info) throws CompilationFailedException
    {
        // Each field is read once, so all three checks use the same pair of lists even if a setter
        // runs meanwhile.
        Collection<ScriptImportTemplate> importsWhitelist = this.importsWhitelist;
        Collection<ScriptMethodCallTemplate> receiversClassesWhiteList = this.receiversClassesWhiteList;
        Collection<SecurityException> violations = Lists.newArrayList();
        // The first SecurityException ends the try block, so the later checks are skipped and only
        // one message is collected. Other exceptions leave validate unchanged, such as a
        // NullPointerException from a missing map entry.
        try
        {
            Map<ScriptInfo.ImportTypes, List<String>> imports = info.getImports();
            Map<ScriptInfo.CallTypes, Map<String, Collection<CallInfo>>> calls = info.getCalls();
            assertImports(importsWhitelist, imports);
            assertIndirectImports(importsWhitelist, calls);
            assertMethodCalls(receiversClassesWhiteList, calls);
        }
        catch(SecurityException ex)
        {
            violations.add(ex);
        }

        if(!violations.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            for(SecurityException ex : violations)
            {
                sb.append(ex.getMessage());
                sb.append('\n');
            }
            // Each message is followed by a newline, e.g. "java.util.List not allowed\n". The text
            // is thrown as VerifyError, which is an Error, so callers catching Exception do not
            // stop it.
            throw new VerifyError(sb.toString());
        }
    }

    /**
     * Валидация импорта
     */
    private void assertImport(ScriptImportTemplate importTemplate, Collection<ScriptImportTemplate> importsWhitelist)
            throws SecurityException
    {
        if(!importsWhitelist.contains(importTemplate))
            throw new SecurityException(importTemplate.getName() + " not allowed");
    }

    /**
     * Валидация заявленных импортов скрипта
     */
    private void assertImports(Collection<ScriptImportTemplate> importsWhitelist,
        Map<ScriptInfo.ImportTypes, List<String>> imports)
    {
        // Every ImportTypes value needs a list in the map, even an empty one; a missing list is
        // null and the loop throws NullPointerException.
        for(ScriptInfo.ImportTypes type : ScriptInfo.ImportTypes.values())
        {
            List<String> typedImports = imports.get(type);
            for(String importName : typedImports)
            {
                // Declared imports are built as star templates. With the default ArrayList,
                // contains calls this template's equals on each entry, so an import passes when
                // some whitelist name starts with it: "java.lang.Object" passes, but
                // "java.util.List" does not.
                ScriptImportTemplate importTemplate = new ScriptImportTemplate(importName, true);
                assertImport(importTemplate, importsWhitelist);
            }
        }
    }

    /**
     * Валидация неявных импортов скрипта (указан длиннный путь)
     */
    private void assertIndirectImports(Collection<ScriptImportTemplate> importsWhitelist,
        Map<ScriptInfo.CallTypes, Map<String, Collection<CallInfo>>> calls)
    {
        // The keys of these three call kinds are also checked as class names, so each kind needs
        // an entry in the calls map.
        ScriptInfo.CallTypes[] typesToValidate = { ScriptInfo.CallTypes.CONSTRUCTOR, ScriptInfo.CallTypes.STATIC,
                ScriptInfo.CallTypes.METHOD_POINTER };
        for(ScriptInfo.CallTypes callType : typesToValidate)
        {
            Set<Map.Entry<String, Collection<CallInfo>>> typedCalls = calls.get(callType).entrySet();
            for(Map.Entry<String, Collection<CallInfo>> typedCallEntry : typedCalls)
            {
                // A non-star template matches a star entry whose name begins its own, so
                // "ru.weldalix.core.server.script.spi.limits.CallInfo" passes through the default
                // package entry.
                ScriptImportTemplate importTemplate = new ScriptImportTemplate(typedCallEntry.getKey(), false);
                assertImport(importTemplate, importsWhitelist);
            }
        }
    }

    /**
     * Валидация метода из скрипта
     */
    private void assertMethodCall(Collection<ScriptMethodCallTemplate> receiversClassesWhiteList,
        ScriptMethodCallTemplate methodCallTemplate)
    {
        if(!receiversClassesWhiteList.contains(methodCallTemplate))
            throw new SecurityException("Call of " + methodCallTemplate.getMethodName()
                    + " method is not allowed on [" + methodCallTemplate.getClassName() + "]");
    }

    /**
     * Валидация заявленных вызовов методов в скрипте
     */
    private void assertMethodCalls(Collection<ScriptMethodCallTemplate> receiversClassesWhiteList,
        Map<ScriptInfo.CallTypes, Map<String, Collection<CallInfo>>> calls)
    {
        // All seven call kinds are checked here, so each CallTypes value also needs an entry in
        // the calls map.
        for(ScriptInfo.CallTypes type : ScriptInfo.CallTypes.values())
        {
            Set<Map.Entry<String, Collection<CallInfo>>> typedCalls = calls.get(type).entrySet();
            assertMethodCallType(receiversClassesWhiteList, typedCalls);
        }
    }

    /**
     * Валидация заявленных вызовов методов в скрипте определленого типа
     */
    private void assertMethodCallType(Collection<ScriptMethodCallTemplate> receiversClassesWhiteList,
        Set<Map.Entry<String, Collection<CallInfo>>> typedCalls)
    {
        for(Map.Entry<String, Collection<CallInfo>> typedCall : typedCalls)
        {
            Collection<CallInfo> methodCalls = typedCall.getValue();
            String receiver = typedCall.getKey();
            for(CallInfo callInfo : methodCalls)
            {
                // The map key is paired with each call's method name, so a receiver with three
                // calls gives three lookups. A failing pair with receiver r and method m reads
                // "Call of m method is not allowed on [r]".
                ScriptMethodCallTemplate methodCallTemplate = new ScriptMethodCallTemplate(receiver, callInfo.getMethodName());
                assertMethodCall(receiversClassesWhiteList, methodCallTemplate);
            }
        }
    }
}
