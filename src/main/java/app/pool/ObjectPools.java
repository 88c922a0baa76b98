package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import app.text.TextJoiner;

public final class ObjectPools {
  public static final Resetter<Object> NO_OP_RESETTER =
          new Resetter<Object>() {
            @Override
            public void reset(Object object) {
              // Do nothing.
            }
          };

  /**
   * Pools made here never reset objects on release. The raw SimplePool keeps at most maxPoolSize
   * spare instances.
   */
  public static <T extends Poolable> Pools.Pool<T> createPool(int maxPoolSize, Factory<T> factory) {
    Pools.SimplePool pool = new Pools.SimplePool<Object>(maxPoolSize);
    //noinspection unchecked
    return new FactoryPool<>(pool, factory, (Resetter<T>) (Resetter) NO_OP_RESETTER);
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {

    public final Pools.Pool<T> delegate;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public FactoryPool(Pools.Pool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
      this.delegate = delegate;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty delegate returns null, so a new instance is produced instead.
      T result = delegate.acquire();
      if (result == null) {
        result = factory.produce();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools",
                  TextJoiner.newBuilder("Created new ").append(result.getClass()).toString());
        }
      }
      // The instance leaves the pool, so it is no longer marked as released.
      if (result instanceof Poolable) {
        // getPoolState() must return a PoolState.Default, or this cast throws ClassCastException.
        PoolState poolState = ((Poolable) result).getPoolState();
        ((PoolState.Default) poolState).released = false;
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The instance goes back into the pool, so it is marked as released.
      if (instance instanceof Poolable) {
        PoolState poolState = ((Poolable) instance).getPoolState();
        ((PoolState.Default) poolState).released = true;
      }
      // The reset runs before the delegate accepts the instance. When the pool is full, release
      // returns false and the pool does not keep the already-reset instance.
      resetter.reset(instance);
      return delegate.release(instance);
    }
  }

  /** An allocator used to create new instances when the pool is empty */
  public interface Factory<T> {
    T produce();
  }

  /** Implemented by pooled objects that expose their pool state. */
  public interface Poolable {
    PoolState getPoolState();
  }

  /** Called before an object is returned to the pool so it can be prepared for reuse. */
  public interface Resetter<T> {
    void reset(T object);
  }


}
