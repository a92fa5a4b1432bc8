/*
 * Narrows the general script table to one class. getData parses the class code from the first
 * place token, stores it per thread and hands off to the base scan. The isFiltered callback then
 * keeps the entries bound to that class. For the no-class pseudo-code, it keeps the entries bound
 * to no class.
 */
package ru.weldalix.metainfoadmin.server.script.clazz;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.server.service.UIActionParametersHolder;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.server.script.ScriptsListController;

/**
 * Контроллер списка, содержащего скрипты определённого класса.
 */
@Component(value = "ru.weldalix.metainfoadmin.server.script.clazz.ScriptsByClassListController")
public class ScriptsByClassListController extends ScriptsListController
{
    @Inject
    private UIActionParametersHolder parameters;

    /**
     * Kept per thread because the component is shared. isFiltered reads the value that getData set
     * on the same thread.
     */
    private ThreadLocal<ClassFqn> fqn = new ThreadLocal<ClassFqn>();

    @Override
    public ArrayList<DtObject> getData(TableList tableList, IUIEnvironment env)
    {
        ClassFqn fqn = ClassFqn.parse(parameters.getPlaceToken(0));
        // Must be set before super.getData, since the base scan calls isFiltered, which reads it.
        this.fqn.set(fqn);

        return super.getData(tableList, env);
    }

    @Override
    protected boolean isFiltered(ScriptInfoCacheEntry info)
    {
        ClassFqn fqn = this.fqn.get();
        // Matches the grouping in the classes list, where scripts with no class codes are counted
        // under this same pseudo-code.
        if (ScriptByClassControllerBase.NO_CLASS_FQN.equals(fqn))
        {
            return ObjectUtils.isEmpty(info.getClassFqns());
        }

        // Checks whether the entry's class codes contain the stored code. A script bound to
        // several classes therefore appears on the page of each of them.
        return info.getClassFqns().contains(fqn);
    }
}
