// Stand-in for Fresco's NativeMemoryChunkPool, whose chunks live in Android native code (libimagepipeline.so) that
// can't load on this host: the pure-Java ByteBuffer pool in its place, so that the app's own Fresco.initialize(this)
// fetches and shows images. Fresco's PoolFactory builds it by reflection with this constructor; compiled into
// target/classes, this class overwrites the library's.
package com.facebook.imagepipeline.memory;

import com.facebook.common.memory.MemoryTrimmableRegistry;

public class NativeMemoryChunkPool extends BufferMemoryChunkPool {
    public NativeMemoryChunkPool(MemoryTrimmableRegistry memoryTrimmableRegistry, PoolParams poolParams,
                                 PoolStatsTracker nativeMemoryChunkPoolStatsTracker) {
        super(memoryTrimmableRegistry, poolParams, nativeMemoryChunkPoolStatsTracker);
    }
}
