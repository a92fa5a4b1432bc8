package net.customware.gwt.dispatch.shared;

import com.google.gwt.core.ext.ConfigurationProperty;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.rebind.rpc.ProxyCreator;
import com.google.gwt.user.rebind.rpc.SerializableTypeOracle;
import com.google.gwt.user.rebind.rpc.SerializableTypeOracleBuilder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.customware.gwt.dispatch.client.standard.StandardDispatchService;

/**
 * CustomProxyCreator - creates resource file containing serialisation policy
 * with elideTypeNamesFromRPC property
 */
public class CachedStrongNameProxyCreator
    extends ProxyCreator
{
    public CachedStrongNameProxyCreator(JClassType serviceIntf)
    {
        super(serviceIntf);
    }

    // Методы
    //------------------------------------------------------------

    /**
     * Первым корневым типом идет ArrayList&lt;?&gt;: он сразу запускает проверку всех сериализуемых типов (ее
     * запускает и поле типа Serializable), пока не проверяется ни один другой тип. Начатая внутри проверки другого
     * типа, она помечает проверяемые в этот момент типы несериализуемыми для тех, кто ссылается на них через
     * интерфейс, и от порядка обхода, который меняется от сборки к сборке, зависело, попадет ли в политику,
     * например, жизненный цикл метакласса
     */
    @Override
    protected void addRoots(TreeLogger logger, TypeOracle typeOracle,
            SerializableTypeOracleBuilder typesSentFromBrowserBuilder,
            SerializableTypeOracleBuilder typesSentToBrowserBuilder) throws UnableToCompleteException
    {
        JClassType anyList = typeOracle.findType(ArrayList.class.getName()).isGenericType()
                .asParameterizedByWildcards();
        typesSentFromBrowserBuilder.addRootType(logger, anyList);
        typesSentToBrowserBuilder.addRootType(logger, anyList);
        super.addRoots(logger, typeOracle, typesSentFromBrowserBuilder, typesSentToBrowserBuilder);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String writeSerializationPolicyFile(TreeLogger logger,
                                                  GeneratorContext ctx,
                                                  SerializableTypeOracle serializationSto,
                                                  SerializableTypeOracle deserializationSto)
        throws UnableToCompleteException
    {
        // запись: файл политики сериализации, получение его имени
        String policyName = super.writeSerializationPolicyFile(logger, ctx, serializationSto, deserializationSto);
        try
        {
            // чтение: признак gwt.elideTypeNamesFromRPC
            ConfigurationProperty prop = ctx.getPropertyOracle().getConfigurationProperty("gwt.elideTypeNamesFromRPC");
            // Only the first value is read; parseBoolean gives false for anything but "true" in
            // any case.
            boolean elideTypeNames = Boolean.parseBoolean(prop.getValues().get(0));

            // запись : файл со служебной информацией StandardDispatchService.SERIALIZATION_POLICY_FILE
            OutputStream os = ctx.tryCreateResource(logger, StandardDispatchService.SERIALIZATION_POLICY_FILE);
            // tryCreateResource gives null when this resource already exists in the compilation,
            // so it is written only once.
            if(os != null)
            {
                Charset charset = Charset.forName("UTF-8");
                os.write((policyName + "\n" + elideTypeNames).getBytes(charset));
                ctx.commitResource(logger, os);
            }
            return policyName;
        }
        catch(UnsupportedEncodingException e)
        {
            logger.log(TreeLogger.ERROR, "UTF-8 is not supported", e);
            throw new UnableToCompleteException();
        }
        catch(Exception e)
        {
            // A missing property ends up here as a NullPointerException; any failure aborts
            // generation with UnableToCompleteException.
            logger.log(TreeLogger.ERROR, null, e);
            throw new UnableToCompleteException();
        }
    }
}
