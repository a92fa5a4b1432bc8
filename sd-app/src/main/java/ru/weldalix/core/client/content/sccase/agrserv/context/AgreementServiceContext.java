package ru.weldalix.core.client.content.sccase.agrserv.context;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст для дерева ДС(Договоры/Услуги)
 */
public class AgreementServiceContext extends TreeFactoryContext
{
    /** Идентификатор клиента, для которого отображается дерево.*/
    private String clientUuid;

    /** Условия фильтрации, которые определены правилом видимости обращения*/
    private IProperties filtrationProperties;

    /** True - возможным считается только текущий тип обращения*/
    private boolean isCaseMain;

    /** состояние готовности*/
    private ReadyState readyState = new ReadyState(this);

    /** список типов, для которых может выставляться дс. */
    private Collection<ClassFqn> possibleCases = null;

    /** тип обращения, для которого отображается дерево ДС.*/
    private ClassFqn currentCase;
    
    /**
     * Defaults to an empty instance so getScParameters never returns null unless a caller sets
     * null.
     */
    private SCParameters scParameters = new SCParameters();

    public String getClientUuid()
    {
        return clientUuid;
    }

    public ClassFqn getCurrentCase()
    {
        return currentCase;
    }

    public IProperties getFiltrationProperties()
    {
        return filtrationProperties;
    }

    /**
     * Returns a fresh list each call, so callers may modify it; null means no restriction was set.
     * When isCaseMain is true only the current case is offered, and possibleCases is ignored.
     */
    public List<ClassFqn> getPossibleCases()
    {
        if (isCaseMain)
            return currentCase == null ? null : Lists.newArrayList(currentCase);
        else
            return possibleCases == null ? null : Lists.newArrayList(possibleCases);
    }

    public ReadyState getReadyState()
    {
        return readyState;
    }

    public SCParameters getScParameters()
    {
        return scParameters;
    }

    public boolean isCaseMain()
    {
        return isCaseMain;
    }

    /**
     * См. {@link AgreementServiceContext#isCaseMain}
     */
    public void setCaseMain(boolean isCaseMain)
    {
        this.isCaseMain = isCaseMain;
    }

    public void setClientUuid(String clientUuid)
    {
        this.clientUuid = clientUuid;
    }

    /**
     * См. {@link AgreementServiceContext#currentCase}
     */
    public void setCurrentCase(ClassFqn currentCase)
    {
        this.currentCase = currentCase;
    }

    public void setFiltrationProperties(IProperties filtrationProperties)
    {
        this.filtrationProperties = filtrationProperties;
    }

    /**
     * См. {@link AgreementServiceContext#possibleCases}
     */
    public AgreementServiceContext setPossibleCases(Collection<ClassFqn> possibleCases)
    {
        this.possibleCases = possibleCases;
        // A single class (not a type) collapses to null, meaning any type is allowed; e.g. one
        // class fqn gives null, one type fqn stays a one-element collection.
        if (possibleCases != null && possibleCases.size() == 1 && possibleCases.iterator().next().isClass())
            this.possibleCases = null; //Если это один класс, то классовое обращение
        return this;
    }

    /**
     * См. {@link AgreementServiceContext#scParameters}
     */
    public AgreementServiceContext setScParameters(SCParameters scParameters)
    {
        // Replaces the instance outright; the helper reads agreement/service settings from it, so
        // null here would make isConform throw.
        this.scParameters = scParameters;
        return this;
    }
    
    /** Признак того, что нужно перезагрузить дерево */
    private boolean haveToReload = false;

    /** Признак того, что ни одного пункта нет */
    private boolean noElementsToSelect = false;

    public boolean haveToReload()
    {
        return haveToReload;
    }

    public boolean noElementsToSelect()
    {
        return noElementsToSelect;
    }

    public void setHaveToReload(boolean haveToReload)
    {
        this.haveToReload = haveToReload;
    }

    public void setNoElementsToSelect(boolean noElementsToSelect)
    {
        this.noElementsToSelect = noElementsToSelect;
    }
}
