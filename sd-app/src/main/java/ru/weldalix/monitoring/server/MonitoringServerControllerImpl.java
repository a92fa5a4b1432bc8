/*
 * Remote server controller created afresh for each reconnect (prototype scope) that attaches the
 * alert receiver's listeners after every successful login.
 */
package ru.weldalix.monitoring.server;

import com.tibbo.aggregate.common.protocol.RemoteServer;
import com.tibbo.aggregate.common.protocol.RemoteServerController;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.monitoring.server.alert.AlertReceiver;

@Component
@Scope("prototype")
public class MonitoringServerControllerImpl extends RemoteServerController implements MonitoringServerController{

	@Inject
	AlertReceiver alertReceiver;
	
	@Inject
	public MonitoringServerControllerImpl(RemoteServer remoterServer) {
		super(remoterServer, true);
	}

	@Override
	public void afterConnect(){}

	@Override
	public void afterLogin(){
		// Runs once per login, so each new session gets its listeners attached.
		alertReceiver.connectListeners();
	}
}
