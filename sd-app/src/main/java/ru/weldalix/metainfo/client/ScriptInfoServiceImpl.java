/*
 * Fulfils ScriptInfoService by sending a GetScriptInfoAction through the injected DispatchAsync.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.dispatch2.script.GetScriptInfoAction;

/**
 * Реализация сервиса получения информации о скрипте.
 */
@Singleton
public class ScriptInfoServiceImpl implements ScriptInfoService
{
    @Inject
    private DispatchAsync service;

    @Override
    public void getInfo(Integer scriptId, AsyncCallback<SimpleResult<SimpleDtObject>> callback)
    {
        // The caller's callback goes to execute unchanged, so it receives whatever the dispatch
        // reports; scriptId is placed into the action without any check, null included.
        service.execute(new GetScriptInfoAction(scriptId), callback);
    }
}
