/*
 * Helpers for building page metainfo served as JavaScript. JavaScriptMetaInfoWithId holds the
 * result: a tag, the encoded text, the gzipped bytes and a version. ObjectEncoderFunction encodes
 * and JS-escapes values through an ObjectEncoder. mapToJsonString uses such functions to write a
 * map as a JSON-style object whose values are all strings. METACLASS_TO_MC_FOR_OPERATOR wraps a
 * MetaClassImpl in a proxy driven by MetaClassForOperatorImpl, and RESET_ATTRS clears attributes
 * on an operator metaclass.
 */
package ru.weldalix.metainfo.server.pageinfo;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.SerializationException;
import com.googlecode.functionalcollections.Block;

import java.lang.reflect.Proxy;
import java.util.Map;

import ru.weldalix.metainfo.server.inline.ObjectEncoder;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.elements.IsReplacementProxy;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;

public final class PageMetaInfoContentUtils
{
    /**
     * Метаинформация используемая в JS
     */
    public static class JavaScriptMetaInfoWithId
    {
        final long version;
        final String id;
        final String content;

        final byte[] zippedContent;

        public JavaScriptMetaInfoWithId(String id, String content, byte[] zippedContent, long version)
        {
            this.id = id;
            this.content = content;
            this.version = version;
            this.zippedContent = zippedContent;
        }

        /**
         * Возвращает версию в форме E-Tag.
         *
         * @return тэг
         */
        public String getETag()
        {
            return this.id;
        }
        /**
         * Возвращает закодированное значение.
         *
         * @return закодированная метаинформация
         */
        public String getValue()
        {
            return this.content;
        }
        
        /**
         * @return сжатое содержимое в виде массива байтов (gzipped)
         */
        public byte[] getZippedValue()
        {
            return zippedContent;
        }
    }

    public static final class ObjectEncoderFunction<T> implements Function<T, String>
    {
        final ObjectEncoder encoder;
        final Class<?> resultClass;

        /**
         * resultClass is passed as the declared class on every encode, whatever the runtime type
         * of the input.
         */
        public ObjectEncoderFunction(ObjectEncoder encoder, Class<?> resultClass)
        {
            this.encoder = encoder;
            this.resultClass = resultClass;
        }

        @Override
        public String apply(T input)
        {
            try
            {
                return encoder.encodeAndEscape(input, resultClass);
            }
            catch(SerializationException e)
            {
                // Function.apply cannot throw checked exceptions, so one failed value aborts the
                // whole mapToJsonString call.
                throw new RuntimeException(e);
            }
        }
    }

    public static final Block<MetaClassForOperator> RESET_ATTRS = new Block<MetaClassForOperator>()
    {
        @Override
        public void apply(MetaClassForOperator input)
        {
            // Changes the given object in place rather than producing a copy.
            input.setAttributes(null);
        }
    };

    public static Function<MetaClassImpl, MetaClassForOperator> METACLASS_TO_MC_FOR_OPERATOR = new Function<MetaClassImpl, MetaClassForOperator>()
    {
        @Override
        public MetaClassForOperator apply(MetaClassImpl input)
        {
            // The proxy implements all three interfaces, so it can be cast to any of them.
            // MetaClassForOperatorImpl decides what each call returns.
            MetaClassForOperator proxy = (MetaClassForOperator) Proxy.newProxyInstance(
                    MetaClassForOperator.class.getClassLoader(),
                    new Class[] {MetaClass.class, MetaClassForOperator.class, IsReplacementProxy.class},
                    new MetaClassForOperatorImpl(input));
            return proxy;
        }
    };

    public static void appendKeyValue(StringBuilder result, String value, String key)
    {
        // Neither key nor value is escaped here, so both must already be safe in a quoted string.
        // For example, key a and value x append a newline followed by "a":"x".
        result.append("\n\"").append(key).append("\":\"").append(value).append('"');
    }

    /**
     * Every value ends up as a quoted string, and the entry order follows the map's iteration
     * order. For example, {a=1, b=2} gives {, newline, "a":"1", comma, newline, "b":"2", newline,
     * space and }. An empty map gives { followed by a newline and " }".
     */
    public static <T, K> String mapToJsonString(Map<? extends T, ? extends K> map, Function<T, String> keyFunction,
                                                Function<K, String> valueFunction)
    {
        StringBuilder result = new StringBuilder();
        result.append('{');
        boolean isFirst = true;
        for(Map.Entry<? extends T, ? extends K> entry : map.entrySet())
        {
            if (!isFirst)
            {
                result.append(',');
            }
            // The value function runs before the key function for each entry.
            String value = valueFunction.apply(entry.getValue());
            String key = keyFunction.apply(entry.getKey());
            appendKeyValue(result, value, key);
            isFirst = false;
        }
        result.append("\n }");
        return result.toString();
    }

    private PageMetaInfoContentUtils()
    {
    }
}
