package core;

/** A screen that can be told to refresh (EBLSKYActivity refreshes its fingerprint list). */
public interface RefreshListener {
    void onRefresh();
}
