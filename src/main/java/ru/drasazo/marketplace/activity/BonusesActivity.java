/*
 * Shows the signed-in user's bonus log as plain text rows. onCreate requests the log with the
 * stored user's token and turns the JSON body into display strings. The rows go to the list on the
 * main thread, and a network or parse error shows a toast. The request is cancelled in onDestroy.
 */
package ru.drasazo.marketplace.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.UserStore;
import ru.drasazo.marketplace.model.Bonus;
import ru.drasazo.marketplace.network.NetworkApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The user's bonus history, newest first, as the server sends it.
 */
public class BonusesActivity extends AppCompatActivity {

    @BindView(R.id.list_bonuses) ListView mListBonuses;

    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonuses);
        ButterKnife.bind(this);

        // parseLog runs on the thread the network call delivers on, and only the adapter update is
        // moved to the main thread.
        mSubscription = NetworkApi.get().getBonusesLog(UserStore.get().getUser().getToken())
                .map(this::parseLog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> mListBonuses.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items)),
                        error -> Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from setting an adapter on a destroyed activity.
        mSubscription.unsubscribe();
    }

    private List<String> parseLog(String body) {
        // Matches timestamps with a numeric zone offset, such as a seconds field followed by
        // +0300.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        List<String> items = new ArrayList<>();
        // Expects a top-level object with a bonus_log array; entries are added in array order.
        for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("bonus_log")) {
            JsonObject entry = element.getAsJsonObject();
            // Each row combines the formatted amount, the comment and the parsed date through the
            // bonuses_item format string.
            items.add(getString(R.string.bonuses_item, Bonus.formatBonus(entry.get("amount").getAsString()),
                    entry.get("comment").getAsString(), dateFormat.parse(entry.get("created_at").getAsString(), new ParsePosition(0))));
        }
        return items;
    }
}
