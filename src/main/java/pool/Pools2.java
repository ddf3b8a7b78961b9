/*
 * Wraps androidx synchronized pools. acquire builds an object through a Factory when the pool is
 * empty, and release runs a Resetter before handing the object back to the pool. Poolable objects
 * get their StateHolder's in-pool flag set on release and cleared on acquire. create uses a no-op
 * resetter, listPool clears lists on release, and defaultPool keeps up to 20 lists.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class Pools2 {

  public interface Poolable {
    @NonNull
    StateHolder getStateHolder();
  }

  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  @NonNull
  public static <T extends Poolable> androidx.core.util.Pools.Pool<T> create(int max,
      @NonNull Factory<T> factory) {
    // max caps how many released objects are kept; when the pool is empty, acquire falls back to
    // the factory.
    return withFactory(new androidx.core.util.Pools.SynchronizedPool<T>(max), factory);
  }
  public static <T> androidx.core.util.Pools.Pool<List<T>> defaultPool() {
    return listPool(20);
  }
  public static <T> androidx.core.util.Pools.Pool<List<T>> listPool(int max) {
    return createPool(
        new androidx.core.util.Pools.SynchronizedPool<List<T>>(max),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }
  @NonNull
  private static <T> androidx.core.util.Pools.Pool<T> withFactory(
      @NonNull androidx.core.util.Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    return createPool(pool, factory, getNoOpResetter());
  }
  @NonNull
  private static <T> androidx.core.util.Pools.Pool<T> createPool(
      @NonNull androidx.core.util.Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoOpResetter() {
    // One shared no-op instance serves every T, since it ignores its argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing
        }
      };
  private static final class FactoryPool<T>
      implements androidx.core.util.Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final androidx.core.util.Pools.Pool<T> pool;

    FactoryPool(
        @NonNull androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }
    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        // Creation is logged only when verbose logging is enabled for the FactoryPools tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared for objects from the pool and for newly created ones alike.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateHolder().setInPool(false);
      }
      return result;
    }
    @Override
    public boolean release(@NonNull T resource) {
      // The flag and the reset both happen before the pool call, even if that pool then refuses
      // the object.
      if (resource instanceof Poolable) {
        ((Poolable) resource).getStateHolder().setInPool(true);
      }
      resetter.reset(resource);
      // A full synchronized pool returns false; the object is then reset but not kept.
      return pool.release(resource);
    }
  }
}
