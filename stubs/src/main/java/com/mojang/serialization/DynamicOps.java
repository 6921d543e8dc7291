// Stand-in of DataFixerUpper's DynamicOps: not the real library. The values a codec writes.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
	T createLong(long value);

	T createBoolean(boolean value);

	T createMap(Map<String, T> entries);
}
