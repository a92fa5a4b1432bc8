/*
 * Defines the dataSource bean and a FormattingConversionService. Before building the data source,
 * getDataSource runs the SQL Server read-committed setup and replaces Hibernate's bytecode
 * provider through reflection. When socket.timeout is positive, it also installs a JVM-wide socket
 * factory that presets a timeout on every new socket. It then picks the pool factory bean from the
 * db.pool property and delegates creation to it.
 */
package ru.weldalix.core.server;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.cfg.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.support.FormattingConversionService;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.core.server.hibernate.uuid.UUIDIdentifiableBytecodeProviderImpl;
import ru.weldalix.core.server.jta.ds.IJTADataSourceFactory;
import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Общая конфигурация: источник данных и сервис преобразования форматов
 *
 */
@Configuration
public class CommonConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(CommonConfiguration.class);
    
    @Value("${db.driver}")
    String dbDriver;
    @Value("${db.url}") 
    String dbURL;
    @Value("${db.user}")
    String dbUser;
    
    @Inject @Named("dbPasswordProvider")
    EncryptedValueProvider dbPasswd;
    
    @Value("${db.max_active_connections}")
    Integer dbMaxActive;
    
    @Value("${socket.timeout}")
    Integer socketTimeout;
    
    @Inject
    SpringContext springContext;
    
    @Inject
    SpringPropertyPlaceholderConfigurer placeholderConfigurer;
    
    @Inject
    SQLServerReadCommittedEnabler readCommittedEnabler;
    
    /**
     * Spring calls close on the returned data source when the context shuts down.
     */
    @Bean(name={"dataSource"}, destroyMethod="close")
    public TransactionalDataSource getDataSource() throws Exception
    {
        readCommittedEnabler.enableIfNessessary();
        init();
        initSocketTimeout();
        LOG.info("Connection URL: " + dbURL + ", driver: " + dbDriver);
        // Example: db.pool=c3p0 yields c3p0Factory. If that bean is missing or is not an
        // IJTADataSourceFactory, dbcpFactory is used instead; without the property the default
        // dbcp gives dbcpFactory directly.
        String dbPoolType = this.placeholderConfigurer.getProperty( "db.pool", "dbcp");
        String factoryBeanName = dbPoolType + "Factory";
        
        if(!springContext.containsBean(factoryBeanName) || !springContext.isTypeMatch(factoryBeanName, IJTADataSourceFactory.class))
            factoryBeanName = "dbcpFactory";
        LOG.info("Connection URL: " + dbURL + ", driver: " + dbDriver + ", pool factory " + factoryBeanName );
        IJTADataSourceFactory factory = springContext.getBean( factoryBeanName, IJTADataSourceFactory.class );
        return factory.createJTADataSource();
    }
    
    public String getDBURL()
    {
        return dbURL;
    }
    
    @Bean
    public FormattingConversionService getFormattingConversionService(){
    	return new FormattingConversionService();
    }
    
    private void init()
	{
		// Replaces Hibernate's bytecode provider with the UUID-aware implementation
	    ReflectionTools.setFinalStaticValue(Environment.class, "BYTECODE_PROVIDER_INSTANCE", new UUIDIdentifiableBytecodeProviderImpl());
	}
    
    private void initSocketTimeout() throws IOException
    {
    	// A zero or negative socket.timeout leaves the JVM's default socket implementation in
    	// place.
    	if(socketTimeout<=0)
    	{
    		return;
    	}
    	// Socket.setSocketImplFactory can be set once per JVM; a further call throws
    	// SocketException, which getDataSource propagates. It affects every Socket created
    	// afterwards, not only database connections.
    	Socket.setSocketImplFactory(new SocketImplFactory() {
			
			@Override
			public SocketImpl createSocketImpl() 
			{
				try 
				{
					// Creates the JDK's internal socket implementation reflectively and writes its
					// private timeout field, inherited from AbstractPlainSocketImpl, so each new
					// socket starts with socketTimeout. Any reflective failure is rethrown as
					// RuntimeException, which makes that socket's creation fail.
					Class<?> c = Class.forName("java.net.SocksSocketImpl");
			        Constructor<?> constructor = c.getDeclaredConstructor();
			        constructor.setAccessible(true);
			        SocketImpl sckImpl = (SocketImpl)constructor.newInstance();
					Class<?> c2 = Class.forName("java.net.AbstractPlainSocketImpl");
			        Field f = c2.getDeclaredField("timeout");
			        f.setAccessible(true);
			        f.setInt(sckImpl, socketTimeout);
			        return sckImpl;
			    }
			    catch(Exception e)
			    {
			        throw new RuntimeException(e);
			    }
			}
		});
    }
}
