package ru.weldalix.advimport.shared.config;

/**
 * Special parameter list, which may be used in attribute values.
 */
public class Parameters
{
    /** metaclass parameter */
    public static final String META_CLASS = "${metaClass}";

    /** import root object. */
    public static final String IMPORT_ROOT_UUID = "${importRootUUID}";

    /** id holder parameter */
    public static final String ID_HOLDER = "${idHolder}";
}
