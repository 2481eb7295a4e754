/*
 * Disposable that runs its Runnable when disposed; toString reports the disposed flag together
 * with the held value.
 */
package app.rx.disposable;

final  class RunnableDisposable extends ReferenceDisposable<Runnable>  {

    private static final long serialVersionUID = -8219729196779211169L;

    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    protected void onDispose(Runnable value) {
        this.runTask(value);
    }

    protected void runTask(Runnable runnable) {
        runnable.run();
    }

    @Override
    public String toString() {
        boolean dispose = this.isDisposed();
        String vl = String.valueOf(this.get());
        // 37 is only the builder's starting capacity, and the builder grows if the text turns out
        // longer.
        return new StringBuilder(37 + vl.length()).append("RunnableDisposable(disposed=").append(dispose).append(", ").append(vl).append(")").toString();
    }
}
