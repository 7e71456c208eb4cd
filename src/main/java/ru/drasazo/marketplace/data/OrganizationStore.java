/*
 * Holds the current organization id and reads organizations from Realm, refreshing them from the
 * server on request. The id starts from the organization_id string resource and changes only
 * through selectOrganization, which BasketStore calls before reading getOrganizationId.
 */
package ru.drasazo.marketplace.data;

import android.util.Log;

import java.util.List;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.network.NetworkApi;
import ru.drasazo.marketplace.rx.FunctionResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OrganizationStore {
    public final static String TAG = "OrganizationStore";

    private static OrganizationStore sInstance;

    private RealmManager realm;
    private NetworkApi networkApi;
    private long currentOrganization;

    private OrganizationStore(long currentOrganization) {
        this.networkApi = NetworkApi.get();
        this.realm = RealmManager.get();
        this.currentOrganization = currentOrganization;
    }

    public synchronized static OrganizationStore get() {
        if (sInstance == null) {
            // Long.valueOf throws NumberFormatException when the resource text is not a whole
            // number, so the first get call would fail.
            long organizationId = Long.valueOf(MyApplication.getContext().getResources().getString(R.string.organization_id));
            sInstance = new OrganizationStore(organizationId);
        }
        return sInstance;
    }

    public Observable<FunctionResult> selectOrganization(long currentOrganization) {
        // The id is assigned at call time, not on subscription, so callers that ignore the
        // returned Observable still switch organization. The result is always success.
        this.currentOrganization = currentOrganization;
        return Observable.just(FunctionResult.success(true));
    }

    public long getOrganizationId() {
        return currentOrganization;
    }

    public Organization getOrganization() {
        Log.d(TAG, "getOrganization");
        // With exactly one organization stored, that one is returned whatever the current id is;
        // otherwise it is looked up by the current id.
        if (RealmManager.get().getOrganizationsCount() == 1) {
            return RealmManager.get().getOrganization();
        }
        return RealmManager.get().getOrganizationById(currentOrganization);
    }

    public List<Organization> getOrganizations() {
        Log.d(TAG, "getOrganizations");
        return RealmManager.get().getOrganizations();
    }

    public Observable<List<Organization>> fetchOrganizations() {
        Log.d(TAG, "fetchOrganization");
        return networkApi.fetchOrganizations()
                .observeOn(AndroidSchedulers.mainThread())
                .map(realm::saveOrUpdateOrganizations);
    }

    public boolean isMultiOrganization() {
        return RealmManager.get().getOrganizationsCount() > 1;
    }
}
