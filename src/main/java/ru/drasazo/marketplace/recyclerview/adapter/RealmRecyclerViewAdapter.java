package ru.drasazo.marketplace.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.realm.RealmObject;

/**
 * A RecyclerView adapter over stored objects. Its rows come from the source set through
 * setRealmAdapter; until one is set there is none.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RealmAdapter<T> realmAdapter;

    public T getItem(int position) {
        return realmAdapter.getItem(position);
    }

    public RealmAdapter<T> getRealmAdapter() {
        return realmAdapter;
    }

    public void setRealmAdapter(RealmAdapter<T> realmAdapter) {
        this.realmAdapter = realmAdapter;
        notifyDataSetChanged();
    }

    /**
     * The rows of a query result, in its order.
     */
    public static class RealmAdapter<T> {
        private final List<T> results;

        public RealmAdapter(List<T> results) {
            this.results = results;
        }

        public int getCount() {
            return results.size();
        }

        public T getItem(int position) {
            return results.get(position);
        }
    }
}
