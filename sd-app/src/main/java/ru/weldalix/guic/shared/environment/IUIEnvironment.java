package ru.weldalix.guic.shared.environment;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Окружение интерфейса
 */
public interface IUIEnvironment extends IsSerializable, Serializable, IProperties
{
}
