/*
 * Gives scripts the current workflow state of an object and the transitions that start from it.
 * Both public methods resolve the workflow through getWorkflow, which maps the object's metainfo
 * to a MetaClassWrapper via ApiUtils, and they return null when the object is null or its
 * metaclass has no workflow. The current state code is read from the object's "state" property.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.api.metainfo.IStateWrapper;
import ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper;
import ru.weldalix.core.server.script.api.metainfo.MetaClassWrapper;
import ru.weldalix.core.server.script.api.metainfo.WorkflowWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;

/**
 * Реализация функций сценариев для работы с процессами
 *
 */
@Component
public class WorkflowApi implements IWorkflowApi
{
    @Inject
    ApiUtils apiUtils;
    
    @Override
    public String code()
    {
        return "wf";
    }

    @Override
    public IStateWrapper state(IScriptDtObject obj)
    {
        // получаем объект процесса по мета-информации об объекте
        WorkflowWrapper wf = getWorkflow(obj);

        if(null == wf)
        {
            return null;
        }

        String code = (String) obj.getProperty("state");
        // The state code is resolved to its wrapper by the workflow.
        return wf.getState(code);
    }

    @Override
    public Collection<ITransitionWrapper> transitions(IScriptDtObject obj)
    {
        // получаем объект процесса по мета-информации об объекте
        WorkflowWrapper wf = getWorkflow(obj);

        if(null == wf)
        {
            return null;
        }

        final String stateCode = (String) obj.getProperty("state");
        // The result is a live filtered view over the workflow's transitions, keeping those whose
        // begin state equals the current state code.
        return Collections2.filter(wf.getTransitions(), new Predicate<ITransitionWrapper>()
        {
            @Override
            public boolean apply(ITransitionWrapper input)
            {
                return stateCode.equals(input.getBeginState());
            }
        });
    }

    private WorkflowWrapper getWorkflow(IScriptDtObject obj)
    {
        if(null == obj)
        {
            return null;
        }

        MetaClassWrapper mc = apiUtils.getMetaClass(obj.getMetainfo());

        // A metaclass without a workflow leads both callers to return null.
        if(!mc.isHasWorkflow())
        {
            return null;
        }

        return mc.getWorkflow();
    }

}
