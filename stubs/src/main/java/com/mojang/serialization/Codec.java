// Stand-in of DataFixerUpper's Codec: not the real library.
package com.mojang.serialization;

public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
