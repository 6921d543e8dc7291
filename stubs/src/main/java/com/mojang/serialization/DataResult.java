// Stand-in of DataFixerUpper's DataResult: not the real library. The stand-in's encoding never
// fails, so a result always holds its value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;

public final class DataResult<R> {
	private final R result;

	private DataResult(R result) {
		this.result = result;
	}

	public static <R> DataResult<R> success(R result) {
		return new DataResult<>(result);
	}

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		return Optional.of(result);
	}
}
