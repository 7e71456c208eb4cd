/*
 * Tracks which intro page is shown and how the intro ended. Finishing and closing both emit on one
 * stream, but only a finish (true) marks the intro done in the app's default shared preferences.
 */
package ru.drasazo.marketplace.viewmodel;

import android.content.Context;
import android.preference.PreferenceManager;

import ru.drasazo.marketplace.util.AppPreferences;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class IntroViewModel extends AbstractViewModel {

    public static final String TAG = "IntroViewModel";

    /**
     * Starts at 0, so a new subscriber to getPagerPosition gets the first page before any
     * setPagerPosition call.
     */
    private BehaviorSubject<Integer> pagerPosition = BehaviorSubject.create(0);
    /**
     * Not replayed: onIntroFinished subscribers see only the finishes and closes sent after they
     * subscribe.
     */
    private PublishSubject<Boolean> finishIntro = PublishSubject.create();

    private Context mContext;

    public IntroViewModel(Context context) {
        this.mContext = context;
    }

    @Override
    void subscribeToDataStoreInternal(CompositeSubscription compositeSubscription) {
        finishIntro.subscribe( (next) -> {
            if (next) {
                // apply writes the flag in memory now and saves to disk in the background, without
                // blocking the caller.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(AppPreferences.PREF_IS_INTRO_DONE, true).apply();
            }
        });
    }


    public void setPagerPosition(int position) {
        pagerPosition.onNext(position);
    }

    public Observable<Integer> getPagerPosition() {
        return pagerPosition;
    }

    public void doneIntro() {
        finishIntro.onNext(true);
    }

    public void closeIntro() {
        finishIntro.onNext(false);
    }

    public Observable<Boolean> onIntroFinished() {
        return finishIntro;
    }
}
