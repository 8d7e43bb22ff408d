package core;

/** Something whose list can be reloaded (EBLSKYActivity.listRefresher). */
public interface ListRefresher {
    void refresh();
}
