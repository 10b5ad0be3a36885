package cn.tellazo.basiclib.base;

/**
 * Holds the view between attach and detachView; getView() is null outside that span.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
