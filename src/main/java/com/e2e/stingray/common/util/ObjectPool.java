/*
 * Hands out one object per key, made by the supplier on first request and then cached.
 */
package com.e2e.stingray.common.util;

import com.google.common.base.Supplier;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

public class ObjectPool<K>
{
  final LoadingCache<Object, K> objectPool;

  public ObjectPool(Supplier<K> factory) {
    this(factory, CacheBuilder.newBuilder());
  } 

  /**
   * Eviction and sizing come from the given builder; the default builder sets no eviction.
   */
  public ObjectPool(Supplier<K> factory, CacheBuilder cacheBuilder) {    
    objectPool = cacheBuilder.build(
        new CacheLoader<Object, K>() {
          public K load(@Nullable Object from) {
            return factory.get();
          }
        });
  } 

  public K getObject(Object id) throws ExecutionException { 
    // Later calls with an equal key return the cached instance.
    return objectPool.get(id);
  } 
}
