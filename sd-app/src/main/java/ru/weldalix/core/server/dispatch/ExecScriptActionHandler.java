/*
 * Runs an administrator script, given as inline text or as an uploaded file, and returns its
 * textual result with the elapsed time. execute reads the body and lets ScriptHelper parse header
 * information from its UTF-8 bytes. It then runs the script locally, or hands it to the cluster
 * synchronization service when nodes are named. A local run goes through a new transaction with a
 * capped timeout, or through the super-user runner when the action asks for it. Either way the
 * scripting service gets the caller's bindings plus metainfoUtils and daoFactory, and results come
 * back as plain strings, or as JSON for identifiable objects when requested.
 */
package ru.weldalix.core.server.dispatch;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.mutable.MutableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.server.utils.Utf8Utils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.script.ScriptHelper;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.core.shared.dispatch.ExecScriptResponse;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Обработчик выполнения скрипта
 * 
 */
@Component
public class ExecScriptActionHandler extends AbstractActionHandler<ExecScriptAction, ExecScriptResponse>
{
    /**
     * 2147483 seconds, the largest timeout whose value in milliseconds (times 1000) still fits in
     * an int; runScript caps the script's timeout to it.
     */
    private static final int MAX_TRANSACTION_TIMEOUT = Integer.MAX_VALUE / 1000;
    /**
     * Returned to the caller by runClusterScript in place of a script result, as is the
     * stand-alone warning below.
     */
    private static final String SCIPT_SEND_TO_NODES = "Script sent to nodes";
    private static final String WARNING_STAND_ALONE_MODE = "Run cluster script in stand-alone mode";
    private static final String CLUSTER = "cluster";
    private static final Logger LOG = LoggerFactory.getLogger(ExecScriptActionHandler.class);
    
    @Inject
    private PlatformTransactionManager txManager;
    @Inject
    private UploadService uploadService;
    @Inject
    private ScriptService scriptService;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private MessageFacade messages;
    @Inject
    private CommonUtils utils;
    @Inject
    private MappingService mappingService;
    @Inject
    private SpringContext springContext;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    ClusterServiceSynchronization clusterServiceSynch;

    public ExecScriptActionHandler()
    {
        super(ExecScriptAction.class);
    }

    @Override
    public ExecScriptResponse execute(final ExecScriptAction action, ExecutionContext context)
            throws DispatchException
    {
        // The administrator check is skipped only when the action asks to run as super user and is
        // not an RPC action; every RPC call is checked.
        if (!action.needToRunAsSuperUser() || RPCContextHolder.isRPCAction(action))
        {
            AdminChecker.check();
        }
        long start = System.currentTimeMillis();
        // Reading the body may consume an uploaded file; see getScriptBody.
        Script script = new Script(getScriptBody(action));
        
        byte[] bytes = script.getBody().getBytes(StringUtilities.UTF8_CHARSET);
        
        // An empty node list means a local run; otherwise the script is only sent out, and the
        // returned text is a status message rather than a script result.
        List<String> nodes = ScriptHelper.getNodes(bytes);
        
        String result = nodes.isEmpty() ? runScript(action, script, bytes) : runClusterScript(script, nodes);
        
        // Measured in milliseconds, covering body reading, header parsing and the run.
        long time = System.currentTimeMillis() - start;
        return new ExecScriptResponse(result, time);
    }

    /**
     * Возвращает строковое представление
     * Если результатом скрипта является объект и установлен флаг, необходимо преобразование
     * в json, то выполняется преобразование 
     * @param obj - объект результата выполнения скрипта
     * @param needConvertToJSON - флаг того, что необходимо конвертировать в json
     * @return строковое представление результата (пустая строка, если obj == null), 
     * либо json, если установлен флаг преобразования
     */
    private String convertToString(Object obj, boolean needConvertToJSON)
    {
        if (null == obj)
        {
            return "";
        }
        
        // Identifiable results are reloaded by UUID and mapped into a JsonObject; other objects,
        // or any object when the flag is off, fall back to String.valueOf.
        if(obj instanceof IUUIDIdentifiable && needConvertToJSON){
            IUUIDIdentifiable object = utils.getByUUID(((IUUIDIdentifiable) obj).getUUID());
            JsonObject dto = mappingService.transform(object, new JsonObject(), new MappingContext(false));
            return dto.toString();
        }
        
        return String.valueOf(obj);
    }

    private Map<String, Object> createBindings(Map<String, Object> customBindings)
    {
        Map<String, Object> bindings = new HashMap<>();
        
        // Custom bindings go in first, so metainfoUtils and daoFactory overwrite any custom
        // binding with the same name.
        if(customBindings!=null && !customBindings.isEmpty())
        {
            bindings.putAll(customBindings);
        }
        bindings.put("metainfoUtils", metainfoUtils);
        bindings.put("daoFactory", daoFactory);
        return bindings;
    }

    private String exec(final Script script, int timeout, final boolean needCache, final boolean needConvertToJSON, final Map<String, Object> customBindings)
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        // REQUIRES_NEW gives the script its own transaction, committed or rolled back apart from
        // any transaction around the handler; the timeout bounds it in seconds.
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
        tt.setTimeout(timeout);

        return tt.execute(new TransactionCallback<String>()
        {
            @Override
            public String doInTransaction(TransactionStatus status)
            {
                Object result = scriptService.execute(script, createBindings(customBindings), needCache);
                return convertToString(result, needConvertToJSON);
            }
        });
    }
    
    private String execAsSuperUser(final Script script, final boolean needCache, final boolean needConvertToJSON, final Map<String, Object> customBindings)
    {
        // The Runnable cannot return a value, so the rendered result is passed out through this
        // holder.
        final MutableObject result = new MutableObject();
        
        authorizeRunner.runAsSuperUser("script", "script", new Runnable()
        {
            @Override
            public void run()
            {
                Object resultObj = scriptService.execute(script, createBindings(customBindings), needCache);
                result.setValue(convertToString(resultObj, needConvertToJSON));
            }
        });
        
        // If the runnable never set a value, an empty string is returned, matching what the exec
        // path gives for a null result.
        if(result.getValue() == null)
        {
            result.setValue("");
        }
        return (String) result.getValue();
    }

    private String getScriptBody(ExecScriptAction action)
    {
        final String scriptFileUUID = action.getUuid();
        // With no upload UUID the inline script text is used as it is.
        if (scriptFileUUID == null)
        {
            return action.getScript();
        }

        TransactionTemplate tt = new TransactionTemplate(txManager);
        return tt.execute(new TransactionCallback<String>()
        {
            @Override
            public String doInTransaction(TransactionStatus status)
            {
                try
                {
                    FileItem item = uploadService.get(scriptFileUUID);
                    byte[] bytes = item.get();
                    StringWriter writer = new StringWriter();
                    // The bytes are decoded with the charset ScriptHelper reads from them, through
                    // a stream built by Utf8Utils.toBOMInputStream; a charset Java does not
                    // support becomes an FxException with a localized message.
                    try (InputStream is = Utf8Utils.toBOMInputStream(new ByteArrayInputStream(bytes)))
                    {
                        String encoding = ScriptHelper.getEncoding(bytes);
                        IOUtils.copy(is, writer, encoding);
                    }
                    catch (UnsupportedCharsetException e)
                    {
                        throw new FxException(
                                messages.getMessage("ExecScriptActionHandler.UnsupportedCharset",
                                    e.getCharsetName()), e);
                    }
                    catch (IOException e)
                    {
                        throw new FxException(e);
                    }
                    return writer.toString();
                }
                finally
                {
                    // The uploaded file is deleted whether reading succeeds or fails, so each
                    // upload UUID serves one script run only.
                    uploadService.delete(scriptFileUUID);
                }
            }
        });
    }
    
    private String runClusterScript(Script script, List<String> nodes)
    {
        // Outside a cluster nothing is executed, and the caller just gets the stand-alone warning
        // text.
        if (!springContext.isCluster())
        {
            return WARNING_STAND_ALONE_MODE;
        }
        // A first node equal to "cluster", ignoring case, sends the script to every node;
        // otherwise the list is passed on as the target nodes.
        if (ObjectUtils.equalsIgnoreCase(CLUSTER, nodes.get(0)))
        {
            clusterServiceSynch.executeSctipt(script);
            LOG.info("Cluster: sending script in all nodes of cluster.");
        }
        else
        {
            clusterServiceSynch.executeSctipt(script, nodes);
            LOG.info("Cluster: sending script in other nodes of cluster. {}", nodes);
        }
        return SCIPT_SEND_TO_NODES;
    }
    
    private String runScript(ExecScriptAction action, Script script, byte[] bytes)
    {
        // Both values come from the script text itself through ScriptHelper.
        int timeout = ScriptHelper.getTimeout(bytes);
        boolean needCache = ScriptHelper.isNeedCache(bytes);
        boolean needConvertToJSON = action.needConvertToJSON();

        if (MAX_TRANSACTION_TIMEOUT < timeout)
        {
            timeout = MAX_TRANSACTION_TIMEOUT;
        }

        LOG.debug("Timeout: {}", timeout);
        LOG.info("Executing script: {}", script);

        String result = "";
        // Only the transactional path uses the timeout; the super-user path runs through
        // authorizeRunner with no TransactionTemplate of its own here.
        if (action.needToRunAsSuperUser())
        {
            result = execAsSuperUser(script, needCache, needConvertToJSON, action.getCustomBindings());
        }
        else
        {
            result = exec(script, timeout, needCache, needConvertToJSON, action.getCustomBindings());
        }
        return result;
    }
}
