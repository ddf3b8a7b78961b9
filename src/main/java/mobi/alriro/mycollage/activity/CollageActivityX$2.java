package mobi.alriro.mycollage.activity;

import mobi.alriro.mycollage.view.CollageOperationView;

class CollageActivityX$2 implements CollageOperationView.CollageLoadingListener {
    final CollageActivityX activity;

    CollageActivityX$2(CollageActivityX activity) {
        this.activity = activity;
    }

    @Override // mobi.alriro.mycollage.view.CollageOperationView.CollageLoadingListener
    public void endLoading() {
        // Both callbacks go through the activity handler instead of touching the dialog on the
        // calling thread.
        this.activity.handler.post(() -> this.activity.dismissProcessDialog());
    }

    @Override // mobi.alriro.mycollage.view.CollageOperationView.CollageLoadingListener
    public void startLoading() {
        this.activity.handler.post(() -> this.activity.showProcessDialog());
    }
}
