package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Абстрактный базовый класс, содержащий в себе общие вычисления всех связей проверок
 * 
 */
public abstract class LinkCheckBase implements LinkCheck {
    private ClassFqn linkOwnerFqn;
    /**
     * Список владельцев связей
     */
    protected List<DtObject> linkOwners;

    @Inject
    protected ActionCommandMessages messages;

    @Inject
    DispatchAsync dispatch;

    // Обработчик объект->объект, instance одного типа на все линки связи (используется в тех случаях когда на выходе
    // связи всегда один объект)
    @Inject
    protected LinkProcessorObject2Object object2object;

    // Обработчик объект->метакласс, instance одного типа на все линки связи (используется в тех случаях когда на
    // выходе связи всегда набор объектов)
    @Inject
    protected LinkProcessorObject2Metaclass object2metaclass;

    // Список свойств связи
    protected List<LinkInfo> linkInfoList;

    // множество списков пустой связи
    protected Set<Pair<DtObject, LinkInfo>> emptyLinks;

    protected StringBuilder text;

    protected DynaContext ctx;

    protected AsyncCallback<String> executionCallback;

    /**
     * Subclasses pass the class of the objects being checked; it is handed to every processor when
     * building the first batch.
     */
    public LinkCheckBase(ClassFqn linkOwnerFqn)
    {
        this.linkOwnerFqn = linkOwnerFqn;
    }

    protected LinkCheckBase()
    {

    }

    /**
     * Callback получения целей у линков
     */
    class TargetObjectsInfoCallback extends ContextualCallback<BatchResult>
    {

        public TargetObjectsInfoCallback()
        {
            // Runs in the dynaform context, so failures are handled as for other calls in that
            // context.
            super(ctx);
        }

        @Override
        protected void handleSuccess(BatchResult result)
        {
            // Position must advance in the same owner-then-link order that
            // generateLinkTargetMetainfo added actions, or results get matched to the wrong link.
            int position = 0;
            // перебираем владельцев связей
            for (DtObject linkOwner : linkOwners) {
                // перебираем список линков связей
                for (LinkInfo linkInfo : linkInfoList) {
                    linkInfo.linkProcessor.parseLinkTargetMetainfoResult(linkOwner, result, position++);
                    updateText(linkOwner, linkInfo, linkInfo.linkProcessor.getTitles(linkOwner, linkInfo));
                }
            }
            // Processors are shared singletons, so their maps are emptied before reporting to
            // avoid leaking into the next run.
            object2object.clear();
            object2metaclass.clear();
            executionCallback.onSuccess(text.toString());
        }
    }

    /**
     * Callback получения объектов из связи
     * 
     */
    private class TargetObjectsCallback extends ContextualCallback<BatchResult>
    {
        protected TargetObjectsCallback()
        {
            super(ctx);
        }

        @Override
        protected void handleSuccess(BatchResult value)
        {
            // Only links with a generated action consumed a batch slot, so the counter skips links
            // recorded in emptyLinks; two owners with three links and one empty link read
            // positions 0 to 4.
            int pos = 0;
            // перебираем владельцев связи
            for (DtObject linkOwner : linkOwners) {
                // перебираем список линков связи
                for (LinkInfo linkInfo : linkInfoList) {
                    // смотрим, есть ли на связь сгенерированный action
                    if (!(emptyLinks.contains(new Pair<DtObject, LinkCheckBase.LinkInfo>(linkOwner, linkInfo)))) {
                        linkInfo.linkProcessor.parseLinkTargetResult(linkOwner, linkInfo, value, pos++);
                    }
                }
            }
            List<Action<?>> actions = Lists.newArrayList();
            // перебираем владельцев связей
            for (DtObject linkOwner : linkOwners) {
                // перебираем список линков связей
                for (LinkInfo linkInfo : linkInfoList) {
                    // Every link is processed, including empty ones, and may add metainfo actions
                    // for the second batch.
                    linkInfo.linkProcessor.processLinkTargetResult(linkOwner, linkInfo);
                    linkInfo.linkProcessor.generateLinkTargetMetainfo(linkInfo, linkOwner, actions);
                }
            }
            // Second round trip: metainfo for found targets; its callback builds the text.
            BatchAction batch = new BatchAction(BatchAction.OnException.ROLLBACK, actions);
            dispatch.execute(batch, new TargetObjectsInfoCallback());
        }
    }

    /**
     * First round trip: one action per non-empty link; processors record links without targets in
     * emptyLinks instead of adding an action.
     */
    @Override
    public void execute()
    {
        List<Action<?>> actions = Lists.newArrayList();
        // перебираем владельцев связей
        for (DtObject linkOwner : linkOwners) {
            // перебираем список линков связи
            for (LinkInfo linkInfo : linkInfoList) {
                linkInfo.linkProcessor.generateLinkTarget(linkOwnerFqn, linkOwner, linkInfo, emptyLinks, actions);
            }
        }
        dispatch.execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions), new TargetObjectsCallback());
    }

    /**
     * Добавление в текст уведомления о связях текста текущей связи
     * 
     * @param linkOwner
     * @param linkInfo
     * @param titles
     */
    public void updateText(DtObject linkOwner, LinkInfo linkInfo, String titles)
    {
        // Links with no titles add nothing; fragments after the first are separated by a line
        // break.
        if (titles.length() > 0) {
            if (text.length() > 0)
                text.append("; <br>");
            text.append(getDialogText(titles, linkInfo.returnLinkCode, linkInfo.returnLinkOwnerFqn,
                    linkOwner.getTitle()));
        }
    }

    protected abstract String getDialogText(String title, String BOLinkCode, ClassFqn fqn, String objectTitle);

    @Override
    public void init(DynaContext ctx, AsyncCallback<String> executionCallback)
    {
        // Fresh state for each run because checks are singletons reused across actions.
        text = new StringBuilder();
        this.ctx = ctx;
        this.executionCallback = executionCallback;
        // Copies the context objects so iteration order stays fixed across both batches.
        this.linkOwners = Lists.newArrayList(ctx.getObjects());
        linkInfoList = generateLinkInfo();
        emptyLinks = Sets.newHashSet();
        object2object.init();
        object2metaclass.init();
    }

    protected abstract List<LinkInfo> generateLinkInfo();
}
