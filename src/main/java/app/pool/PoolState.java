/*
 * Base type for pool states. Default carries a volatile released flag visible across threads.
 */
package app.pool;

public abstract class PoolState {

  public static class Default extends PoolState {
    public volatile boolean released;
  }
}
