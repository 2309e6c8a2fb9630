package fetch.utils;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.NullableSerializer;

public abstract class RequestWrapperKt {

    public static final KSerializer wrapIfNeeded(KSerializer serializer) {
        Intrinsics.checkNotNullParameter(serializer, "<this>");
        // The serializer is returned unchanged when its descriptor's isNullable() is true. Otherwise it is
        // wrapped in NullableSerializer.
        return !serializer.getDescriptor().isNullable() ? new NullableSerializer(serializer) : serializer;
    }
}
