/*
 * Validation kinds a field can list, serializable for GWT RPC and Java.
 */
package ru.weldalix.guic.shared.components;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public enum FieldValidation implements IsSerializable, Serializable
{
    Code,
    Code64
}
