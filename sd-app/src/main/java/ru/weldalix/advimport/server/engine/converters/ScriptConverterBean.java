/*
 * Computes a value by running a configured script through ScriptService and returns whatever the
 * script yields. The script sees the parameters, the incoming value, the item and the import
 * context under the bindings parameters, value, item and ctx. Only config-built instances exist,
 * because the attribute-type factory method throws UnsupportedOperationException. init must run
 * before convert, otherwise the parameters and ctx bindings are null.
 */
package ru.weldalix.advimport.server.engine.converters;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.ScriptConverter;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.elements.AttributeType;

public class ScriptConverterBean extends ConverterBeanBase<Object>
{

	@Component
	public static class Factory extends AbstractConverterBeanFactory<Object, ScriptConverter>
	{
		public Factory()
		{
			super(ScriptConverter.class);
		}

		@Override
		public Converter<Object> create(AttributeType type)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Converter<Object> create(ConverterConfig conf)
		{
			return new ScriptConverterBean((ScriptConverter) conf);
		}
	}

	@Inject
	ScriptService scriptService;

	Map<String, String> parameters;
	Script script;
	ImportContext ctx;

	public ScriptConverterBean(ScriptConverter conf)
	{
		script = new Script(conf.getMimeType(), conf.getScript());
	}

	@Override
	public Object convert(Object obj, Item item)
	{
		// Building a new bindings map on each call keeps one item's bindings from carrying over to
		// the next.
		Map<String, Object> initialBindings = Maps.newHashMap();
		initialBindings.put("parameters", parameters);
		initialBindings.put("value", obj);
		initialBindings.put("item", item);
		initialBindings.put("ctx", ctx);
		return scriptService.execute(script, initialBindings);
	}

	@Override
	public void init(ImportContext ctx)
	{
		this.parameters = ctx.getParameters();
		this.ctx = ctx;
	}

	@Override
	public void validate(ValidationContext ctx, ImportContext importCtx)
	{
		// Validation fails when the script body is empty or only whitespace.
		ctx.assertFalse(StringUtilities.isEmptyTrim(script.getBody()), "advimport.validation.scriptConverterError",
				ctx.getClassName());
	}
}
