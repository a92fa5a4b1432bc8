/*
 * Builds the context for copying across every object of a class. There is no source object, and
 * get() fills the context with metaclass FQNs instead of target objects.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

// Обработчики (функции) для получения целей транзакции при глобальном копировании
public class GlobalCopyContextCreator extends CopyFromSourceContextCreator
{
    private final String className;
    private final List<String> cases;

    GlobalCopyContextCreator(String className, List<String> cases)
    {
        // There is no source object. function stays unset because get() is overridden below.
        super(null);
        this.className = className;
        this.cases = cases;
    }

    @Override
    public CopyAttrContext get()
    {
        context.setMetaClasses(getFqns(className, cases));
        return context;
    }

    private List<ClassFqn> getFqns(String classId, List<String> cases)
    {
        helper.checkClass(classId);
        // Empty cases yield only parse(classId). Cases [a, b] yield parse(classId, a) and
        // parse(classId, b), without the class itself.
        if (cases.isEmpty())
        {
            return Lists.newArrayList(ClassFqn.parse(classId));
        }
        List<ClassFqn> types = Lists.newArrayList();
        for (String type : cases)
        {
            ClassFqn fqn = ClassFqn.parse(classId, type);
            types.add(fqn);
        }
        return types;
    }
}
