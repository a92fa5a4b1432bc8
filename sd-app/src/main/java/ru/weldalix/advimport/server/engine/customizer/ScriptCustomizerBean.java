/*
 * Runs user scripts configured for the customizer hooks. init copies the four scripts, the import
 * parameters and the context. Each hook runs its script, if one is set, with parameters, storage
 * and ctx bound, plus values specific to that hook. The bean is prototype-scoped, so one storage
 * object is shared by all hooks of an instance, letting scripts pass values between rows and on to
 * afterImport.
 */
package ru.weldalix.advimport.server.engine.customizer;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.customizers.ScriptCustomizer;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.Script;

@Component("ScriptCustomizerBean")
@Scope("prototype")
public class ScriptCustomizerBean implements Customizer<ScriptCustomizer>
{    
    @Inject
    protected ScriptService scriptService;

    private Script afterImport;
    private Script afterProcess; 
    private Script beforeProcess;
    private Script beforeProcessItem;
    private Map<String, String> parameters;
    private ImportContext ctx;

    /**
     * Minimal key-value holder exposed to scripts with only get and put over a HashMap. get
     * returns null for keys never stored.
     */
    static class ScriptKeyValueStorage <K, V>
    {
        private final Map<K, V> delegate = Maps.newHashMap(); 

        public V get(K key)
        {
            return delegate.get(key);
        }

        public void put(K key, V value)
        {
            delegate.put(key, value);
        }
    }
    
    private ScriptKeyValueStorage<String, Object> storage = new ScriptKeyValueStorage<String, Object>();
    
    /**
     * Through the Spring proxy, the afterImport script runs in a new transaction.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void afterImport()
    {
        if(null != afterImport)
        {
            Map<String,Object> bindings = Maps.newHashMap();
            bindings.put("parameters", parameters);
            bindings.put("storage", storage);
            bindings.put("ctx", ctx);
            scriptService.execute(afterImport, bindings);
        }      
    }

    @Override
    public void afterProcess(Item item, IUUIDIdentifiable obj)
    {
        if(null != afterProcess)
        {
            Map<String,Object> bindings = Maps.newHashMap();
            bindings.put("parameters", parameters);
            bindings.put("storage", storage);
            bindings.put("ctx", ctx);
            bindings.put("item", item);
            // The object processed for this row is bound under the name subject.
            bindings.put("subject", obj);
            scriptService.execute(afterProcess, bindings);
        } 
    }
    
    @Override
    public void beforeProcess(Item item, IProperties processProperties)
    {
        if(null != beforeProcess)
        {
            Map<String,Object> bindings = Maps.newHashMap();
            bindings.put("parameters", parameters);
            bindings.put("storage", storage);
            bindings.put("ctx", ctx);
            bindings.put("item", item);
            // Binds the properties object passed to beforeProcess, so the script can read and set
            // values on it.
            bindings.put("properties", processProperties);
            scriptService.execute(beforeProcess,  bindings);
        }
    }

    @Override
    public void beforeProcessItem(Item item)
    {
        if(null != beforeProcessItem)
        {
            Map<String,Object> bindings = Maps.newHashMap();
            bindings.put("parameters", parameters);
            bindings.put("storage", storage);
            bindings.put("ctx", ctx);
            bindings.put("item", item);
            scriptService.execute(beforeProcessItem, bindings);
        }
    }
    
    @Override
    public void init(ImportContext ctx, ScriptCustomizer conf)
    {
        this.ctx = ctx;
        // Parameters come from the import context, not from the customizer configuration.
        this.parameters = ctx.getParameters();
        this.afterImport = conf.getAfterImport();
        this.afterProcess = conf.getAfterProcess();
        this.beforeProcess = conf.getBeforeProcess();
        this.beforeProcessItem = conf.getBeforeProcessItem();
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, ScriptCustomizer conf)
    {
    }

}
