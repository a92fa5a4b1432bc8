/*
 * Runs one link check for the objects of an action and shows what it finds in a confirmation
 * dialog. Callers must call initChecks to pick the check by class, then init, then execute. When
 * the check reports, the additional info, a line break and the check's text are joined. That text
 * goes with the question to the dialog, whose answer reaches the caller's DialogCallback.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import javax.inject.Inject;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.mvp.BasicNestedCallbacks;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Менеджер проверок на связанность объектов
 * 
 */
public class LinkChecker 
{
    @Inject
    Dialogs dialogs;
    
    @Inject
    LinkCheckFactory linkCheckFactory;

    private DialogCallback executionCallback;
    
    private LinkCheck linkCheck;
    
    private String dialogTitle;
    
    private LinkCheckCallback linkCheckCallback;
    
    class LinkCheckCallback extends BasicNestedCallbacks 
    {
        private final String questionText;
        private String additionalInfo;

        public LinkCheckCallback(String questionText, String additionalInfo) 
        {
            this.questionText = questionText;
            this.additionalInfo = additionalInfo;
        }
        
        @Override
        protected void handleSuccess(Object[] list) 
        {
            // Each result in the array is cast to String and appended with no separator.
            StringBuilder text = new StringBuilder(additionalInfo).append("<br>");
            for(Object linkCheckResult : list) 
            {
                text.append((String) linkCheckResult);
            }
            dialogs.question(dialogTitle, questionText, text.toString(), executionCallback);
        }
    }
    
    @Inject
    public LinkChecker() 
    {
    }
    
    public void execute() 
    {
        linkCheck.execute();
        linkCheckCallback.commit();
    }

    public void init(String questionText, String additionalInfo, DynaContext ctx, 
            DialogCallback executionCallback, String dialogTitle) 
    {
        linkCheckCallback = new LinkCheckCallback(questionText, additionalInfo);
        // linkCheck must already be set by initChecks. Here the check resets its per-run state and
        // gets a String callback taken from the nested callbacks.
        linkCheck.init(ctx, linkCheckCallback.<String>next());
        this.dialogTitle = dialogTitle;
        this.executionCallback = executionCallback;
    }
    
    public void initChecks(ClassFqn fqn) 
    {
        linkCheck = linkCheckFactory.create(fqn);
    }
}
