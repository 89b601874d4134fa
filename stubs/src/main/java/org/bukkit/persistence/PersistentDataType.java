// Stand-in for the server API's PersistentDataType.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {

    PersistentDataType<String, String> STRING = () -> String.class;

    Class<Z> getComplexType();
}
